package com.obnonia.android.ui.smartservice2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Idles the main looper until a condition holds (HTTP answers come from a background thread). */
public class Until {

	public static void holds(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					if (condition.call()) {
						return;
					}
				} catch (RuntimeException e) {
					// not there yet
				}
				Thread.sleep(50);
			}
			assertTrue("timed out", condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
