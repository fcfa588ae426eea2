package com.cyrovo.fishingderby;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: shows one GameView, full screen, and stops its tick while the activity is paused.
 */
public class MainActivity extends Activity {

	GameView game_view;

	@Override
	protected void onCreate(Bundle saved_instance_state){
		super.onCreate(saved_instance_state);
		game_view = new GameView(this);
		setContentView(game_view);
	}

	@Override
	protected void onResume(){
		super.onResume();
		game_view.resume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		game_view.pause();
	}
}
