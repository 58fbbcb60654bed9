package com.obnonia.android;

import com.obnonia.android.base.QLApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README: mvn test -Dtest=AppStart): runs the app as Android does and prints
 * what it shows. WelcomeActivity and MainActivity are not in the build yet, so it goes as far as
 * the Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		QLApplication app = (QLApplication) RuntimeEnvironment.getApplication();
		System.out.println("QLApplication started, channel " + app.channel
				+ "; WelcomeActivity and MainActivity are not in the build yet.");
	}
}
