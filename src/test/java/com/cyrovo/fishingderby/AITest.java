/*
 * Builds a RED fisher sized as GameView sizes it on 800 x 480, plus six fish at x 100. It then
 * runs five updates, with fish_on_hook set only on the third and fourth, checking the state after
 * each against the states array in order and expecting UP as the final action.
 */
package com.cyrovo.fishingderby;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AITest {

	@Test
	public void theComputerChoosesFollowsHaulsAndChoosesAgain(){
		FisherMan red = new FisherMan(Player.RED, 20, 100, 20, 20, 2, 1, 80, 500, 140, 475, 10);
		Fish fish_list[] = new Fish[6];
		for(int i = 0; i < 6; i++)
			fish_list[i] = new Fish(100, 170 + 50 * i, 53, 30, 0, 800);
		AI ai = new AI(red);
		AIState states[] = {AIState.CHOOSING, AIState.FOLLOWING, AIState.HAULING, AIState.HAULING, AIState.CHOOSING};
		for(int i = 0; i < states.length; i++){
			red.fish_on_hook = i == 2 || i == 3;
			ai.update(fish_list, red);
			assertEquals(states[i], ai.state);
		}
		assertEquals(JoyStick.UP, red.action);
	}
}
