package com.obnonia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Runs the main looper until a condition holds (answers come from background threads). */
public class Waits {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (holds(condition)) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The app's own unnamed threads, and the geocoder's. */
	private static final Pattern BACKGROUND_THREAD = Pattern.compile("Thread-\\d+|GeoCoder");

	/**
	 * Waits until the HTTP and image executors are idle and the app's own threads have ended
	 * (AppTestRunner calls this after each test); fails when they run on for 30 seconds.
	 */
	public static void forBackgroundWork() {
		long end = System.currentTimeMillis() + 30000;
		while (busy(HttpUtils.class) || busy(BitmapUtils.class)
				|| !threads().isEmpty()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("background work still runs after the test: " + threads());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/** Waits for the background work to end, then runs the replies it posted. */
	public static void forReplies() {
		forBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the replacement library's executor runs or holds a task. */
	private static boolean busy(Class<?> utils) {
		try {
			Field field = utils.getDeclaredField("EXECUTOR");
			field.setAccessible(true);
			ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
			return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Set<String> threads() {
		return Thread.getAllStackTraces().keySet().stream().filter(Thread::isAlive)
				.map(Thread::getName).filter(name -> BACKGROUND_THREAD.matcher(name).matches())
				.collect(Collectors.toSet());
	}

	/** A view the condition reads may not be there yet. */
	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}
}
