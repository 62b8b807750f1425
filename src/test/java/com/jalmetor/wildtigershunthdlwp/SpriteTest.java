/*
 * Checks sprite frames, wrapping, bouncing, start values and drawn orientation by rendering onto a
 * 320 x 240 bitmap and reading pixels or colour bounds back. Sprites are drawn from solid-colour
 * strips, one colour per frame, so a frame or a whole sprite can be found by colour. Timing checks
 * sleep in real time between renders.
 */
package com.jalmetor.wildtigershunthdlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sprites built as LiveWallpaperService's engine builds them, on a 320 x 240 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	private final Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	/**
	 * A 40 x 4 red bar, much wider than tall, so a turn shows as a box taller than wide.
	 */
	private final Bitmap bar = strip(40, 4, RED);

	@Test
	public void framesAdvanceEachLifetimeAndCycleBackToTheFirst() throws InterruptedException {
		Sprite sprite = sprite(0, strip(10, 10, RED, BLUE),
				new SpriteParameters(2, 1, new Point(50, 50), false, SpriteType.STAR, null, 100, 0, 0));
		// The timer starts at 0, so the first draw already moves on to the second frame.
		sprite.render(canvas, 0);
		sprite.render(canvas, 0);
		// (55,55) lies inside the 10 x 10 sprite at (50,50), so it must show the second frame's
		// blue.
		assertEquals(BLUE, screen.getPixel(55, 55));
		// 150 ms is past the 100 ms lifetime, so the next render moves on and, with two frames,
		// cycles back to red.
		Thread.sleep(150);
		sprite.render(canvas, 0);
		assertEquals(RED, screen.getPixel(55, 55));
	}

	@Test
	public void spritesWrapToTheOppositeEdgeAndButterfliesBounce() {
		// The bar is 40 x 4: it wraps once wholly off-screen, then takes its step.
		assertEquals(-38, renderedOnce(SpriteType.STAR, 321, 100, 2, 0).getXPosition());
		// Worked: x 321 wraps to -40 and wind 2 gives -38; x -41 puts the right edge at -1, wraps
		// to 320 and wind -2 gives 318.
		assertEquals(318, renderedOnce(SpriteType.STAR, -41, 100, -2, 0).getXPosition());
		// y 241 wraps to -4 and gravity 2 gives -2.
		assertEquals(-2, renderedOnce(SpriteType.STAR, 100, 241, 0, 2).getYPosition());
		Sprite right = renderedOnce(SpriteType.BUTTERFLY, 321, 100, 2, 0);
		// A butterfly instead flips its delta to -2 and steps back: 321 - 2 = 319.
		assertEquals(319, right.getXPosition());
		assertEquals(-2, right.getXDelta());
		assertEquals(-39, renderedOnce(SpriteType.BUTTERFLY, -41, 100, -2, 0).getXPosition());
	}

	@Test
	public void birdsStartHighAndFastAndAGivenPointIsMovedByReference() {
		// Repeated 50 times to sample the start values; each must lie in the top quarter (y under
		// 60) with xDelta 3 to 5.
		for (int i = 0; i < 50; i++) {
			Sprite bird = sprite(0, bar, new SpriteParameters(4, 3, null, false, SpriteType.BIRD, null, 150, 0, 3));
			assertTrue(bird.getYPosition() < 240 / 4);
			assertTrue(bird.getXDelta() >= 3 && bird.getXDelta() <= 5);
		}
		Point point = new Point(100, 100);
		sprite(0, bar, new SpriteParameters(1, 1, point, false, SpriteType.STAR, null, 100, 1, 2)).render(canvas, 0);
		// Gravity 1 and wind 2 move the caller's Point itself from (100,100) to (102,101).
		assertEquals(new Point(102, 101), point);
	}

	@Test
	public void spritesAreDrawnTurnedFacingTheirHeadingOrMirrored() {
		Sprite rotating = sprite(0, bar,
				new SpriteParameters(1, 1, new Point(100, 100), false, SpriteType.LEAF, SpriteBehavior.ROTATE, 100, 0, 0));
		// Each draw turns it 1 or 2 degrees: 60 to 120 degrees after 60 draws.
		for (int i = 0; i < 60; i++) {
			rotating.render(canvas, 0);
		}
		screen.eraseColor(0);
		rotating.render(canvas, 0);
		Rect turned = bounds(screen, RED);
		// At 60 degrees the bar covers about 24 x 37 pixels and at 90 about 4 x 40, so any angle
		// in range gives a box taller than wide.
		assertTrue(turned.toString(), turned.height() > turned.width());

		screen.eraseColor(0);
		renderedOnce(SpriteType.BUTTERFLY, 100, 100, 2, 0);
		Rect heading = bounds(screen, RED);
		// Heading straight right with wind 2, the butterfly's box still comes out taller than
		// wide.
		assertTrue(heading.toString(), heading.height() > heading.width());

		screen.eraseColor(0);
		Sprite bird = sprite(0, strip(10, 10, RED, BLUE),
				new SpriteParameters(1, 1, new Point(100, 100), false, SpriteType.BIRD, null, 100, 0, 2));
		bird.setTempXDirection(-1);
		bird.setTempCounter(5);
		bird.render(canvas, 0);
		// The check reads 2 pixels in from the sprite's left edge and halfway down its 10 pixel
		// height.
		assertEquals(BLUE, screen.getPixel(bird.getXPosition() + 2, 105));
	}

	@Test
	public void randomTrajectoryBubblesButterfliesAndFishTurnNowAndThen() throws InterruptedException {
		for (SpriteType type : new SpriteType[] { SpriteType.LEAF, SpriteType.BUBBLE, SpriteType.BUTTERFLY, SpriteType.FISH }) {
			// LEAF and BUBBLE get the random-trajectory flag and no start point; butterflies and
			// fish start at the screen centre.
			boolean random = type == SpriteType.LEAF || type == SpriteType.BUBBLE;
			List<Sprite> sprites = new ArrayList<Sprite>();
			for (int i = 0; i < 200; i++) {
				sprites.add(sprite(0, bar, new SpriteParameters(1, 1, random ? null : new Point(160, 120),
						random, type, null, 100, 2, 2)));
			}
			boolean turned = false;
			// Up to 10 steps of 45 ms each, stopping as soon as any of the 200 sprites changes
			// either delta.
			for (int step = 0; step < 10 && !turned; step++) {
				Thread.sleep(45);
				for (Sprite sprite : sprites) {
					int xDelta = sprite.getXDelta(), yDelta = sprite.getYDelta();
					sprite.render(canvas, 0);
					turned |= xDelta != sprite.getXDelta() || yDelta != sprite.getYDelta();
					if (type == SpriteType.FISH) {
						// A fish's xDelta must stay at its wind of 2 even when it turns.
						assertEquals(2, sprite.getXDelta());
					}
				}
			}
			assertTrue(type.toString(), turned);
		}
	}

	private Sprite renderedOnce(SpriteType type, int x, int y, int wind, int gravity) {
		// Layer 20 never draws a butterfly's random turn.
		Sprite sprite = sprite(20, bar, new SpriteParameters(1, 1, new Point(x, y), false, type, null, 100, gravity, wind));
		sprite.render(canvas, 0);
		return sprite;
	}

	private static Sprite sprite(int id, Bitmap bitmap, SpriteParameters params) {
		// Every sprite gets the 320 x 240 screen and a scroll offset of 0.
		return new Sprite(RuntimeEnvironment.getApplication(), id, bitmap, params, 320, 240, 0f);
	}

	/** A strip of one solid frame per colour. */
	private static Bitmap strip(int width, int height, int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(width * colors.length, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			new Canvas(bitmap).drawRect(i * width, 0, (i + 1) * width, height, paint);
		}
		return bitmap;
	}

	/** The smallest box holding every pixel of that colour; empty when there is none. */
	static Rect bounds(Bitmap bitmap, int color) {
		Rect box = new Rect();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) {
					// Rect.union on an empty box sets it to the first pixel's box, then grows it.
					box.union(x, y, x + 1, y + 1);
				}
			}
		}
		return box;
	}
}
