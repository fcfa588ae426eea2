/*
 * Models a shark that swims left and right between two horizontal borders with changing speed, run
 * length and an opening and closing bite. update() is the per-frame entry point: it may pick a new
 * bite interval, then counts down the speed timer, toggles the bite, moves one step and rebuilds
 * the collision rectangle. Its four bitmaps are never assigned here, and isGraphicReady reports
 * whether all of them are set.
 */
package com.cyrovo.fishingderby;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

public class Shark {

    Rect col_rect;
    private int run_time_left;
    private int bite_time = 5;
    private int bite_time_left = 0;
    int length_to_swim;
    int possible_swim_length;
    boolean left = false;
    boolean bite = false;
    Bitmap shark_left;
    Bitmap shark_left_bite;
    Bitmap shark_right;
    Bitmap shark_right_bite;
    int x;
    int y;
    int width;
    int height;
    final int border_left;
    final int border_right;
    int max_swim_length;

    private final int low_speed;
    private final int medium_speed;
    private final int high_speed;
    private int speed;

    private Random random;

    public Shark(int x, int y, int width, int height, int border_left, int border_right){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.border_left = border_left;
        this.border_right = border_right;
        max_swim_length = border_right - border_left;
        // Speeds scale with width: a width of 172 gives low 2, medium 5 and high 10.
        low_speed = width / 86;
        medium_speed = (int) (width / 34.4);
        high_speed = (int) (width / 17.2);
        speed = low_speed;

        setDirection();
        setColRect();

    }

    private void setDirection(){
        random = new Random();
        // In the left half, the shark turns right if it was heading left or is within the first
        // fifth of the range; in the right half it always heads left. With borders 0 and 1000 and
        // x 150, 150 <= 200, so it goes right.
        if(x - border_left <= max_swim_length / 2){
            if(left || (x - border_left <= max_swim_length / 5)){
                left = false;
                possible_swim_length = border_right - (x + this.width);
            }
            else {
                left = true;
                possible_swim_length = x - border_left;
            }
        }
        else{
            left = true;
            possible_swim_length = x - border_left;
        }
        // On a coin flip the run is shortened: for a possible length of 500 it becomes
        // nextInt(400) + 100, giving 100 to 499.
        if(random.nextInt(2) == 1){
            length_to_swim = random.nextInt(possible_swim_length - (possible_swim_length / 5)) + (possible_swim_length / 5);
        }
        else{
            length_to_swim = possible_swim_length;
        }
    }
    private void setRandomSpeed(){
        run_time_left--;
        random = new Random();
        // run_time_left starts at 0, so the first update picks a speed; each speed then lasts 20
        // to 39 updates.
        if(run_time_left <= 0){
            switch (random.nextInt(3)){
                case 0:
                    speed = low_speed;
                    break;
                case 1:
                    speed = high_speed;
                    break;
                case 2:
                    speed = medium_speed;
                    break;
                default:
                    speed = low_speed;
                    break;
            }
            run_time_left = random.nextInt(20) + 20;
        }
    }
    private void move(){
        // Direction is re-chosen before stepping when a border is reached or the run is used up.
        if(x + width >= border_right || x <= border_left || length_to_swim <= 0){
            setDirection();
        }
        if(left){
            x -= speed;
        }
        else {
            x += speed;
        }
        length_to_swim -= speed;
    }
    private void setNewRandomBiteTime(){
        random = new Random();
        // The bite interval ranges from 3 to 27 updates.
        bite_time = random.nextInt(25) + 3;
    }
    private void setBite(){
        bite_time_left--;
        // Open and closed phases each last bite_time updates.
        if(bite_time_left <= 0){
            if(bite){
                bite = false;
            }
            else{
                bite = true;
            }
            bite_time_left = bite_time;
        }
    }
    public void setColRect(){
        // The box covers only the head: the leading 30% of the width and the middle 80% of the
        // height. Facing right with x 0 and width 100, it spans 70 to 100.
        col_rect = new Rect(left ? x : (int) (x + width * 0.7), y + (int) (height * 0.1), left ? (int) (x + width * 0.3) : x + width, y + (int) (height * 0.9));
    }
    public void update(){
        random = new Random();
        if(random.nextInt(6) == 1) setNewRandomBiteTime();
        setRandomSpeed();
        setBite();
        move();
        setColRect();
    }
    public boolean isGraphicReady() {
        return shark_left != null && shark_right != null && shark_left_bite != null && shark_right_bite != null;
    }
}
