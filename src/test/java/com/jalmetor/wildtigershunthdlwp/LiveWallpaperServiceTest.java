/*
 * Drives the wallpaper engine under Robolectric with a fake surface holder whose canvases all draw
 * into one bitmap and which counts posted frames. Setup sizes the engine to 640 x 480 and makes it
 * visible, so each test starts with frames drawn and the next one queued on the paused main
 * looper. Tests advance that looper by virtual time to run queued frames, then find sprites in the
 * bitmap by their exact colour.
 */
package com.jalmetor.wildtigershunthdlwp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host: hands the engine a surface over a Bitmap, as Android does on a phone. The start
 * and tap tests save the frames they drew under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	private static final int WIDTH = 640, HEIGHT = 480;
	/**
	 * One colour per layer in layer order; each layer's drawable must contain its exact colour for
	 * the bounds checks to find it.
	 */
	private static final int[] LAYER_COLORS = { 0xFFD03030, 0xFFE040E0, 0xFF40C040, 0xFFFFFF40, 0xFFFFFFFF };
	private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * Number of unlockCanvasAndPost calls, that is, frames drawn.
	 */
	private int posted;
	private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			// A fresh Canvas over the same bitmap each time, so frame always holds the last frame
			// drawn.
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}
	};
	private LiveWallpaperService.WallpaperEngine engine;

	@Before
	public void start() {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
	}

	@Test
	public void startDrawsEveryLayerUntilHidden() throws IOException {
		// 200 ms of virtual time at 40 ms a frame runs about five queued frames, on top of the two
		// drawn in start.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(posted >= 5);
		for (int color : LAYER_COLORS) {
			assertFalse(Integer.toHexString(color), SpriteTest.bounds(frame, color).isEmpty());
		}
		save("wallpaper.png");
		engine.onVisibilityChanged(false);
		// After hiding, no further frame may be posted however long the looper runs.
		int hidden = posted;
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(hidden, posted);
	}

	@Test
	public void scrollMovesTheDrawing() throws InterruptedException {
		int star = SpriteTest.bounds(frame, 0xFFFFFFFF).centerX();
		// xPixels -50 should move the star found in the frame drawn in start 50 pixels left.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -50, 0);
		step();
		assertEquals(star - 50, SpriteTest.bounds(frame, 0xFFFFFFFF).centerX());
	}

	@Test
	public void tapSendsSpritesAwayForAWhile() throws InterruptedException, IOException {
		Sprite bird = engine.sprites.get(0);
		// The bird is set 40 pixels left of the tap's x, so its heading points away to the left.
		bird.setXPosition(WIDTH / 2 - 40);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2, 0));
		int x = bird.getXPosition();
		step();
		// The first step after the tap is expected to move the bird 2 * xDelta left of where it
		// was.
		assertEquals(x - 2 * bird.getXDelta(), bird.getXPosition());
		for (int i = 1; i < LiveWallpaperService.TOUCH_STEPS; i++) {
			step();
		}
		x = bird.getXPosition();
		step();
		// After TOUCH_STEPS steps in all, the bird is back to one xDelta per step.
		assertEquals(x + bird.getXDelta(), bird.getXPosition());
		save("wallpaper-tapped.png");
	}

	/** One movement step: real time for Sprite's timer, then the next posted frame. */
	private void step() throws InterruptedException {
		Thread.sleep(45);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LiveWallpaperService.FRAME_DELAY));
	}

	private void save(String name) throws IOException {
		// FileOutputStream throws if target/ doesn't exist under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
