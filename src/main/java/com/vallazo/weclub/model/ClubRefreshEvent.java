/*
 * Empty marker type: an instance carries no data beyond its class.
 */
package com.vallazo.weclub.model;

public class ClubRefreshEvent {
}
