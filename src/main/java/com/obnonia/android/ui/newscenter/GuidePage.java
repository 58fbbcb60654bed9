package com.obnonia.android.ui.newscenter;

import android.content.Context;

/**
 * The guide channel (type 6): charts and pictures, shown as a picture news list (NewsPage finds it
 * in switchItemPicPage).
 */
public class GuidePage extends ItemPicPage {

	public GuidePage(Context ct, String url) {
		super(ct, url);
	}
}
