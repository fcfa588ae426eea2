/*
 * Nine joystick inputs: idle, four straight directions and four diagonals.
 */
package com.cyrovo.fishingderby;

public enum JoyStick {
		IDLE,
		LEFT,
		RIGHT,
		UP,
		DOWN,
		LEFT_UP,
		LEFT_DOWN,
		RIGHT_DOWN,
		RIGHT_UP;
		
		
}
