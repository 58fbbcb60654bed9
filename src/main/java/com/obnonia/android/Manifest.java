/*
 * Exposes the app's JPUSH_MESSAGE permission name as a string constant nested under a permission
 * class.
 */
package com.obnonia.android;

/**
 * 申明权限
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.obnonia.android.permission.JPUSH_MESSAGE";
    }
}
