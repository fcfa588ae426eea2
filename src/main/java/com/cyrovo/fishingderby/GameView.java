/*
 * Runs the whole game inside one view. A 30 ms tick reposts itself on the main looper. It counts
 * down the get-ready screen and, during a match, moves the shark, the six fish and both fishers,
 * resolves hooking, landing and shark theft, then asks for a redraw. Touches either steer the
 * on-screen sticks or pick menu rows, and onDraw paints the pond plus the overlay for the current
 * state. startMatch must run before any playing, paused or end state, because it builds the
 * controls, fish and shark those paths read; resume and pause start and stop the tick.
 */
package com.cyrovo.fishingderby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Random;

/**
 * The game's screen: holds the InnerState, steps the world once a tick on the main looper and
 * draws it. Sizes scale with the view's width, 800 px keeping the speeds the classes' comments give.
 */
public class GameView extends View implements Runnable {

	/**
	 * One tick is 30 ms, so the 50-tick get-ready screen lasts 1.5 s.
	 */
	static final int tick_ms = 30, transition_ticks = 50;
	// Stick directions by row (up, middle, down) and column (left, middle, right).
	static final JoyStick[] stick_grid = {JoyStick.LEFT_UP, JoyStick.UP, JoyStick.RIGHT_UP, JoyStick.LEFT, JoyStick.IDLE,
			JoyStick.RIGHT, JoyStick.LEFT_DOWN, JoyStick.DOWN, JoyStick.RIGHT_DOWN};
	// Player colours: light ones for text on the dark water, dark ones on the light sky and sticks.
	static final int green_colour = Color.rgb(90, 220, 90), red_colour = Color.rgb(255, 110, 110);
	static final int green_dark = Color.rgb(0, 100, 0), red_dark = Color.rgb(170, 0, 0);

	InnerState state = InnerState.MAINMENU;
	InnerState match_state; // SINGLEPLAYER or MULTIPLAYER: where TRANSITION and PAUSE lead
	/**
	 * The computer's difficulty. startMatch reads it when it hands RED's control its settings, and
	 * the Settings screen toggles it.
	 */
	boolean easy = true;
	/**
	 * Ticks left on the get-ready screen; run decrements it only while the state is TRANSITION.
	 */
	int transition_left;
	/**
	 * Set when a fisher's shown score reaches 99; the ENDGAME screen draws it in that player's
	 * colour.
	 */
	Player winner;

	PlayerControl controls[] = new PlayerControl[2]; // GREEN, RED
	/**
	 * One fish per row, indexed 0 to 5 from the top. The index also serves as the fisher's
	 * fish_index and as the row newFish places a replacement in.
	 */
	Fish fish_list[] = new Fish[6];
	Shark shark;
	/**
	 * Layout in pixels, set by startMatch from the view size. On 800 x 480 this gives scale 1,
	 * part 20, surface 120, first_row 170 and row_h (480 - 10 - 170) / 6 = 50.
	 */
	float scale;
	int part, surface, first_row, row_h;

