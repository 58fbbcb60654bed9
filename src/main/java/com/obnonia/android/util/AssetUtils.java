/*
 * Reads a whole asset file into memory in 1 KB chunks and decodes it as UTF-8, returning an empty
 * string on any I/O failure.
 */
package com.obnonia.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

	/**
	 * 读取assets下的文本文件，读取失败时返回""
	 */
	public static String getAssetString(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// UTF-8 is assumed whatever the file's encoding.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
