/*
 * Models one player's rod, line and hook on a grid of width-sized blocks. Rod length in blocks
 * sets the line's x, and depth in line_width units sets the hook height. Callers set a JoyStick
 * action. update maps it to four move flags, applies them, eases move_length_coef back toward zero
 * so the drawn line bends while the rod moves, rebuilds the collision rectangle and ticks the
 * score. GREEN extends toward smaller x and RED toward larger x, through the sign factor in every
 * position formula.
 */
package com.cyrovo.fishingderby;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class FisherMan {
	
	Player player;
	int start_x, start_y;
	
	//sprite & determinate collision
	int width, height;
	int num_blocks, units_per_block;
	Bitmap rod_part, line_part, rod_start, rod_end;
	
	Rect col_rect;
	int hook_x, hook_y; // hook's top left
	
	//attributes of rod/line/fisherman
	int length; //how many rod parts there will be [0 .. length] -> 0 means only line and rod_end, 2 means 2 parts of rod, 1 part of line and rod_end
	int depth; //how many line parts there will be [0 .. depth]
	int line_x;
	int line_width; //width of line < width of rodPart
	int offset_point; //needed for tracking when line/rod should stretch, value of current rodLength
	/**
	 * actual_score is the total earned; score is the shown value, which counts up toward it by one
	 * in followUpOnScore.
	 */
	int actual_score, score, score_delay_limit = 2, score_delay;
	boolean make_score_sound;
	
	//attributes of animations
	final int timer_delay = 2;
	int delay_counter = 0;
	/**
	 * Bound on how far move_length_coef may swing; setMaxCoef resets it to depth-2 on each update.
	 */
	int move_length_max_coef = 3;
	int move_length_coef;
	int line_delay=0;
	
	/**
	 * Pixels the hook moves per depth step. actual_depth_in_px accumulates these steps and is
	 * converted back to a depth index.
	 */
	int actual_move_depth_in_px;
	int actual_depth_in_px;
	
	final int min_length, max_length, min_depth, max_depth;

	boolean increment_rod = false;
	boolean decrement_rod = false;
	boolean increment_depth = false;
	boolean decrement_depth = false;
	boolean fish_on_hook=false;
	int fish_index; //after severing line, we count points
	
	// action:
	// 0 - idle
	// 1 - left, left-straight
	// 2 - right
	// 3 - up, up-straight
	// 4 - down
	// 5 - left-up
	// 6 - left-down, down-straight
	// 7 - right-down
	// 8 - right-up
	
	JoyStick action = JoyStick.IDLE;

	
	/**
	 * Rod and depth limits arrive in pixels and are converted to units. For example, GREEN with
	 * start_x 600, width 20 and min_rod_x 500 gives min_length (600-500)/20-1 = 4. The hook starts
	 * at min_depth.
	 */
	public FisherMan(Player player, int x, int y, int width, int height, int length, int depth, int min_rod_x, int max_rod_x, int min_depth_pixels, int max_depth_pixels, int move_by_pixels){
		this.player = player;
		this.start_x = x;
		this.start_y = y;
		
		this.width = width;
		this.height = height;
		
		this.length = length;
		// The line hangs one block beyond the rod end.
		this.line_x = x - (length+1)*width*(player==Player.GREEN ? 1 : -1);
		this.line_width = width;
		
		this.actual_move_depth_in_px = move_by_pixels;

		this.min_length = getLengthFromLineX(min_rod_x);
		this.max_length = getLengthFromLineX(max_rod_x);
		
		this.min_depth = calculatePixelToDepth(min_depth_pixels);
		this.max_depth = calculatePixelToDepth(max_depth_pixels);
		
		this.depth = min_depth;
		
		this.hook_x = line_x;
		
		move_length_coef=0;
		offset_point=min_length;
		
		this.hook_y = getHookY();
		this.actual_depth_in_px = getHookY();
		
		setColRect();
	}
	
//methods which move rodEnd
	public void decrementRod(){
		// Shortening first bends the line by lowering move_length_coef. Once the coefficient is at
		// its negative bound, hook_x is set directly instead.
		if (length>min_length){
			length--;
			line_x = start_x - width * (length+1) * (player==Player.GREEN ? 1 : -1);
			if (move_length_coef>-move_length_max_coef){
				move_length_coef--;
			}
			else {
				this.hook_x = start_x + (width*(length+1));
			}
		}
	}
	public void incrementRod(){
		if (length<max_length){
			length++;
			line_x = start_x - width * (length+1) * (player==Player.GREEN ? 1 : -1);
			if (move_length_coef<move_length_max_coef){
				move_length_coef++;
			}
			else {
				this.hook_x = start_x + (width*(length+1));
			}
		}
	}
	
	
// methods which move hook
	public void decrementDepth(){
		// Depth moves through the pixel accumulator, so a step smaller than line_width can leave
		// depth unchanged for several calls.
		if(depth>min_depth){
			actual_depth_in_px-=actual_move_depth_in_px;
			depth=calculatePixelToDepth(actual_depth_in_px);
			Log.i("depth-", depth + " hooky: " + hook_y + " inc" + actual_move_depth_in_px);
		}
	}
	public void incrementDepth(){
		if(depth<max_depth){
			actual_depth_in_px+=actual_move_depth_in_px;
			depth=calculatePixelToDepth(actual_depth_in_px);
			Log.i("depth-", depth + " hooky: " + hook_y + " inc" + actual_move_depth_in_px);
		}
	}

	/**
	 * Turns the action into the four move flags, with horizontal directions mirrored per player:
	 * for GREEN, RIGHT shortens the rod; for RED, RIGHT lengthens it. When a RIGHT move starts,
	 * offset_point records the current length.
	 */
	public void setActions(){
		switch(this.action){
		case IDLE:
			increment_rod = false;		
			decrement_rod = false;	  
			increment_depth = false;  
			decrement_depth = false;		
			break;
		case RIGHT:
			if(player == Player.GREEN){
				if(!decrement_rod){
					offset_point = length;
					Log.i("length", "" + length);
				}
				increment_rod = false;		
				decrement_rod = true;	 
			}
			else{
				if(!increment_rod){
					offset_point = length;
				}
				increment_rod = true;		
				decrement_rod = false;	
			}
			increment_depth = false;  
			decrement_depth = false;		
			break;
		case LEFT:
			if(player == Player.GREEN){
				increment_rod = true;		 
				decrement_rod = false;	 
			}
			else{
				increment_rod = false;		
				decrement_rod = true;	
			}
			increment_depth = false;  
			decrement_depth = false;		
			break;
		case UP:
			increment_rod = false;		
			decrement_rod = false;	  
			increment_depth = false;  
			decrement_depth = true;		
			break;
		case DOWN:
			increment_rod = false;		
			decrement_rod = false;	  
			increment_depth = true;  
			decrement_depth = false;		
			break;
		case LEFT_DOWN:
			if(player == Player.GREEN){
				increment_rod = true;		 
				decrement_rod = false;	 
			}
			else{
				increment_rod = false;		
				decrement_rod = true;	
			}
			increment_depth = true;  
			decrement_depth = false;		
			break;
		case LEFT_UP:
			if(player == Player.GREEN){
				increment_rod = true;		 
				decrement_rod = false;	 
			}
			else{
				increment_rod = false;		
				decrement_rod = true;	
			}
			increment_depth = false;  
			decrement_depth = true;	
			break;
		case RIGHT_DOWN:
			if(player == Player.GREEN){
				increment_rod = false;		 
				decrement_rod = true;	 
			}
			else{
				increment_rod = true;		
				decrement_rod = false;	
			}
			increment_depth = true;  
			decrement_depth = false;		
			break;
		case RIGHT_UP:
			if(player == Player.GREEN){
				increment_rod = false;		 
				decrement_rod = true;	 
			}
			else{
				increment_rod = true;		
				decrement_rod = false;	
			}
			increment_depth = false;  
			decrement_depth = true;	
			break;
		}
	}
	
	public void setMaxCoef(){
		move_length_max_coef = depth-2;
	}
	
	/**
	 * With a fish on the hook, depth changes run only every third update and only upward, because
	 * incrementDepth is skipped; without a fish they run every update. Rod moves apply on every
	 * update. move_length_coef then steps one toward zero when the rod is not moving that way, and
	 * also on every other update (line_delay 1) while it is, so the bend decays.
	 */
	public void update(){	
		hook_y = getHookY();
		setMaxCoef();
		setActions();
		if(delay_counter != timer_delay && fish_on_hook){
			delay_counter++;
		}
		else{
			if(increment_depth && !fish_on_hook)
				incrementDepth();
			if(decrement_depth)
				decrementDepth();
			delay_counter = 0;
		}
		if(decrement_rod)
			decrementRod();	
		if(increment_rod)
			incrementRod();
		
		if((move_length_coef<0 && !decrement_rod) || (move_length_coef<0 && line_delay==1)){
			move_length_coef++;	
		}
		else if ((move_length_coef>0 && !increment_rod) || (move_length_coef>0 && line_delay==1)){
			move_length_coef--;
		}
		line_delay++;
		if (line_delay>1) line_delay=0;			
		setColRect();	
		make_score_sound = false;
		// score_delay counts 0, 1, 2, so the shown score rises at most once every third update.
		if(score_delay >= score_delay_limit){
			followUpOnScore();
			score_delay = 0;
		}
		else
			score_delay++;				
	}
	
	public void setAction(JoyStick action2){
		this.action = action2;
	}
	
	/**
	 * Gives the horizontal pixel shift of line part depth; the parameter is the part index, while
	 * this.depth is the hook depth. The line is split into coef+1 blocks of
	 * ceil(this.depth/num_blocks) parts each. For example, with this.depth 6 and coef 2, there are
	 * 3 blocks of 2 parts, and part 3 shifts by width*ceil(1.5) = 2 widths. The sign depends on
	 * player and bend direction. The result is 0 when coef is 0 or num_blocks exceeds
	 * this.depth-1.
	 */
	public int lineOffset(int depth){	
		boolean left = false;
		int coef = move_length_coef;
		if(depth<1) return 0;
		else{
			if (coef<0){
				//offset moving to the left
				left=true;
				coef = Math.abs(coef);
			}
			this.num_blocks = coef+1;
			if(num_blocks>1 && num_blocks<=this.depth-1){
				this.units_per_block =  (int) Math.ceil((double) this.depth/num_blocks); 
				 if(units_per_block<1) return 0;
				 double units = (double) depth/units_per_block;
				 return (player==Player.GREEN ? -1 : 1) * (left ? -1 : 1) * (int) (width * Math.ceil(units));
			}
			else{
				return 0;
			}			
		}
	}
	
//methods for translating values between hook position, rod end position(lengh) and actual position on the screen	
	public int getLengthFromLineX(int x){
		// Inverts getPosFromLength, x = start_x - width*(length+1)*sign, with integer division.
		return (start_x-x)/(width*(player==Player.GREEN ? 1 : -1)) -1;
	}
	public int getPosFromLength(int length){
		return start_x - (width * (length+1) * (player==Player.GREEN ? 1 : -1));
	}
//methods for getting component rectangles
	public Rect getSingleLineRect(int index){
		//method for getting single line part
		return new Rect(line_x - lineOffset(index), start_y+(int)(height*0.9) + (line_width*index), line_x+line_width - lineOffset(index), 
				start_y+(int)(height*0.9)+line_width + (line_width*index));
	}
	
	public Rect getSingleRodPart(int index){
		//method for getting single rod part
		return new Rect(start_x - (width * index * (player==Player.GREEN ? 1 : -1)), start_y, start_x + width -(width * index * (player==Player.GREEN ? 1 : -1)), start_y+height);

	}
	
	public Rect getRodEnd(){
		return new Rect(start_x - (width*(length+1)*(player==Player.GREEN ? 1 : -1)), start_y, 
				start_x+width - (width*(length+1)*(player==Player.GREEN ? 1 : -1)), start_y+height);
	}
	public Rect getRodStart(){
		return new Rect(start_x, start_y, start_x+width, start_y+height);
	}
	
	/**
	 * The collision area is the lowest drawn line part, where the hook hangs.
	 */
	public void setColRect(){
		col_rect = getSingleLineRect(depth-1);
	}
	
	public void setFishOnHook(int fish_ind){
		fish_on_hook=true;
		fish_index=fish_ind;
	}

	public int getHookY(){
		// Pixel row derived from depth; calculatePixelToDepth maps pixel rows back to depth units
		// with the same base and integer division.
		return start_y+(int)(height*0.9)+line_width + (line_width*depth)-1;
	}
	
	public int calculatePixelToDepth(int pix){
		return (pix-start_y-(int)(height*0.9)-line_width)/line_width +1;
	}
	
	//scoring methods
	public void countFish(){
		// Fish indices pay by pairs: 0–1 score 2, 2–3 score 4, 4–5 score 6, and any other index
		// adds nothing.
		if(fish_index == 0 || fish_index == 1)
			actual_score+=2;
		if(fish_index == 2 || fish_index == 3)
			actual_score+=4;
		if(fish_index == 4 || fish_index == 5)
			actual_score+=6;	
	}
	
	public void followUpOnScore(){
		// The shown score stops at 99 even if actual_score is higher.
		if(score<actual_score && score < 99){
			make_score_sound = true;
			score++;
		}
	}
}