	Bitmap rod_start, rod_part, rod_end, line_part;
	Bitmap fish_right, fish_right_stroke, fish_left, fish_left_stroke;
	Bitmap shark_right, shark_right_bite, shark_left, shark_left_bite;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Random random = new Random();
	/**
	 * Beeps on the music stream at 60 on ToneGenerator's 0 to 100 volume scale; updateMatch starts
	 * one on every tick a fisher's make_score_sound is set.
	 */
	ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);

	public GameView(Context context){
		super(context);
		rod_start = load(R.drawable.rod_start);
		rod_part = load(R.drawable.rod_part);
		rod_end = load(R.drawable.rod_end);
		line_part = load(R.drawable.line_part);
		fish_right = load(R.drawable.fish_right);
		fish_right_stroke = load(R.drawable.fish_right_stroke);
		fish_left = load(R.drawable.fish_left);
		fish_left_stroke = load(R.drawable.fish_left_stroke);
		shark_right = load(R.drawable.shark_right);
		shark_right_bite = load(R.drawable.shark_right_bite);
		shark_left = load(R.drawable.shark_left);
		shark_left_bite = load(R.drawable.shark_left_bite);
		// Centred text lets drawLine and the pause glyph pass the centre x straight to drawText.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	Bitmap load(int id){
		return BitmapFactory.decodeResource(getResources(), id);
	}

	/**
	 * run reposts itself each time it runs. Removing any pending callback first keeps a single
	 * tick chain when resume is called twice in a row.
	 */
	public void resume(){
		removeCallbacks(this);
		postDelayed(this, tick_ms);
	}

	boolean playing(){
		return state == InnerState.SINGLEPLAYER || state == InnerState.MULTIPLAYER;
	}

	/**
	 * Only a running match becomes PAUSE, so a menu stays a menu. Either way the tick stops; a tap
	 * on the pause screen still restores match_state, but nothing moves until resume.
	 */
	public void pause(){
		if(playing())
			state = InnerState.PAUSE;
		removeCallbacks(this);
	}

	@Override
	public void run(){
		// Because of the &&, the countdown only runs in TRANSITION. Reaching zero hands over to
		// match_state, and playing() then lets the world update in that same tick.
		if(state == InnerState.TRANSITION && --transition_left <= 0)
			state = match_state;
		if(playing())
			updateMatch();
		invalidate();
		// Reposting at the end keeps the tick going in every state, menus included, until pause
		// removes the callback.
		postDelayed(this, tick_ms);
	}

	/**
	 * Needs a laid-out view: with width 0, the bound given to nextInt would be 0 or less and it
	 * throws.
	 */
	void startMatch(InnerState mode){
		int w = getWidth();
		scale = w / 800f;
		part = (int) (20 * scale);
		surface = getHeight() / 4;
		first_row = surface + (int) (50 * scale);
		row_h = (getHeight() - 10 - first_row) / 6;
		// GREEN stands on the right bank at w - 2*part, with rod bounds w - 5*part and 0.35w; RED
		// mirrors it from x part. At 800 px these are 760, 700 and 280 against 20, 80 and 500, the
		// values the tests build by hand.
		controls[0] = new PlayerControl(newFisher(Player.GREEN, w - 2 * part, w - 5 * part, (int) (w * 0.35)));
		controls[1] = new PlayerControl(newFisher(Player.RED, part, 4 * part, w - part - (int) (w * 0.35)));
		// RED is computer-driven only in single player. easy is read here, so a Settings change
		// waits for the next match.
		controls[1].setAiControl(mode == InnerState.SINGLEPLAYER, easy);
		for(int i = 0; i < fish_list.length; i++)
			fish_list[i] = newFish(i);
		int shark_w = (int) (172 * scale);
		// The shark gets a random x that keeps its width, 172 at scale 1, inside the view, with
		// its top 5 scaled px under the surface.
		shark = new Shark(random.nextInt(w - shark_w), surface + (int) (5 * scale), shark_w, (int) (40 * scale), 0, w);
		shark.shark_right = shark_right;
		shark.shark_right_bite = shark_right_bite;
		shark.shark_left = shark_left;
		shark.shark_left_bite = shark_left_bite;
		match_state = mode;
		// Every match opens on the get-ready screen; run moves on to match_state after
		// transition_ticks.
		state = InnerState.TRANSITION;
		transition_left = transition_ticks;
		Log.i("match", mode + " easy " + easy);
	}

	FisherMan newFisher(Player player, int x, int min_rod_x, int max_rod_x){
		// The fisher stands part tall on the surface. The hook's y range runs from surface + part
		// down to 5 px above the bottom: on 800 x 480 that is a top of 100 and a range of 140 to
		// 475, with part / 2 = 10 passed last.
		FisherMan fisher = new FisherMan(player, x, surface - part, part, part, 2, 1, min_rod_x, max_rod_x, surface + part, getHeight() - 5, part / 2);
		fisher.rod_start = rod_start;
		fisher.rod_part = rod_part;
		fisher.rod_end = rod_end;
		fisher.line_part = line_part;
		return fisher;
	}

	Fish newFish(int row){
		// Fish are 53 px wide at scale 1 and three fifths of a row tall, centred in the row. On
		// 800 x 480, row 2 gives fish_h 30 and y = 170 + 100 + 10 = 280, and the random x keeps
		// the whole fish on screen.
		int fish_w = (int) (53 * scale), fish_h = row_h * 3 / 5;
		Fish fish = new Fish(random.nextInt(getWidth() - fish_w), first_row + row * row_h + (row_h - fish_h) / 2, fish_w, fish_h, 0, getWidth());
		fish.fish_right = fish_right;
		fish.fish_right_stroke = fish_right_stroke;
		fish.fish_left = fish_left;
		fish.fish_left_stroke = fish_left_stroke;
		return fish;
	}

	/** The fisher's fish comes back unhooked in its row and the line is free. */
	void freeFish(FisherMan fisher){
		// Builds a new object rather than resetting the old one, so the fish reappears at a fresh
		// random x in the same row.
		fish_list[fisher.fish_index] = newFish(fisher.fish_index);
		fisher.fish_on_hook = false;
	}

	/**
	 * Moves the shark and every fish before any fisher acts. For each fisher only one case
	 * applies: a free line hooks the first unhooked fish its hook touches, a hooked fish at
	 * min_depth is landed and scored, or a hooked fish the shark touches is lost for no points.
	 */
	void updateMatch(){
		shark.update();
		for(Fish fish : fish_list)
			fish.update();
		for(PlayerControl control : controls){
			control.update(fish_list);
			FisherMan fisher = control.fisherMan;
			if(!fisher.fish_on_hook){
				for(int i = 0; i < fish_list.length; i++){
					// Skipping fish that are already hooked stops one player taking the fish on
					// the other's line; the break limits a hook to one fish.
					if(!fish_list[i].hooked && Rect.intersects(fisher.col_rect, fish_list[i].col_rect)){
						fish_list[i].hooked = true;
						fisher.setFishOnHook(i);
						Log.i("hook", fisher.player + " hooked " + i);
						break;
					}
				}
			}
			else if(fisher.depth == fisher.min_depth){
				fisher.countFish();
				freeFish(fisher);
			}
			else if(Rect.intersects(shark.col_rect, fish_list[fisher.fish_index].col_rect)){
				Log.i("shark", "took " + fisher.player + "'s fish");
				freeFish(fisher);
			}
			// Checked again after the branches, so a fish that was just landed or taken is not
			// pinned to the hook.
			if(fisher.fish_on_hook){
				// The hooked fish swims about the hook, one width either way, at the hook's depth.
				Fish fish = fish_list[fisher.fish_index];
				fish.fisherman_rod_end = fisher.col_rect.centerX();
				fish.hooked_boundry = fish.width;
				fish.y = fisher.col_rect.centerY() - fish.height / 2;
			}
			if(fisher.make_score_sound)
				tone.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
			// Both fishers are checked in the same tick. If both reach 99 together, RED, checked
			// second, is the one recorded as winner.
			if(fisher.score >= 99){
				winner = fisher.player;
				state = InnerState.ENDGAME;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The masked action strips the pointer index bits, so ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP are recognised for any finger.
		int action = event.getActionMasked();
		if(playing()){
			// Only an ACTION_DOWN on the pause box pauses; every other event during play, moves
			// and lifts included, goes to the sticks.
			if(action == MotionEvent.ACTION_DOWN && pauseRect().contains((int) event.getX(), (int) event.getY()))
				state = InnerState.PAUSE;
			else
				steer(event, action);
			return true;
		}
		// Outside a match only the down half of a tap acts. Otherwise its ACTION_UP would act
		// again on the screen the down just opened, for example toggling easy straight back.
		if(action != MotionEvent.ACTION_DOWN)
			return true;
		int item = itemAt(event.getX(), event.getY());
		// TRANSITION falls to default, so taps on the get-ready screen do nothing.
		switch(state){
		case MAINMENU:
			if(item == 0)
				startMatch(InnerState.SINGLEPLAYER);
			else if(item == 1)
				state = InnerState.MULTIPLAYERSETUP;
			else if(item == 2)
				state = InnerState.SETTINGS;
			else if(item == 3)
				state = InnerState.CREDITS;
			break;
		case SETTINGS:
			if(item == 0)
				easy = !easy;
			else if(item == 1)
				state = InnerState.MAINMENU;
			break;
		// Any tap on the setup screen starts the two-player match, wherever it lands.
		case MULTIPLAYERSETUP:
			startMatch(InnerState.MULTIPLAYER);
			break;
		case PAUSE:
			state = match_state;
			break;
		case CREDITS:
		case ENDGAME:
			state = InnerState.MAINMENU;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** Each player's stick takes the finger on it that is not being lifted; no finger gives IDLE. */
	void steer(MotionEvent event, int action){
		// In single player only GREEN's stick is read; RED's action is never set from touches.
		int players = match_state == InnerState.MULTIPLAYER ? 2 : 1;
		for(int i = 0; i < players; i++){
			JoyStick direction = JoyStick.IDLE;
			// Every finger is tried, and a later finger on the stick overrides an earlier one, so
			// two fingers on one stick leave the direction of the higher pointer index.
			for(int p = 0; p < event.getPointerCount(); p++){
				boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
						|| (action == MotionEvent.ACTION_POINTER_UP && p == event.getActionIndex());
				float dx = event.getX(p) - stickX(i), dy = event.getY(p) - stickY();
				double distance = Math.hypot(dx, dy);
				// Only the ring from a quarter of the radius to one and a half radii counts. With
				// a 480 px tall view the radius is 60, so that is 15 to 90 px from the centre;
				// anything else leaves IDLE.
				if(!lifted && distance < stickRadius() * 1.5 && distance > stickRadius() / 4){
					// A direction counts when it is more than 22.5 degrees off the other axis.
					int column = Math.abs(dx) > distance * 0.38 ? (int) Math.signum(dx) : 0;
					int row = Math.abs(dy) > distance * 0.38 ? (int) Math.signum(dy) : 0;
					// Example: dx -60, dy 60 gives distance 84.9, column -1 and row 1, so the
					// index is 2 * 3 + 0 = 6, LEFT_DOWN.
					direction = stick_grid[(row + 1) * 3 + column + 1];
				}
			}
			controls[i].fisherMan.setAction(direction);
		}
	}

	/**
	 * An eighth of the height, 60 px on 480. stickX and stickY inset the centre by 1.5 radii,
	 * giving GREEN (710, 390) and RED (90, 390) on 800 x 480.
	 */
	float stickRadius(){
		return getHeight() / 8f;
	}

	float stickX(int player){
		return player == 0 ? getWidth() - stickRadius() * 1.5f : stickRadius() * 1.5f;
	}

	float stickY(){
		return getHeight() - stickRadius() * 1.5f;
	}

	/**
	 * On 800 px wide, this spans 360,10 to 440,60, centred at the top.
	 */
	Rect pauseRect(){
		return new Rect(getWidth() / 2 - part * 2, part / 2, getWidth() / 2 + part * 2, part * 3);
	}

	/**
	 * Menu rows start at 30% of the height and sit 15% apart: baselines at 144, 216, 288 and 360
	 * px on a 480 px view.
	 */
	float lineY(int row){
		return getHeight() * (0.3f + 0.15f * row);
	}

	/** The text row tapped in the middle half of the screen, or -1. */
	int itemAt(float x, float y){
		if(x < getWidth() / 4f || x > getWidth() * 3 / 4f)
			return -1;
		// Inverts lineY and rounds to the nearest row. A tap at 134 px on 480, 10 px above row 0,
		// gives round(-0.14) = 0; rows outside a menu give numbers that match no case.
		return Math.round((y / getHeight() - 0.3f) / 0.15f);
	}

	void drawLine(Canvas canvas, int colour, int row, String text){
		paint.setColor(colour);
		paint.setTextSize(getHeight() / 12f);
		canvas.drawText(text, getWidth() / 2f, lineY(row), paint);
	}

	void drawLines(Canvas canvas, String... lines){
		for(int i = 0; i < lines.length; i++)
			drawLine(canvas, Color.WHITE, i, lines[i]);
	}

	void drawStick(Canvas canvas, int player, int colour, JoyStick direction){
		float r = stickRadius(), x = stickX(player), y = stickY();
		// k is the direction's index in stick_grid, so k % 3 - 1 and k / 3 - 1 are the column and
		// row offsets, each -1, 0 or 1. The knob moves half a radius that way, and IDLE, at k 4,
		// stays centred.
		int k = Arrays.asList(stick_grid).indexOf(direction);
		paint.setColor(Color.argb(200, 230, 230, 230));
		canvas.drawCircle(x, y, r, paint);
		paint.setColor(colour);
		canvas.drawCircle(x + (k % 3 - 1) * r / 2, y + (k / 3 - 1) * r / 2, r / 3, paint);
	}

	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor(Color.rgb(20, 40, 90));
		// The pond is drawn during play, and, under a translucent black layer, behind the
		// get-ready, pause and end screens. Those screens are only reached after startMatch has
		// built what drawPond reads.
		if(playing())
			drawPond(canvas);
		else if(state == InnerState.TRANSITION || state == InnerState.PAUSE || state == InnerState.ENDGAME){
			drawPond(canvas);
			canvas.drawColor(Color.argb(160, 0, 0, 0));
		}
		switch(state){
		case MAINMENU:
			drawLines(canvas, "Single player", "Multiplayer", "Settings", "Credits");
			break;
		case SETTINGS:
			drawLines(canvas, "Computer: " + (easy ? "Easy" : "Hard"), "Back");
			break;
		case CREDITS:
			drawLines(canvas, "Code: Cyrovo", "Art: plain placeholders", "Tap to go back");
			break;
		case MULTIPLAYERSETUP:
			drawLine(canvas, green_colour, 0, "GREEN: right bank, right stick");
			drawLine(canvas, red_colour, 1, "RED: left bank, left stick");
			drawLine(canvas, Color.WHITE, 2, "Tap to start");
			drawStick(canvas, 0, green_dark, JoyStick.IDLE);
			drawStick(canvas, 1, red_dark, JoyStick.IDLE);
			break;
		case TRANSITION:
			drawLines(canvas, "Get ready!");
			break;
		case PAUSE:
			drawLines(canvas, "Paused", "Tap to resume");
			break;
		case ENDGAME:
			drawLine(canvas, winner == Player.GREEN ? green_colour : red_colour, 0, winner + " wins!");
			drawLine(canvas, Color.WHITE, 1, "Tap for the menu");
			break;
		// The playing states land here. The pause box and GREEN's stick are always drawn, RED's
		// stick only in a two-player match, and each knob follows its fisher's current action.
		default:
			Rect pause = pauseRect();
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(pause, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("II", pause.centerX(), pause.bottom - part / 2, paint);
			drawStick(canvas, 0, green_dark, controls[0].fisherMan.action);
			if(state == InnerState.MULTIPLAYER)
				drawStick(canvas, 1, red_dark, controls[1].fisherMan.action);
			break;
		}
	}

	void drawPond(Canvas canvas){
		paint.setColor(Color.rgb(150, 200, 240));
		canvas.drawRect(0, 0, getWidth(), surface, paint);
		for(PlayerControl control : controls){
			FisherMan fisher = control.fisherMan;
			// Rod parts are drawn for indices 1 to length and line parts for 0 to depth - 1, so a
			// longer rod or deeper hook draws more segments.
			canvas.drawBitmap(fisher.rod_start, null, fisher.getRodStart(), null);
			for(int i = 1; i <= fisher.length; i++)
				canvas.drawBitmap(fisher.rod_part, null, fisher.getSingleRodPart(i), null);
			canvas.drawBitmap(fisher.rod_end, null, fisher.getRodEnd(), null);
			for(int i = 0; i < fisher.depth; i++)
				canvas.drawBitmap(fisher.line_part, null, fisher.getSingleLineRect(i), null);
			paint.setColor(fisher.player == Player.GREEN ? green_dark : red_dark);
			paint.setTextSize(getHeight() / 12f);
			// Each score sits over its own bank: GREEN's at 90% of the width, RED's at 10%.
			canvas.drawText("" + fisher.score, fisher.player == Player.GREEN ? getWidth() * 0.9f : getWidth() * 0.1f, getHeight() / 10f, paint);
		}
		for(Fish fish : fish_list){
			if(fish.isGraphicReady()){
				// The heading picks the left or right image, and stroke swaps in that side's
				// _stroke image.
				Bitmap bitmap = fish.left ? (fish.stroke ? fish.fish_left_stroke : fish.fish_left) : (fish.stroke ? fish.fish_right_stroke : fish.fish_right);
				canvas.drawBitmap(bitmap, null, new Rect(fish.x, fish.y, fish.x + fish.width, fish.y + fish.height), null);
			}
		}
		if(shark.isGraphicReady()){
			Bitmap bitmap = shark.left ? (shark.bite ? shark.shark_left_bite : shark.shark_left) : (shark.bite ? shark.shark_right_bite : shark.shark_right);
			canvas.drawBitmap(bitmap, null, new Rect(shark.x, shark.y, shark.x + shark.width, shark.y + shark.height), null);
		}
	}
}
