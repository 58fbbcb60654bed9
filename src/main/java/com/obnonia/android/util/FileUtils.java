package com.obnonia.android.util;

import java.io.File;

public class FileUtils {

	/** Creates the directory and its parents if missing. */
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
