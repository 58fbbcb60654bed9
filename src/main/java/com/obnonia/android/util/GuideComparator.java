/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.obnonia.android.util;

public class GuideComparator {

}
