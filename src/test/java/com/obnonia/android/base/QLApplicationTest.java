/*
 * Checks that Robolectric starts the manifest's QLApplication, that getApp returns that same
 * instance, and that its channel field reads 1_obnonia.
 */
package com.obnonia.android.base;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class QLApplicationTest {

	@Test
	public void startsAsTheManifestDeclaresAndReadsItsChannel() {
		QLApplication app = (QLApplication) RuntimeEnvironment.getApplication();
		assertSame(app, QLApplication.getApp());
		assertEquals("1_obnonia", app.channel);
	}
}
