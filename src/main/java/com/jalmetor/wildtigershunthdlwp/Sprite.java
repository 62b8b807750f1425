/*
 * Animates one sprite cut from a horizontal strip of equal-width frames and draws it on a Canvas
 * each time render is called. The constructor works out speed, scale, frame delay and start point
 * from a SpriteParameters, and adds randomness when no fixed position is given. render handles the
 * screen edges, advances the frame on a timer and moves the sprite at most once per 40 ms. While
 * tempCounter is above zero, that move uses a temporary direction set through the setters. A
 * per-type routine can then change the deltas, and the frame is drawn with optional scale,
 * rotation or mirroring.
 */
package com.jalmetor.wildtigershunthdlwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class Sprite {
	/**
	 * Compared with random draws in the trajectory routines, so it sets how often they fire; an ID
	 * at or above the draw's bound (50, 10 or 15), or below zero, never matches.
	 */
	private int layerID;
	private Bitmap spriteBitmap;
	private int displayWidth, displayHeight;
	/**
	 * Width of one frame: the bitmap width divided by the frame count, rounded.
	 */
	private int spriteWidth=0;
	private int spriteHeight=0;
	private SpriteParameters spriteParameters;
	/**
	 * Pixels moved per movement step; the sign gives the direction, positive being down or right.
	 */
	private int yDelta = 0;
	private int xDelta = 0;
	private long timer = 0;
	/**
	 * Milliseconds a frame stays shown before the next one.
	 */
	private long frameLifeTime = 0;
	private int frameCount;
	private int frameCurrent;
	private boolean rotate, pendulum;
	private int angleRatio, angleCurrent;
	private Point position;
	private Random randomGenerator = new Random();
	private Rect drawRect;
	private Boolean trajectoryRandom;
	/**
	 * Applied only when trajectoryRandom is true.
	 */
	private float scaleRatio;
	private int[] signs;

	/**
	 * While tempCounter is above zero, each movement step moves by these signs times twice the
	 * absolute delta, and the counter drops by one per step.
	 */
	private int tempYDirection = 0;
	private int tempXDirection = 0;
	private int tempCounter = 0;
	
	/**
	 * Sign of the starting xDelta; birds are mirrored while the temporary x direction differs from
	 * it.
	 */
	private int xDirection;
	private long movementTimer = 0;

	public Sprite(Context context, int id, Bitmap spriteBitmap,
			SpriteParameters params, int screenWidth, int screenHeight,
			float scrollOffset) {
		displayWidth = screenWidth;
		displayHeight = screenHeight;
		signs = new int[] { -1, 1 };
		layerID = id;
		scaleRatio = 1;
		spriteParameters = params;

		// Determine trajectoryRandom, behavior
		// Differentiate sprite's properties
		if (params.getPosition() != null) {
			// Point is fixed
			trajectoryRandom = false;
			// The Point object from params is kept as is, so moving the sprite also changes the
			// params' position.
			position = params.getPosition();
			yDelta = params.getGravity();
			xDelta = params.getWind();
			frameLifeTime = params.getDelay();
		} else {
			// Random point
			if (params.getType().equals(SpriteType.CLOUD)
					|| params.getType().equals(SpriteType.BIRD)) {
				// Clouds and birds start in the top quarter: a height of 800 gives y in 0..199;
				// nextInt needs positive bounds, so the screen must be at least 4 pixels high.
				position = new Point(randomGenerator.nextInt(screenWidth),
						randomGenerator.nextInt(screenHeight / 4));
			} else {
				position = new Point(randomGenerator.nextInt(screenWidth),
						randomGenerator.nextInt(screenHeight));
			}
			if (params.isTrajectoryRandom()) {
				trajectoryRandom = true;
				// nextInt(6)+5 gives 5..10, so the scale runs from 0.5 to 1.0 in steps of 0.1.
				scaleRatio = (randomGenerator.nextInt(6) + 5) / 10f;
				// Between 1 and just under 2 times the base, truncated: gravity 3 with 0.5 drawn
				// gives 4.
				yDelta = (int) (params.getGravity() * (1 + randomGenerator
						.nextDouble()));
				xDelta = (int) (params.getWind() * (1 + randomGenerator
						.nextDouble()));
				// Faster sprites animate faster: delay 200 with deltas 4 and 2 gives 140 ms; zero
				// or less advances the frame on every render.
				frameLifeTime = params.getDelay() - (yDelta + xDelta) * 10;

			} else {
				trajectoryRandom = false;
				// Both deltas are still 0 here, so the frame delay equals the configured delay.
				frameLifeTime = params.getDelay() - (yDelta + xDelta) * 10;
				if (params.getType().equals(SpriteType.FISH)
						|| params.getType().equals(SpriteType.BIRD)) {
					yDelta = params.getGravity();
					// Fish and birds get 0..2 extra speed in their own direction; a zero delta
					// stays zero.
					if (yDelta > 0) {
						yDelta += randomGenerator.nextInt(3);
					} else if (yDelta < 0) {
						yDelta -= randomGenerator.nextInt(3);
					}
					xDelta = params.getWind();
					if (xDelta > 0) {
						xDelta += randomGenerator.nextInt(3);
					} else if (xDelta < 0) {
						xDelta -= randomGenerator.nextInt(3);
					}
				} else {
					yDelta = params.getGravity();
					xDelta = params.getWind();
				}
			}
		}

		if (xDelta > 0) {
			xDirection = 1;
		} else if (xDelta < 0) {
			xDirection = -1;
		} else {
			xDirection = 0;
		}

		angleRatio = 1;
		frameCurrent = 0;

		// A null behavior gives no rotation; only one of rotate or pendulum can be set.
		if (params.getBehavior() != null) {
			if (params.getBehavior().equals(SpriteBehavior.ROTATE)) {
				rotate = true;
			} else if (params.getBehavior().equals(SpriteBehavior.PENDULUM)) {
				pendulum = true;
			}
		}
		frameCount = params.getFrames();
		drawRect = new Rect(0, 0, 0, 0);

		this.spriteBitmap = spriteBitmap;
		spriteHeight = spriteBitmap.getHeight();
		// A 1000-pixel strip with 3 frames gives 333.33, rounded to 333.
		spriteWidth = round(spriteBitmap.getWidth() / (double) frameCount);

		drawRect = new Rect(0, 0, spriteWidth, spriteHeight);
	}

	/**
	 * Half-up rounding for a non-negative x: 2.5 gives 3 and 2.4 gives 2.
	 */
	private int round(double x) {
		int xInt = (int) x;
		if (x - xInt < 0.5d) {
			return xInt;
		} else {
			return xInt + 1;
		}
	}

	/**
	 * Gives 0 when moving straight up, 90 right, 180 down and 270 left; negative sums are shifted
	 * into 0..359, so up-left (-135+90=-45) becomes 315.
	 */
	private int getHeadingAngle() {
		int angle = (int) Math.toDegrees(Math.atan2(yDelta, xDelta)) + 90;
		if (angle < 0) {
			angle += 360;
		}
			return angle;
	}

	/**
	 * scrollPixels only shifts where the sprite is drawn and is never stored in position.
	 */
	public void render(Canvas canvas, int scrollPixels) {
		// The check needs motion toward the edge, so a butterfly that has just reversed is not
		// flipped back on the next call.
		if (position.y > displayHeight && yDelta > 0) {
			if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
				yDelta *= -1;
			}else{
				setYPosition(-spriteHeight);
				setXPosition(randomGenerator.nextInt(displayWidth));
			}
			
		} else if (position.y < -spriteHeight && yDelta < 0) {
			if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
				yDelta *= -1;
			}else{
				setYPosition(displayHeight);
				setXPosition(randomGenerator.nextInt(displayWidth));
			}
		}
		
		// Horizontal wrap; butterflies bounce off the side edges instead.
		if (position.x > displayWidth && xDelta > 0) {
			if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
				xDelta *= -1;
			} else if (spriteParameters.getType().equals(SpriteType.BIRD)) {
				// Birds keep their height when wrapping; other types pick a new height only if
				// their trajectory is random.
				setXPosition(-spriteWidth);
			} else {
				setXPosition(-spriteWidth);
				if (isTrajectoryRandom()) {
					setYPosition(randomGenerator.nextInt(displayHeight));
				}
			}
		} else if (position.x < -spriteWidth && xDelta < 0) {
			if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
				xDelta *= -1;
			} else if (spriteParameters.getType().equals(SpriteType.BIRD)) {
				setXPosition(displayWidth);
			} else {
				setXPosition(displayWidth);
				if (isTrajectoryRandom()) {
					setYPosition(randomGenerator.nextInt(displayHeight));
				}
			}
		}

		// Sprite's frames' handler
		long now = System.currentTimeMillis();
		// timer starts at 0, so the first call advances at once; frames cycle 0..frameCount-1.
		if (now > timer + frameLifeTime) {
			timer = now;
			frameCurrent++;
			if (frameCurrent >= frameCount) {
				frameCurrent = 0;
			}
		}

		// Correction of x of the image
		drawRect.left = frameCurrent * spriteWidth;
		// Set the right side of the image
		drawRect.right = drawRect.left + spriteWidth;

		// Movement handling
		// New position based on time elapsed
		long currentMovementTime = System.currentTimeMillis();
		// At most one step per 40 ms however often render runs, so an xDelta of 3 gives at most 75
		// pixels per second.
		if (currentMovementTime > movementTimer + 40) {
			// Set this to now
			movementTimer = currentMovementTime;
			// If we have a temp direction
			if (tempCounter > 0) {
				// Modify x using x modifier
				position.x += tempXDirection * Math.abs(xDelta) * 2;
				// Modify y using y modifier
				position.y += tempYDirection * Math.abs(yDelta) * 2;
				// Decrement number of modifier cycles available
				tempCounter--;
			} else {
				// Reset the temporary direction
				tempXDirection = 0;
				tempYDirection = 0;
				// Use the actual wind and gravity points of this object
				position.x += xDelta;
				position.y += yDelta;
			}

			if (pendulum) {
				// The angle changes on every render call in the drawing code below, but this check
				// runs only on movement steps, so the swing can pass ±90 before it turns.
				if (angleCurrent >= 90) {
					angleRatio = -1;
				} else if (angleCurrent <= -90) {
					angleRatio = 1;
				}
			}
			if (rotate) {
				// A full turn either way resets the angle to 0.
				if (angleCurrent >= 360 || angleCurrent <= -360) {
					angleCurrent = 0;
				}
			}
			
			// Clouds, birds, diamonds and pumpkins have no routine here and keep their deltas.
			if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
				trajectoryButterfly();
			} else if (spriteParameters.getType().equals(SpriteType.FISH)) {
				trajectoryFish();
			} else if (spriteParameters.getType().equals(SpriteType.BUBBLE)) {
				trajectoryBubble();
			}else if (spriteParameters.getType().equals(SpriteType.FIREFLY)||
					spriteParameters.getType().equals(SpriteType.FLOWER)||
					spriteParameters.getType().equals(SpriteType.HEART)||
					spriteParameters.getType().equals(SpriteType.LEAF)||
					spriteParameters.getType().equals(SpriteType.SNOW)||
					spriteParameters.getType().equals(SpriteType.STAR)) {
				trajectoryRandom();
			}
		}
		
		Rect dest = new Rect(position.x + scrollPixels, position.y, position.x
				+ scrollPixels + spriteWidth, position.y + spriteHeight);

		// save and restore keep this sprite's scale and rotation off anything drawn later on the
		// canvas.
		canvas.save();

		if (trajectoryRandom) {
			canvas.scale(scaleRatio, scaleRatio, position.x + scrollPixels
					+ spriteWidth / 2, position.y + spriteHeight / 2);
		}

		if (pendulum || rotate) {
			// Steps the angle by 1 or 2 degrees per call, signed by angleRatio.
			angleCurrent += angleRatio * (1 + randomGenerator.nextInt(2));
			canvas.rotate(angleCurrent, position.x + scrollPixels
					+ spriteWidth / 2, position.y + spriteHeight / 2);
		}

		if (spriteParameters.getType().equals(SpriteType.BUTTERFLY)) {
			canvas.rotate(getHeadingAngle(), position.x + scrollPixels
					+ spriteWidth / 2, position.y + spriteHeight / 2);
		} else if (spriteParameters.getType().equals(SpriteType.BIRD)
				&& tempCounter > 0 && tempXDirection != xDirection) {
			// Mirrors horizontally about the centre; with xDirection 1, a tempXDirection of -1 or
			// 0 both trigger it.
			canvas.scale(-1, 1, position.x + scrollPixels + spriteWidth / 2,
					position.y + spriteHeight / 2);
		}
		// drawRect picks the current frame out of the strip.
		canvas.drawBitmap(spriteBitmap, drawRect, dest, null);
		canvas.restore();
	}

	/**
	 * Runs only for random-trajectory sprites: one chance in 50, and the sign is drawn at random,
	 * so only half of the hits reverse the horizontal motion.
	 */
	private void trajectoryRandom() {
		// Small chance to have changing direction of movement
		if (trajectoryRandom) {
			if (randomGenerator.nextInt(50) == layerID) {
				xDelta *= signs[randomGenerator.nextInt(2)];
			}
		}
	}

	/**
	 * Same as the random routine, but with one chance in 10.
	 */
	private void trajectoryBubble() {
		// Small chance to have changing direction of movement
		if (trajectoryRandom) {
			if (randomGenerator.nextInt(10) == layerID) {
				xDelta *= signs[randomGenerator.nextInt(2)];
			}
		}
	}

	/**
	 * One chance in 15, whatever the trajectoryRandom flag: x becomes -wind, 0 or wind; if it is
	 * 0, y is forced to ±gravity so the butterfly keeps moving.
	 */
	private void trajectoryButterfly() {
		if (randomGenerator.nextInt(15) == layerID) {
			xDelta = spriteParameters.getWind() * (randomGenerator.nextInt(3)-1);
			if(xDelta == 0){
				yDelta = spriteParameters.getGravity() * signs[randomGenerator.nextInt(2)];
			}else{
				yDelta = spriteParameters.getGravity() * (randomGenerator.nextInt(3)-1);
			}
		}
	}
	
	private void trajectoryFish() {
		// One chance in 15, whatever the trajectoryRandom flag.
		if (randomGenerator.nextInt(15) == layerID) {
			// Vertical speed becomes -gravity, 0 or gravity; the horizontal heading is kept.
			yDelta = spriteParameters.getGravity() * (randomGenerator.nextInt(3)-1);
		}
	}

	public int getID() {
		return layerID;
	}

	/**
	 * Returns the live Point, so changes made by the caller move the sprite.
	 */
	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public int getYPosition() {
		return position.y;
	}

	public int getXPosition() {
		return position.x;
	}

	public void setYPosition(int y) {
		position.y = y;
	}

	public void setXPosition(int x) {
		position.x = x;
	}

	public int getWidth() {
		return spriteWidth;
	}

	public int getHeight() {
		return spriteHeight;
	}

	/**
	 * With tempXDirection -1 and xDelta 3, each step moves 6 pixels left.
	 */
	public void setTempYDirection(int tempGravityDirection) {
		this.tempYDirection = tempGravityDirection;
	}

	public void setTempXDirection(int tempWindDirection) {
		this.tempXDirection = tempWindDirection;
	}

	/**
	 * Number of 40 ms movement steps that use the temporary direction.
	 */
	public void setTempCounter(int tempCounter) {
		this.tempCounter = tempCounter;
	}

	public int getXDelta() {
		return xDelta;
	}

	public int getYDelta() {
		return yDelta;
	}

	public boolean isTrajectoryRandom(){
		return trajectoryRandom;
	}
}
