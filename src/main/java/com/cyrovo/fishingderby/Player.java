/*
 * Two players, GREEN and RED, carrying the numeric values 1 and 2.
 */
package com.cyrovo.fishingderby;

public enum Player {
	GREEN(1),
	RED(2);
	private final int player;
	
	private Player(int num){
		player = num;
	}
	
	public int getValue(){
		return player;
	}
}
