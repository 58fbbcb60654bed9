/*
 * ShareSDK onekeyshare callback whose onShare leaves each platform's share parameters unchanged.
 */
package com.obnonia.android.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
