/*
 * Tests PlayerControl steering GREEN, sized for 800 x 480, toward six fish stacked at x 500. It
 * covers the aiming dead zone, easy mode's choice of fish, dropping an unreachable fish, ending a
 * haul, and plain manual ticking.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlTest {

	FisherMan green = new FisherMan(Player.GREEN, 760, 100, 20, 20, 2, 1, 700, 280, 140, 475, 10);
	PlayerControl control = new PlayerControl(green);
	Fish fish_list[] = new Fish[6];

	public PlayerControlTest(){
		for(int i = 0; i < 6; i++)
			fish_list[i] = new Fish(500, 170 + 50 * i, 53, 30, 0, 800);
		control.importFishList(fish_list);
		control.target_fish_index = 0;
	}

	/** The direction chosen with the hook dx right of the fish and the fish well below it. */
	JoyStick aim(int error, int dx){
		control.errorX = control.errorY = error;
		// Puts the fish's centre at (508, 306) and the hook's at (508 + dx, 110), so the fish is
		// always below the hook and dx is the horizontal miss.
		fish_list[0].col_rect = new Rect(500, 300, 516, 312);
		green.col_rect = new Rect(498 + dx, 100, 518 + dx, 120);
		control.followFish();
		return green.action;
	}

	@Test
	public void theAimingErrorLeavesADeadZoneOnlyWhenPositive(){
		// With error 30, a 20 px miss needs no sideways move. A negative error removes that slack,
		// and a 40 px miss goes past it in either direction.
		assertEquals(JoyStick.DOWN, aim(30, 20));
		assertEquals(JoyStick.LEFT_DOWN, aim(-30, 20));
		assertEquals(JoyStick.LEFT_DOWN, aim(30, 40));
		assertEquals(JoyStick.RIGHT_DOWN, aim(30, -40));
	}

	@Test
	public void easySkipsTheFishLastHooked(){
		// Hard mode, tried first, picks fish 3 at least once in 200 tries; easy mode never picks
		// it.
		control.last_hooked = 3;
		boolean chosen[] = new boolean[2];
		for(int easy = 0; easy < 2; easy++){
			control.setAiControl(true, easy == 1);
			for(int i = 0; i < 200; i++){
				control.state = AIState.CHOOSING;
				control.chooseFishToHook();
				chosen[easy] |= control.target_fish_index == 3;
			}
		}
		assertTrue(chosen[0]);
		assertFalse(chosen[1]);
	}

	@Test
	public void anOutOfReachFishIsDroppedAndHaulingEndsWithUp(){
		control.setAiControl(true, true);
		control.state = AIState.FOLLOWING;
		// x 100 is left of 280, the max_rod_x given to GREEN, and the expected result is CHOOSING
		// with an IDLE stick.
		fish_list[0].x = 100;
		control.update(fish_list);
		assertEquals(AIState.CHOOSING, control.state);
		assertEquals(JoyStick.IDLE, green.action);
		control.state = AIState.HAULING;
		control.update(fish_list);
		assertEquals(AIState.CHOOSING, control.state);
		assertEquals(JoyStick.UP, green.action);
	}

	@Test
	public void withoutTheComputerItOnlyTicksTheFisher(){
		green.setAction(JoyStick.LEFT);
		control.update(fish_list);
		assertEquals(AIState.IDLE, control.state);
		assertEquals(JoyStick.LEFT, green.action);
		assertEquals(green.min_length + 1, green.length);
	}
}
