/*
 * Builds SkeletonLauncher under Robolectric with MarketBillingStandIn installed first, then plays
 * the device's part by calling the view's surface callbacks itself. screen and engineLog read back
 * what the engine drew and what it was told. The start test saves both, the screen as a PNG and
 * the log on the console.
 */
package com.rentevo.ast.global;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.rentevo.stubs.MarketBillingStandIn;
import com.rentevo.stubs.ShadowScreenSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start: SkeletonLauncher launched under Robolectric on a landscape screen, with the device's
 * part done here. Run with: mvn -B test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	/** Launches the activity and does the device's part: the Market, then the surface. */
	public static SkeletonLauncher launch() {
		MarketBillingStandIn.install();
		SkeletonLauncher launcher = Robolectric.buildActivity(SkeletonLauncher.class).setup().get();
		SurfaceHolder holder = launcher.m_view.getHolder();
		// The surface callbacks are driven by hand, created before changed, with the launcher's
		// own nWidth and nHeight as the size.
		launcher.m_view.surfaceCreated(holder);
		launcher.m_view.surfaceChanged(holder, PixelFormat.RGB_565, launcher.nWidth, launcher.nHeight);
		return launcher;
	}

	public static Bitmap screen(SkeletonLauncher launcher) {
		return ((ShadowScreenSurface) Shadow.extract(launcher.m_view)).getScreen();
	}

	public static String engineLog(SkeletonLauncher launcher) throws Exception {
		// engine.log sits in the parent of the app's getDir directory; a missing file reads as an
		// empty log.
		File log = new File(launcher.getDir("", 0).getParent(), "engine.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	@Test
	public void start() throws Exception {
		SkeletonLauncher launcher = launch();
		// Gives the engine a second to draw before the screen is saved.
		Thread.sleep(1000);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen(launcher).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("engine.log:\n" + engineLog(launcher));
		launcher.m_view.surfaceDestroyed(launcher.m_view.getHolder());
	}
}
