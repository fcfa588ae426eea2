/*
 * Wraps one FisherMan that is either driven by the player or run by the same four-state cycle as
 * AI, with an aiming error added. update always advances the fisherman. Only with aiControl set
 * does it clear a released hook, choose a target, steer with an offset and haul. easy widens the
 * error and stops it from choosing the fish it last hauled.
 */
package com.cyrovo.fishingderby;

import android.util.Log;

import java.util.Random;

public class PlayerControl {
	
	public boolean aiControl;
	AIState state = AIState.IDLE;
	public FisherMan fisherMan;
	Fish fishList[];
	Random random = new Random();
	int target_fish_index = -1;
	/**
	 * Target during the last haul; while easy, the next pick skips it.
	 */
	int last_hooked = -1;
	/**
	 * Signed pixel offset applied to the aim; errorY always copies errorX.
	 */
	int errorX = 0;
	int errorY = 0;
	int recalc_time = 0;
	boolean easy;
	
	public PlayerControl(FisherMan playerX){
		fisherMan = playerX;
	}
	
	public void setPlayerControl(FisherMan playerX){
		this.fisherMan = playerX; 
	}
	
	public void setAiControl(boolean aiControl, boolean easy) {
		this.aiControl = aiControl;
		this.easy = easy;
	}
	
	public void importFishList(Fish[] fishX){
		fishList = fishX;
	}
	
	public void chooseFishToHook(){
		if(state==AIState.CHOOSING){
			do{
				target_fish_index = random.nextInt(6);
			}while(fishList[target_fish_index].hooked || (last_hooked == target_fish_index && easy));	
			state = AIState.FOLLOWING;
		}
	}
	
	public void tryToHaulFish(){
		last_hooked = target_fish_index;
		fisherMan.setAction(JoyStick.UP);
	}
	
	/**
	 * Whenever recalc_time is a multiple of four, the error may flip sign. At 0, a new magnitude
	 * is drawn from half the target rectangle's width up to that plus 1.2 widths, or 2 widths when
	 * easy. For example, width 30 and easy gives nextInt(60)+15, which is 15..74. The next redraw
	 * is then 40..79 calls away.
	 */
	public void updateErrorMargin(){
		if(recalc_time%4==0){
			errorX = errorX * (random.nextBoolean() ? -1 : 1);
			errorY = errorX;
		}
		if(recalc_time <= 0){
			int targetWidth = fishList[target_fish_index].col_rect.right - fishList[target_fish_index].col_rect.left;
			errorX = random.nextInt((int) (targetWidth * (easy ? 2 : 1.2 ))) + targetWidth/2;
			errorX = errorX * (random.nextBoolean() ? -1 : 1);
			errorY = errorX;
			recalc_time = random.nextInt(40)+40;
		}
		else recalc_time--;
	}
	
	/**
	 * A positive error leaves a band of errorX pixels on each side of the target where that axis
	 * stays idle. A negative error makes the tests overlap, so the first-tested direction, LEFT or
	 * DOWN, wins, and the hook keeps moving past the target.
	 */
	public void followFish(){
		JoyStick dir = JoyStick.IDLE;
		JoyStick dir2 = JoyStick.IDLE;
		JoyStick xDir = null;
		if(checkIfFishInRange()){
			if(fishList[target_fish_index].col_rect.centerX() + errorX < fisherMan.col_rect.centerX()){
				xDir = JoyStick.LEFT;
			}
			else if(fishList[target_fish_index].col_rect.centerX() - errorX > fisherMan.col_rect.centerX()){
				xDir = JoyStick.RIGHT;
			}
			if(fishList[target_fish_index].col_rect.centerY() - errorY > fisherMan.col_rect.centerY()){
				dir = JoyStick.DOWN;				
			}
			else if(fishList[target_fish_index].col_rect.centerY() + errorY < fisherMan.col_rect.centerY()){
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

	public void checkIfFishisHooked(boolean value, AIState stateX){
		if(fisherMan.fish_on_hook == value)
			state = stateX;
	}

	/**
	 * fish_index defaults to 0, so the array must not be empty. If the fish at that index is no
	 * longer hooked, fish_on_hook is cleared.
	 */
	public void update(Fish[] fishList2) {
		fisherMan.update();
		if(aiControl){
			if(!fishList2[fisherMan.fish_index].hooked)
			fisherMan.fish_on_hook = false;
			importFishList(fishList2);
			switch(state){
				case IDLE:
					state = AIState.CHOOSING;
					break;
				case CHOOSING:
					chooseFishToHook();
					break;
				case FOLLOWING:
					updateErrorMargin();
					followFish();
					checkIfFishisHooked(true, AIState.HAULING);
					break;
				// The state check runs before the UP press. So the update that finds the hook
				// empty switches to CHOOSING but still presses UP once and records last_hooked.
				case HAULING:
					checkIfFishisHooked(false, AIState.CHOOSING);
					tryToHaulFish();
					break;
			}
		}
	}

}
