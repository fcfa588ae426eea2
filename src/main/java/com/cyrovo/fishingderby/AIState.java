/*
 * States of the automatic fishing cycle: idle, choosing, following, hauling.
 */
package com.cyrovo.fishingderby;

public enum AIState {
	IDLE,
	FOLLOWING,
	HAULING,
	CHOOSING;

}
