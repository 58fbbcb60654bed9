package com.obnonia.android;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, except that a test ends only when the background work it started has
 * ended. A reply that work posts then lands in the test's own main looper, which Robolectric
 * clears after the test, and never runs in the next test's setup on a page of this one.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			// Waits as the sandbox loaded it, where the app's classes and their threads live.
			Class.forName(Waits.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader())
					.getMethod("forBackgroundWork").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}
}
