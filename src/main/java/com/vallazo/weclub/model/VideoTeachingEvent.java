/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.vallazo.weclub.model;

public class VideoTeachingEvent {
}
