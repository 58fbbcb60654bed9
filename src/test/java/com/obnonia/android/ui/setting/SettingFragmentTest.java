/*
 * Hosts SettingFragment alone in a bare FragmentActivity and taps the update row. It checks
 * whether an update dialog or the up-to-date toast appears, for different installed version names.
 * The server's version is 1.1.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.obnonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of HomeFragment's pager checks for updates by the version name (the server has 1.1). */
@RunWith(AppTestRunner.class)
public class SettingFragmentTest {

	private static FragmentActivity checkWithInstalled(String versionName) {
		Context app = RuntimeEnvironment.getApplication();
		// The shadow package info is changed in place before the fragment is created, so the
		// fragment reads this versionName.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commit();
		// The pending transaction is run now, so the fragment's views exist before findViewById
		// looks for the row.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.findViewById(R.id.more_page_row8).performClick();
		return activity;
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		// 1.10 against 1.1 compares part by part as numbers: 1 = 1, then 10 > 1. So the installed
		// version is newer, and no dialog may appear.
		checkWithInstalled("1.10");
		Waits.until(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());

		// 1.0.10 against 1.1: the second part is 0 < 1, so it is older and an update is offered
		// even though its third part is 10.
		checkWithInstalled("1.0.10");
		Waits.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("有新的版本", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}
}
