/*
 * Drives a FisherMan automatically through a four-state cycle. IDLE moves on to CHOOSING, CHOOSING
 * picks a random fish that is not hooked, FOLLOWING steers the hook toward that fish's collision
 * rectangle, and HAULING presses UP until the fisherman has no fish on the hook. Each update call
 * refreshes the fisherman and the fish array, then advances one step. The only output is the
 * JoyStick action set on the fisherman.
 */
package com.cyrovo.fishingderby;

import android.util.Log;

import java.util.Random;

public class AI {
	
	AIState state = AIState.IDLE;
	FisherMan fisherMan;
	Fish fishList[];
	Random random = new Random();
	/**
	 * Index into fishList of the current target; it stays -1 until the first choice.
	 */
	int target_fish_index;
	int rand_num;
	
	public AI(FisherMan playerX){
		target_fish_index=-1;
		fisherMan = playerX;
	}
	
	public void importFishList(Fish[] fishX){
		fishList = fishX;
	}
	
	/**
	 * Draws indices 0..5 until one names a fish that is not hooked, so fishList must hold at least
	 * six fish. Outside CHOOSING it does nothing.
	 */
	public void chooseFishToHook(){
		if(state==AIState.CHOOSING){
			do{
				target_fish_index = random.nextInt(6);
			}while(fishList[target_fish_index].hooked);	
			state = AIState.FOLLOWING;
		}
	}
	
	public void tryToHaulFish(){
		fisherMan.setAction(JoyStick.UP);
	}
	
	/**
	 * Compares the collision-rectangle centers of target and fisherman on each axis and merges the
	 * results into one JoyStick value. Equal centers leave that axis idle; for example, a target
	 * to the left at the same height gives LEFT.
	 */
	public void followFish(){
		JoyStick dir = JoyStick.IDLE;
		JoyStick dir2 = JoyStick.IDLE;
		JoyStick xDir = null;
		if(checkIfFishInRange()){
			if(fishList[target_fish_index].col_rect.centerX() < fisherMan.col_rect.centerX()){
				xDir = JoyStick.LEFT;
			}
			else if(fishList[target_fish_index].col_rect.centerX() > fisherMan.col_rect.centerX()){
				xDir = JoyStick.RIGHT;
			}
			if(fishList[target_fish_index].col_rect.centerY() > fisherMan.col_rect.centerY()){
				dir = JoyStick.DOWN;
			}
			else if(fishList[target_fish_index].col_rect.centerY() < fisherMan.col_rect.centerY()){
				dir = JoyStick.UP;
			}
			if(xDir!=null){
				switch (xDir){
					case RIGHT:
						switch(dir){
							case UP:
								dir2 = JoyStick.RIGHT_UP;
								break;		
							case DOWN:
								dir2 = JoyStick.RIGHT_DOWN;
								break;
							default:
								dir2 = JoyStick.RIGHT;
								break;
						}
						break;
					case LEFT:
						switch(dir){
							case UP:
								dir2 = JoyStick.LEFT_UP;
								break;		
							case DOWN:
								dir2 = JoyStick.LEFT_DOWN;
								break;
							default:
								dir2 = JoyStick.LEFT;
								break;
						}
						break;
					default:
						break;					
				}
			}
			else if(dir!=null){
				dir2 = dir;
			}
			Log.i("dir", "" + dir2);
			fisherMan.setAction(dir2);
		}
	}
	
	/**
	 * For GREEN, rod positions shrink as length grows, so a fish x below the farthest rod end is
	 * out of reach; for RED the test is mirrored. Losing range sends the cycle back to CHOOSING.
	 */
	public boolean checkIfFishInRange(){
		if(fisherMan.player == Player.GREEN){
			if(fisherMan.getPosFromLength(fisherMan.max_length) > fishList[target_fish_index].x){
				this.state = AIState.CHOOSING;
				return false;
			}
		}
		else{
			if(fisherMan.getPosFromLength(fisherMan.max_length) < fishList[target_fish_index].x){
				this.state = AIState.CHOOSING;
				return false;
			}
		}
		return true;
	}

	/**
	 * Switches state only when fish_on_hook equals value, so FOLLOWING waits for a catch and
	 * HAULING waits for its release.
	 */
	public void checkIfFishisHooked(boolean value, AIState stateX){
		if(fisherMan.fish_on_hook == value)
			state = stateX;
	}

	public void update(Fish[] fishList2, FisherMan fisher) {
		fisherMan = fisher;
		if(fisherMan.fish_on_hook)
			Log.i("fishy", fishList2[fisherMan.fish_index].hooked + " pleyer" + fisherMan.fish_on_hook);
		importFishList(fishList2);
		switch(state){
			case IDLE:
				state = AIState.CHOOSING;
				break;
			case CHOOSING:
				chooseFishToHook();
				break;
			case FOLLOWING:
				followFish();
				checkIfFishisHooked(true, AIState.HAULING);
				break;
			case HAULING:
				tryToHaulFish();
				checkIfFishisHooked(false, AIState.CHOOSING);
				break;
		}
	}

}
