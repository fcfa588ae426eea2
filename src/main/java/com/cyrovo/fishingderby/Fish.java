/*
 * Models one fish swimming horizontally between a left and a right border. At a border, or after
 * finishing its current stretch, it picks a new direction and a random distance. Each update runs
 * struggle, stroke animation, movement and the collision rectangle, in that order. While hooked,
 * the borders narrow around fisherman_rod_end, clamped to the starting borders.
 */
package com.cyrovo.fishingderby;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

public class Fish{
	
	int length_to_swim;
	int border_left, border_right;
	/**
	 * Starting borders, kept so that the narrowed borders of a hooked fish never pass them.
	 */
	int border_left_bu, border_right_bu;
	
	int possible_swim_length;
	int speed;
	
	int width, height;
	int x,y;
	
	Rect col_rect;
	
	private int stroke_time=7;
	private int stroke_time_left=0;
	
	private Random random = new Random();
	
	boolean left=false;
	boolean stroke=false;
	boolean hooked=false;
	
	int  max_swim_length;
	
	Bitmap fish_right;
	Bitmap fish_right_stroke;
	Bitmap fish_left;
	Bitmap fish_left_stroke;

	int fisherman_rod_end;
	int hooked_boundry=0;
	
	/**
	 * Speed is width / 26.5, so 53 px wide gives speed 2.
	 */
	public Fish(int pos_x,int pos_y,int width,int height, int border_left, int border_right){
		this.x=pos_x;
		this.y=pos_y;
		this.width = width;
		this.height = height;
		
		
		this.border_left = border_left;
		this.border_right = border_right;
		
		border_left_bu=border_left;
		border_right_bu=border_right;
		
		
		max_swim_length = border_right - border_left;
		
		speed = (int) (width / 26.5);
		
		setDirection();
		
		setColRect();
	}

	public boolean isGraphicReady(){
		return fish_right != null && fish_left != null && fish_right_stroke != null && fish_left_stroke != null;
	}
	
	/**
	 * A fish in the left half turns right if it was heading left or lies in the leftmost fifth;
	 * otherwise it turns left, and a fish in the right half always turns left. For example, with
	 * borders 0..500 and x 80 (under 100), it swims right. The distance is random, from a tenth of
	 * the free room up to the full room.
	 */
	private void setDirection(){
			if(x-border_left<=max_swim_length/2){
				if(left||x-border_left<=max_swim_length/5){
					left=false;
					possible_swim_length = border_right - (x+width);					
				} else {
					left=true;
					possible_swim_length = x - border_left;				
				}
			} else {
				left=true;
				possible_swim_length = x - border_left;
			}
			if(possible_swim_length<1) possible_swim_length =1;
			// Room is clamped to at least 1, and p - p/10 is at least 1 for any p of 1 or more, so
			// nextInt always gets a positive bound.
			length_to_swim = random.nextInt(possible_swim_length-(possible_swim_length/10))+possible_swim_length/10;
	}
	
	/**
	 * Flips stroke once every stroke_time calls, which alternates the sprite frame.
	 */
	private void setStroke(){
		stroke_time_left--;
		if(stroke_time_left<=0){
			if(stroke)
				stroke=false;
			else
				stroke=true;
			stroke_time_left=stroke_time;
		}
	}
	
	private void move(){
		if(x+width>=border_right||x<=border_left||length_to_swim<=0)
			setDirection();
		if(left){
			x-=speed;
		}
		else {
			x+=speed;
		}
		length_to_swim-=speed;
	}
	
	public void setColRect(){
		// Covers the 30% of the width on the side the fish faces and the middle 40% of the height.
		col_rect = new Rect(left?x:(int)(x+(width * 0.7)), y+(int)(height*0.3), left?(int)(x+(width * 0.3)):x+width, y+(int)(height*0.7));
	}
	
	/**
	 * Keeps the fish within hooked_boundry of the rod end, never beyond its original borders, and
	 * recomputes max_swim_length for setDirection.
	 */
	public void fishStruggle(){
		if(hooked){			
			border_left = (fisherman_rod_end-hooked_boundry < border_left_bu )? border_left_bu : fisherman_rod_end-hooked_boundry;
			border_right = (fisherman_rod_end+hooked_boundry > border_right_bu)? border_right_bu : fisherman_rod_end+hooked_boundry;
			max_swim_length = border_right-border_left;
		}
	}
	
	public void update(){
		fishStruggle();
		setStroke();
		move();
		setColRect();
	}
}
