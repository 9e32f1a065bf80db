/*
 * Reply to adding a topic, with no payload beyond the inherited status fields.
 */
package com.vallazo.weclub.result;

public class ResultAddTopic extends Result {
}
