package com.rentevo.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's screen surface: a shadow of SurfaceView whose holder draws into a real
 * bitmap the size of the display (Robolectric's own holder hands out a null Canvas).
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView realView;
	private ScreenHolder holder;

	@Implementation
	protected SurfaceHolder getHolder() {
		if (holder == null) {
			DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
			holder = new ScreenHolder(metrics.widthPixels, metrics.heightPixels);
		}
		return holder;
	}

	/** What the surface shows now. */
	public Bitmap getScreen() {
		return ((ScreenHolder) getHolder()).screen;
	}

	public static class ScreenHolder extends FakeSurfaceHolder {
		final Bitmap screen;

		ScreenHolder(int width, int height) {
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}
	}
}
