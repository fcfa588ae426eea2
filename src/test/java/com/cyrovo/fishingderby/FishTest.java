/*
 * Checks Fish heading rules and a hooked fish's swim borders on a 0 to 800 px range, each fish 53
 * px wide at y 200.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishTest {

	Fish fishAt(int x){
		return new Fish(x, 200, 53, 30, 0, 800);
	}

	@Test
	public void aFishTurnsByWhereItIsAndWhereItHeads(){
		assertFalse(fishAt(100).left); // left fifth: heads right
		assertTrue(fishAt(300).left); // left half, heading right: turns left
		assertTrue(fishAt(600).left); // right half: heads left
		Fish fish = fishAt(300);
		fish.length_to_swim = 0;
		fish.update(); // left half, heading left: turns right
		assertFalse(fish.left);
		// The tick after the turn moves the fish 2 px to the right, from 300 to 302.
		assertEquals(302, fish.x);
	}

	@Test
	public void aHookedFishSwimsAboutTheRodEndWithinItsFirstBorders(){
		Fish fish = fishAt(400);
		fish.hooked = true;
		fish.hooked_boundry = 53;
		fish.fisherman_rod_end = 420;
		fish.update();
		// 420 - 53 and 420 + 53: the rod end plus or minus hooked_boundry.
		assertEquals(367, fish.border_left);
		assertEquals(473, fish.border_right);
		fish.fisherman_rod_end = 20;
		fish.update();
		// 20 - 53 would be negative, so the left border stops at the 0 the fish was built with,
		// while the right border is still 20 + 53.
		assertEquals(0, fish.border_left);
		assertEquals(73, fish.border_right);
	}
}
