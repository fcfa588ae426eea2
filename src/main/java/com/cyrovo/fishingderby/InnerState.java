/*
 * Screen and mode states the game can be in, from menus to endgame.
 */
package com.cyrovo.fishingderby;

public enum InnerState {
	MAINMENU,
	SINGLEPLAYER,
	MULTIPLAYER,
	PAUSE,
	ENDGAME,
	CREDITS,
	SETTINGS,
	TRANSITION,
	MULTIPLAYERSETUP;
}
