package com.rentevo.ast.global;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentevo.nexus2.Natives;

import org.junit.After;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * A test of SkeletonLauncher launched as the start launches it, with what the tests do in the
 * engine's and the device's place.
 */
abstract class LauncherTest {
	SkeletonLauncher launcher;

	void launch() {
		launcher = LauncherStart.launch();
	}

	/** What the engine has been told so far. */
	String log() {
		try {
			return LauncherStart.engineLog(launcher);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void stopSurface() {
		if (launcher != null) {
			launcher.m_view.surfaceDestroyed(launcher.m_view.getHolder());
		}
	}

	/** Calls a Natives callback as the engine does through JNI, whatever its access. */
	static Object natives(String name, Object... args) throws Exception {
		for (Method m : Natives.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the main looper until the condition holds; false after five seconds. */
	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
