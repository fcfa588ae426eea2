/*
 * Exercises FisherMan on its own, with the sizes GameView gives an 800 x 480 screen. It covers rod
 * and line clamping, the mirrored geometry of the two banks, slow hauling with a fish on, and
 * scoring. hold sets one stick direction and then updates the fisher that many ticks.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FisherManTest {

	// Sized as GameView sizes them on an 800 x 480 screen.
	FisherMan green = new FisherMan(Player.GREEN, 760, 100, 20, 20, 2, 1, 700, 280, 140, 475, 10);
	FisherMan red = new FisherMan(Player.RED, 20, 100, 20, 20, 2, 1, 80, 500, 140, 475, 10);

	void hold(FisherMan fisher, JoyStick action, int ticks){
		fisher.setAction(action);
		for(int i = 0; i < ticks; i++)
			fisher.update();
	}

	@Test
	public void rodAndLineStayWithinTheirBounds(){
		// For GREEN, LEFT lengthens the rod, so LEFT_DOWN for 100 ticks must stop at both maxima,
		// and RIGHT_UP must bring both back to their minima.
		hold(green, JoyStick.LEFT_DOWN, 100);
		assertEquals(green.max_length, green.length);
		assertEquals(green.max_depth, green.depth);
		hold(green, JoyStick.RIGHT_UP, 100);
		assertEquals(green.min_length, green.length);
		assertEquals(green.min_depth, green.depth);
		// RED is mirrored: RIGHT lengthens its rod.
		hold(red, JoyStick.RIGHT, 100);
		assertEquals(red.max_length, red.length);
	}

	@Test
	public void positionsLengthsAndDepthsConvertBothWays(){
		for(int length = green.min_length; length <= green.max_length; length++){
			assertEquals(length, green.getLengthFromLineX(green.getPosFromLength(length)));
			assertEquals(length, red.getLengthFromLineX(red.getPosFromLength(length)));
			// The banks mirror each other: with GREEN at 760 and RED at 20, the line positions for
			// the same length always sum to 780.
			assertEquals(800 - 20, green.getPosFromLength(length) + red.getPosFromLength(length));
		}
		// Uses depth itself as the loop variable, so that getHookY reads each depth in turn and
		// calculatePixelToDepth must map the result back.
		for(green.depth = 1; green.depth <= green.max_depth; green.depth++)
			assertEquals(green.depth, green.calculatePixelToDepth(green.getHookY()));
	}

	@Test
	public void aFishOnOnlyLetsTheLineUpEveryThirdTick(){
		hold(green, JoyStick.DOWN, 20);
		int depth = green.depth, pixels = green.actual_depth_in_px;
		// Once a fish is on, DOWN must not sink the hook, and UP moves it only on every third
		// tick, 10 px at a time, which is the last constructor argument.
		green.setFishOnHook(2);
		hold(green, JoyStick.DOWN, 9);
		assertEquals(depth, green.depth);
		hold(green, JoyStick.UP, 2);
		assertEquals(pixels, green.actual_depth_in_px);
		hold(green, JoyStick.UP, 1);
		assertEquals(pixels - 10, green.actual_depth_in_px);
		hold(green, JoyStick.UP, 3);
		assertEquals(pixels - 20, green.actual_depth_in_px);
	}

	@Test
	public void landedFishScoreByRowAndTheShownScoreClimbsToNinetyNine(){
		// Rows 0 and 1 score 2, rows 2 and 3 score 4, and rows 4 and 5 score 6; the indices -1 and
		// 6, outside the six rows, score nothing.
		int points[] = {0, 2, 2, 4, 4, 6, 6, 0}; // for indices -1 to 6
		for(int index = -1; index < 7; index++){
			int before = green.actual_score;
			green.fish_index = index;
			green.countFish();
			assertEquals(points[index + 1], green.actual_score - before);
		}
		// With 120 earned and 96 shown, the shown score gains one on ticks 3, 6 and 9, raising the
		// sound flag each time, then holds at 99 for ticks 10 to 12.
		green.score = 96;
		green.actual_score = 120;
		for(int tick = 1; tick <= 12; tick++){
			int before = green.score;
			green.update();
			assertEquals(tick % 3 == 0 && before < 99, green.make_score_sound);
			assertEquals(before + (green.make_score_sound ? 1 : 0), green.score);
		}
		assertEquals(99, green.score);
		assertFalse(green.make_score_sound);
	}
}
