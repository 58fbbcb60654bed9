/*
 * Empty class with no fields or methods, so it scans nothing.
 */
package com.obnonia.android.events;

public class ScanMusic {
}
