/*
 * Runs an Android live wallpaper whose engine fills a list of sprites for the current surface size
 * and repaints them on a fixed delay. onSurfaceChanged rebuilds the list and draws once. Each draw
 * re-posts itself through a main-looper Handler while the visible flag is set, so the loop runs
 * only from becoming visible until the engine is hidden, destroyed or loses its surface. The
 * scroll pixels stored by onOffsetsChanged shift both rendering and tap positions. A tap gives
 * every sprite a temporary heading away from the touched point.
 */
package com.jalmetor.wildtigershunthdlwp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper: its engine builds one layer of sprites per SpriteParameters for the surface
 * size and draws a frame every FRAME_DELAY ms while visible.
 */
public class LiveWallpaperService extends WallpaperService {
	/**
	 * Milliseconds between posted frames, so 25 frames a second.
	 */
	static final int FRAME_DELAY = 40;
	/**
	 * Movement steps a tap sends sprites away for: about one second of 40 ms steps.
	 */
	static final int TOUCH_STEPS = 25;
	/**
	 * Opaque ARGB colour painted over the whole canvas before each frame's sprites.
	 */
	static final int BACKGROUND_COLOR = 0xFF102040;

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {
		/**
		 * Frames are queued on the main looper's thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		/**
		 * Package-visible so tests can reach single sprites; order follows buildLayers, so index 0
		 * is a bird.
		 */
		final List<Sprite> sprites = new ArrayList<Sprite>();
		private SurfaceHolder holder;
		private boolean visible;
		/**
		 * Horizontal pixel shift applied when rendering and when mapping taps.
		 */
		private int scrollPixels;
		/**
		 * Scroll fraction handed to each Sprite built in buildLayers.
		 */
		private float scrollOffset;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			holder = surfaceHolder;
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Keeping the new holder makes later draws lock the current surface.
			this.holder = holder;
			buildLayers(width, height);
			draw();
		}

		private void buildLayers(int width, int height) {
			// The index in this array is both the sprite id and the index into bitmaps, so the two
			// arrays must keep the same length and order. The star layer's Point is one object
			// passed to every sprite of that layer.
			SpriteParameters[] layers = {
					new SpriteParameters(4, 3, null, false, SpriteType.BIRD, null, 150, 0, 3),
					new SpriteParameters(2, 3, null, false, SpriteType.BUTTERFLY, null, 100, 2, 2),
					new SpriteParameters(1, 6, null, true, SpriteType.LEAF, SpriteBehavior.ROTATE, 200, 3, 1),
					new SpriteParameters(2, 6, null, true, SpriteType.FIREFLY, SpriteBehavior.PENDULUM, 300, -1, 1),
					new SpriteParameters(2, 1, new Point(width / 2, height / 8), false, SpriteType.STAR, null, 500, 0, 0) };
			int[] bitmaps = { R.drawable.bird, R.drawable.butterfly, R.drawable.leaf,
					R.drawable.firefly, R.drawable.star };
			// Clearing first keeps a resize from stacking a second set of sprites on the first.
			sprites.clear();
			for (int id = 0; id < layers.length; id++) {
				// Decoded once per layer and shared by all of that layer's sprites.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmaps[id]);
				for (int i = 0; i < layers[id].getSize(); i++) {
					sprites.add(new Sprite(LiveWallpaperService.this, id, bitmap, layers[id],
							width, height, scrollOffset));
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// The flag is set before draw so that draw schedules the next frame.
				this.visible = true;
				draw();
			} else {
				stopDrawing();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
				int xPixels, int yPixels) {
			// Only stored; the new offset shows in the next scheduled frame.
			scrollOffset = xOffset;
			scrollPixels = xPixels;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Away from the tap: the sign of the sprite's drawn centre less the tapped point.
				int x = (int) event.getX() - scrollPixels;
				int y = (int) event.getY();
				for (Sprite sprite : sprites) {
					// A sprite at x 280 and 40 wide has its centre at 300; a tap at 320 gives
					// signum(-20) = -1, so it heads left.
					sprite.setTempXDirection(Integer.signum(sprite.getXPosition() + sprite.getWidth() / 2 - x));
					sprite.setTempYDirection(Integer.signum(sprite.getYPosition() + sprite.getHeight() / 2 - y));
					sprite.setTempCounter(TOUCH_STEPS);
				}
			}
			// The base engine still receives every event, taps included.
			super.onTouchEvent(event);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// With the surface gone, no queued frame may try to lock it.
			stopDrawing();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			stopDrawing();
		}

		private void stopDrawing() {
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		private void draw() {
			Canvas canvas = null;
			try {
				// lockCanvas can return null; the frame is then skipped but the loop below still
				// reschedules.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(BACKGROUND_COLOR);
					for (Sprite sprite : sprites) {
						sprite.render(canvas, scrollPixels);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing first keeps a single pending frame when draw is also called from
			// onSurfaceChanged or onVisibilityChanged, so extra calls don't raise the frame rate.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, FRAME_DELAY);
			}
		}
	}
}
