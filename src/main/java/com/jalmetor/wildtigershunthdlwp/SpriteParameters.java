/*
 * Holds the settings that a Sprite reads once, in its constructor: frame count, an optional fixed
 * start point, type, optional behavior, frame delay, and vertical (gravity) and horizontal (wind)
 * speed per movement step. A null position makes the Sprite pick a random start and apply its
 * random speed and scale rules. The type must be set before use, because Sprite calls equals on
 * it.
 */
package com.jalmetor.wildtigershunthdlwp;

import android.graphics.Point;

public class SpriteParameters {
    private int frames;
    private int size;
    /**
     * The Sprite keeps this same Point and moves it.
     */
    private Point position; //x and y
    private boolean trajectoryRandom;
    private SpriteType type;
    private SpriteBehavior behavior;
    /**
     * Base milliseconds per animation frame.
     */
    private int delay;
    /**
     * Pixels per movement step; positive moves down.
     */
    private int gravity;
    /**
     * Pixels per movement step; positive moves right.
     */
    private int wind;

    /**
     * Defaults are one frame, 200 ms, no motion and no position, with type and behavior left null.
     */
    public SpriteParameters() {
        //Default
    	this.frames = 1;
    	this.size = 1;
    	this.trajectoryRandom = false;
    	this.delay = 200;
    	this.gravity = 0;
    	this.wind= 0;
    }

    public SpriteParameters(int frames,
                            int size,
                            Point position,
                            boolean trajectoryRandom,
                            SpriteType type,
                            SpriteBehavior behavior,
    						int delay,
    						int gravity,
    						int wind) {
        this.frames = frames;
        this.size = size;
        this.position = position;
        this.trajectoryRandom = trajectoryRandom;
        this.type = type;
        this.behavior = behavior;
        this.delay = delay;
        this.gravity = gravity;
        this.wind = wind;
    }

    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public boolean isTrajectoryRandom() {
        return trajectoryRandom;
    }

    public void setTrajectoryRandom(boolean trajectoryRandom) {
        this.trajectoryRandom = trajectoryRandom;
    }

    public SpriteType getType() {
        return type;
    }

    public void setType(SpriteType type) {
        this.type = type;
    }

    public SpriteBehavior getBehavior() {
        return behavior;
    }

    public void setBehavior(SpriteBehavior behavior) {
        this.behavior = behavior;
    }

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getWind() {
		return wind;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}
}
