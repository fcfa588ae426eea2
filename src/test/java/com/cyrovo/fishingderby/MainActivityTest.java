/*
 * Plays the game through a Robolectric-built MainActivity, driving time by idling the main looper
 * and input by dispatching hand-built MotionEvents to its GameView. Helpers tap menu rows at
 * lineY's coordinates, wait out the get-ready screen, push GREEN's stick and set up a hooked fish.
 * Each test then checks the view's state, the fishers' lengths, depths and scores, the fish and
 * shark, the drawn pixels or the tones played.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

/** Each part of the game as a player plays it, through MainActivity and the GameView it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * setup takes the activity through creation, resume and visibility, so resume has already
	 * posted the view's first tick before any test runs.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	GameView view = controller.get().game_view;

	void tick(int ticks){
		// Idles the paused main looper for that many tick lengths, letting each posted run fire
		// once per tick_ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.tick_ms * ticks));
	}

	/** Sends one touch event; xy holds each finger's x and y. */
	void touch(int action, float... xy){
		MotionEvent.PointerProperties properties[] = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords coords[] = new MotionEvent.PointerCoords[xy.length / 2];
		for(int p = 0; p < properties.length; p++){
			properties[p] = new MotionEvent.PointerProperties();
			// Pointer ids follow array order, so finger p is pointer index p, which the
			// ACTION_POINTER_UP case below relies on.
			properties[p].id = p;
			coords[p] = new MotionEvent.PointerCoords();
			coords[p].x = xy[2 * p];
			coords[p].y = xy[2 * p + 1];
		}
		// The action is passed exactly as given, pointer index bits included, with one pointer per
		// x and y pair.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y){
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tapItem(int row){
		// 10 px above the baseline still rounds to the same row in itemAt.
		tap(view.getWidth() / 2f, view.lineY(row) - 10);
	}

	/** Taps a menu item, then waits out the get-ready screen. */
	void startMatch(int item){
		tapItem(item);
		if(view.state == InnerState.MULTIPLAYERSETUP)
			tap(1, 1);
		assertEquals(InnerState.TRANSITION, view.state);
		tick(GameView.transition_ticks);
		assertEquals(item == 0 ? InnerState.SINGLEPLAYER : InnerState.MULTIPLAYER, view.state);
	}

	/** GREEN's stick pushed by dx, dy of its radius, held for some ticks. */
	void holdStick(float dx, float dy, int ticks){
		float r = view.stickRadius();
		touch(MotionEvent.ACTION_DOWN, view.stickX(0) + dx * r, view.stickY() + dy * r);
		tick(ticks);
		touch(MotionEvent.ACTION_UP, view.stickX(0) + dx * r, view.stickY() + dy * r);
	}

	/** In a two-player match, lowers GREEN's hook above row 0, puts fish 4 head-first on it, clear of the shark, and ticks it hooked. */
	FisherMan hookFish(){
		startMatch(1);
		FisherMan green = view.controls[0].fisherMan;
		holdStick(0, 1, 4);
		Fish fish = view.fish_list[4];
		fish.length_to_swim = 100;
		// Puts the hook's centre 15% of the fish's width in from its left edge when it heads left,
		// or 85% when it heads right, and centres the fish on the hook's y.
		fish.x = green.col_rect.centerX() - (int) (fish.width * (fish.left ? 0.15 : 0.85));
		fish.y = green.col_rect.centerY() - fish.height / 2;
		// Far above the pond, so updateMatch's shark check cannot free the fish.
		view.shark.y = -1000;
		tick(1);
		assertTrue(fish.hooked && green.fish_on_hook);
		return green;
	}

	int count(Bitmap bitmap, int... colours){
		int n = 0;
		for(int x = 0; x < bitmap.getWidth(); x++)
			for(int y = 0; y < bitmap.getHeight(); y++)
				for(int colour : colours)
					if(bitmap.getPixel(x, y) == colour)
						n++;
		return n;
	}

	@Test
	public void startsOnTheMenuAndASinglePlayerPondMoves(){
		assertEquals(InnerState.MAINMENU, view.state);
		startMatch(0);
		assertEquals(Player.GREEN, view.controls[0].fisherMan.player);
		assertEquals(Player.RED, view.controls[1].fisherMan.player);
		int fish_x[] = new int[6];
		for(int i = 0; i < 6; i++)
			fish_x[i] = view.fish_list[i].x;
		int shark_x = view.shark.x;
		tick(1);
		for(int i = 0; i < 6; i++)
			assertNotEquals(fish_x[i], view.fish_list[i].x);
		assertNotEquals(shark_x, view.shark.x);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Counts pixels of two colour pairs in the rendered frame; both thresholds need large
		// drawn areas of those colours.
		assertTrue(count(screen, Color.rgb(255, 140, 0), Color.rgb(255, 215, 0)) > 4000);
		assertTrue(count(screen, Color.rgb(96, 112, 128), Color.rgb(160, 32, 48)) > 2000);
	}

	@Test
	public void greensStickSteersItsRodAndHook(){
		startMatch(0);
		FisherMan green = view.controls[0].fisherMan;
		// A full-radius push left reads as LEFT and adds one to GREEN's rod length per tick; the
		// ACTION_UP then sets IDLE.
		holdStick(-1, 0, 5);
		assertEquals(green.min_length + 5, green.length);
		assertEquals(JoyStick.IDLE, green.action);
		// 0.1 of a radius each way is about 0.14 r from the centre, inside the quarter-radius dead
		// zone, so the hook stays at min_depth.
		holdStick(0.1f, 0.1f, 5);
		assertEquals(green.min_depth, green.depth);
		// RIGHT_DOWN for 4 ticks shortens the rod by 4, from min_length + 5 to min_length + 1,
		// while the hook sinks 2 depths.
		holdStick(1, 1, 4);
		assertEquals(green.min_length + 1, green.length);
		assertEquals(green.min_depth + 2, green.depth);
	}

	@Test
	public void aHookedFishIsHauledUpAndLandedForItsRowsPoints(){
		FisherMan green = hookFish();
		int depth = green.depth;
		// Hauls one tick at a time, capped at 200 steps, and checks that the hook never goes
		// deeper than where the fish was hooked.
		for(int i = 0; i < 200 && green.fish_on_hook; i++){
			assertTrue(green.depth <= depth);
			holdStick(0, -1, 1);
		}
		// Fish 4 lies in row 4, which scores 6. It comes back unhooked at the y newFish computes
		// for row 4.
		assertEquals(6, green.actual_score);
		assertFalse(view.fish_list[4].hooked);
		assertEquals(view.first_row + 4 * view.row_h + (view.row_h - view.fish_list[4].height) / 2, view.fish_list[4].y);
		// The shown score rises one every third tick, so 18 of the 20 ticks reach 6, with one tone
		// per point.
		tick(20);
		assertEquals(6, green.score);
		assertEquals(6, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void theSharkTakesAHookedFish(){
		FisherMan green = hookFish();
		Fish fish = view.fish_list[4];
		Shark shark = view.shark;
		shark.length_to_swim = 100;
		shark.x = fish.col_rect.centerX() - (int) (shark.width * (shark.left ? 0.15 : 0.85));
		shark.y = fish.col_rect.centerY() - shark.height / 2;
		// The shark check fires on this tick: the fish is freed and nothing is scored.
		tick(1);
		assertFalse(green.fish_on_hook);
		assertFalse(view.fish_list[4].hooked);
		tick(10);
		assertEquals(0, green.actual_score);
	}

	@Test
	public void theComputerPlaysRedAndLandsAFish(){
		startMatch(0);
		FisherMan red = view.controls[1].fisherMan;
		assertTrue(view.controls[1].aiControl && view.controls[1].easy);
		for(int i = 0; i < 100 && red.actual_score == 0; i++)
			tick(30);
		assertTrue(red.actual_score > 0);
	}

	@Test
	public void multiplayerGivesEachPlayerAStickAndTwoFingersWork(){
		tapItem(1);
		assertEquals(InnerState.MULTIPLAYERSETUP, view.state);
		startMatch(1);
		assertFalse(view.controls[1].aiControl);
		// Each finger sits one radius inward from its stick's centre: LEFT for GREEN and RIGHT for
		// RED, which lengthens both rods.
		float r = view.stickRadius(), y = view.stickY(), green_x = view.stickX(0) - r, red_x = view.stickX(1) + r;
		touch(MotionEvent.ACTION_DOWN, green_x, y);
		// A second finger goes down, with pointer index 1 packed into the action.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), green_x, y, red_x, y);
		tick(3);
		assertEquals(view.controls[0].fisherMan.min_length + 3, view.controls[0].fisherMan.length);
		assertEquals(view.controls[1].fisherMan.min_length + 3, view.controls[1].fisherMan.length);
		// With no index bits this lifts pointer 0, so GREEN drops to IDLE while RED's finger still
		// reads RIGHT.
		touch(MotionEvent.ACTION_POINTER_UP, green_x, y, red_x, y);
		assertEquals(JoyStick.IDLE, view.controls[0].fisherMan.action);
		assertEquals(JoyStick.RIGHT, view.controls[1].fisherMan.action);
	}

	@Test
	public void theMenuLeadsToSettingsAndCreditsAndHardReachesTheComputer(){
		// (5, 5) lies left of the middle half, so itemAt gives -1 and the menu stays.
		tap(5, 5);
		assertEquals(InnerState.MAINMENU, view.state);
		tapItem(3);
		assertEquals(InnerState.CREDITS, view.state);
		tap(5, 5);
		assertEquals(InnerState.MAINMENU, view.state);
		tapItem(2);
		assertEquals(InnerState.SETTINGS, view.state);
		// Switches the difficulty to hard; the next match passes it to RED's control.
		tapItem(0);
		assertFalse(view.easy);
		tapItem(1);
		startMatch(0);
		assertTrue(view.controls[1].aiControl);
		assertFalse(view.controls[1].easy);
	}

	@Test
	public void pausingStopsTheWorldUntilResumed(){
		startMatch(0);
		android.graphics.Rect pause = view.pauseRect();
		// The ACTION_DOWN pauses, and the ACTION_UP that follows is ignored outside a match.
		tap(pause.centerX(), pause.centerY());
		assertEquals(InnerState.PAUSE, view.state);
		int x = view.fish_list[0].x;
		tick(5);
		assertEquals(x, view.fish_list[0].x);
		tap(1, 1);
		assertEquals(InnerState.SINGLEPLAYER, view.state);
		// Pausing the activity sets PAUSE and removes the tick. The tap after it restores
		// SINGLEPLAYER, but nothing moves until resume reposts run.
		controller.pause();
		assertEquals(InnerState.PAUSE, view.state);
		tap(1, 1);
		tick(5);
		assertEquals(x, view.fish_list[0].x);
		controller.resume();
		tick(1);
		assertNotEquals(x, view.fish_list[0].x);
	}

	@Test
	public void ninetyNineEndsTheMatchWithTheWinnerShown(){
		startMatch(0);
		// 98 shown with 104 earned: the next increment, on the third tick, reaches 99 and ends the
		// match.
		view.controls[1].fisherMan.score = 98;
		view.controls[1].fisherMan.actual_score = 104;
		tick(3);
		assertEquals(InnerState.ENDGAME, view.state);
		assertEquals(Player.RED, view.winner);
		tap(1, 1);
		assertEquals(InnerState.MAINMENU, view.state);
	}
}
