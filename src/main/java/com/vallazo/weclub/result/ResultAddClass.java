/*
 * Reply to adding a class; carries only the inherited status and message.
 */
package com.vallazo.weclub.result;

public class ResultAddClass extends Result {
}
