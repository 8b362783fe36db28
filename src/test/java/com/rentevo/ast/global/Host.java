package com.rentevo.ast.global;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentevo.nexus2.Natives;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What the tests do in the engine's and the device's place. */
class Host {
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
