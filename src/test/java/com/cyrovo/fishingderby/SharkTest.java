/*
 * Runs one shark for 3000 ticks on a 0 to 800 px range. It expects per-tick moves of exactly 2, 5
 * and 10 px, both headings, and a body that never goes more than 10 px past either edge.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharkTest {

	@Test
	public void theSharkSwimsAtItsThreeSpeedsAndTurnsAtItsBorders(){
		Shark shark = new Shark(300, 130, 172, 40, 0, 800);
		Set<Integer> speeds = new HashSet<>();
		Set<Boolean> headings = new HashSet<>();
		for(int i = 0; i < 3000; i++){
			int x = shark.x;
			shark.update();
			speeds.add(Math.abs(shark.x - x));
			headings.add(shark.left);
			assertTrue(shark.x >= -10 && shark.x + shark.width <= 810);
		}
		assertEquals(Set.of(2, 5, 10), speeds);
		assertEquals(2, headings.size());
	}
}
