/*
 * Holds one public, mutable static flag, isChange, initialised to true.
 */
package com.obnonia.android.widget;

public class uitil {
	public static boolean isChange = true;
}
