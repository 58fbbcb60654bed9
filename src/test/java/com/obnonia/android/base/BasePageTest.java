/*
 * Tests BasePage's loading view through a minimal subclass whose content is the loading layout.
 * load() issues a GET through loadData and spins the main looper until onFailure records its
 * message. One test checks that a failed first load shows the failure text with the spinner gone,
 * and that a tap hides it and reaches processClick. The other checks that an empty url fails
 * through the callback and leaves an already dismissed loading view hidden.
 */
package com.obnonia.android.base;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BasePageTest {

	/** A page whose content is the loading view; its failure path dismisses it, as FunctionPage's does. */
	static class Page extends BasePage {
		String failure;
		int clicked;

		Page(Activity ct) {
			super(ct);
		}

		@Override
		protected View initView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.layout_loading, null);
		}

		@Override
		public void initData() {
		}

		@Override
		protected void processClick(View v) {
			// Records the id of the clicked view, so a test can tell which view reached the page's
			// click handling.
			clicked = v.getId();
		}

		void load(String url) {
			loadData(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					fail("no server answers there");
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingView();
					failure = String.valueOf(msg);
				}
			});
			// Waits up to 200 rounds of 50 ms, about ten real seconds. Each round idles the main
			// looper so a reply posted from the request's thread runs here.
			for (int i = 0; i < 200 && failure == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			assertNotNull("onFailure was called", failure);
		}
	}

	@Test
	public void aFailedFirstLoadShowsTheLoadFailViewAndATapHidesIt() {
		Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
		View loading = page.getContentView().findViewById(R.id.loading_view);
		// A loopback address on port 1, where the test expects the connection to fail and
		// onFailure to run.
		page.load("http://127.0.0.1:1/");
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.pb_loading).getVisibility());
		assertEquals("加载失败，点击重试", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
		loading.performClick();
		assertEquals(View.GONE, loading.getVisibility());
		// The tap reaches processClick with the loading view's own id.
		assertEquals(R.id.loading_view, page.clicked);
	}

	@Test
	public void anEmptyUrlFailsThroughTheCallbackAndAShownPageGetsNoFailView() {
		Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
		// Dismissing first makes the page count as already shown before the failing load.
		page.dismissLoadingView();
		page.load("");
		assertEquals("url is empty", page.failure);
		assertEquals(View.GONE, page.getContentView().findViewById(R.id.loading_view).getVisibility());
	}
}
