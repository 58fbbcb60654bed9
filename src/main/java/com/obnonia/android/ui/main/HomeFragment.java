/*
 * Hosts a bottom radio-button tab bar that drives a pager of child fragments, one per tab.
 * initView inflates the layout and injects the annotated views, then initData builds a
 * TabPagerAdapter on the child fragment manager and maps each checked radio id to a pager
 * position. The last checked id is kept in curCheckId, saved under "tab_checkid" and read back in
 * onCreate, then applied with mainRg.check at the end of initData. The typed getters find child
 * fragments by the same tag strings that TabPagerAdapter.getTag returns from tagArray.
 */
package com.obnonia.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.AppFragmentPagerAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.ui.function.FunctionFragment;
import com.obnonia.android.ui.govaffairs.GovAffairsFragment;
import com.obnonia.android.ui.newscenter.NewsCenterFragment;
import com.obnonia.android.ui.setting.SettingFragment;
import com.obnonia.android.ui.smartservice.SmartServiceFragment;
import com.obnonia.android.view.CustomViewPager;

/**
 * 主页Fragment
 * 
 */
public class HomeFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in initView, so these view fields stay null until that call has
	 * run.
	 */
	@ViewInject(R.id.main_radio)
	private RadioGroup mainRg;
	@ViewInject(R.id.rb_function)
	private RadioButton functionRb;
	@ViewInject(R.id.rb_news_center)
	private RadioButton newsCenterRb;
	@ViewInject(R.id.rb_smart_service)
	private RadioButton smartServiceRb;
	@ViewInject(R.id.rb_setting)
	private RadioButton settingRb;

	@ViewInject(R.id.viewpager)
	private CustomViewPager viewPager;

	private MenuFragment menuFragment;
	private int[] iconArray = { R.drawable.icon_http, R.drawable.icon_http,
			R.drawable.icon_http, R.drawable.icon_http, R.drawable.icon_http };
	/**
	 * Order matches the positions in TabPagerAdapter.getItem, and its length of five is the
	 * adapter's page count.
	 */
	private static final String[] tagArray = { //
	"Function", //
			"NewsCenter", //
			"SmartService", //
			"GovAffairs", //
			"Setting", //
	};
	/**
	 * Defaults to the Function tab; replaced by a restored value in onCreate and by every radio
	 * change.
	 */
	private int curCheckId = R.id.rb_function;
	private TabPagerAdapter mFragmentPagerAdapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home2, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public TabPagerAdapter getmFragmentPagerAdapter() {
		return mFragmentPagerAdapter;
	}

	public void setmFragmentPagerAdapter(TabPagerAdapter mFragmentPagerAdapter) {
		this.mFragmentPagerAdapter = mFragmentPagerAdapter;
	}

	/**
	 * Returns null while no child fragment carries this tag, so callers must check before use.
	 */
	public FunctionFragment getFunctionFragment() {
		return (FunctionFragment) this
				.getChildFragmentManager().findFragmentByTag("Function");
	}

	public NewsCenterFragment getNewsCenterFragment() {
		return (NewsCenterFragment) this
				.getChildFragmentManager().findFragmentByTag("NewsCenter");
	}

	public SmartServiceFragment getSmartServiceFragment() {
		return (SmartServiceFragment) this
				.getChildFragmentManager().findFragmentByTag("SmartService");
	}

	public GovAffairsFragment getGovAffairsFragment() {
		return (GovAffairsFragment) this
				.getChildFragmentManager().findFragmentByTag("GovAffairs");
	}

	public SettingFragment getSettingFragment() {
		return (SettingFragment) this
				.getChildFragmentManager().findFragmentByTag("Setting");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The menu fragment lives in the activity's fragment manager under tag "Menu"; the cast
		// requires the host activity to be a MainActivity.
		menuFragment = (MenuFragment) ((MainActivity) getActivity())
				.getSupportFragmentManager().findFragmentByTag("Menu");
		// Using the child fragment manager keeps the pages as children of this fragment, which is
		// where the tag getters search.
		mFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(mFragmentPagerAdapter);
		// Scrolling is switched off so the page changes only through the radio tabs.
		viewPager.setScrollable(false);
		viewPager.setOffscreenPageLimit(0);

		mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LogUtils.d(checkedId + "");
				// Maps radio ids to pager positions; for example rb_setting selects position 4,
				// and no radio case selects position 3.
				switch (checkedId) {
				case R.id.rb_function:
					viewPager.setCurrentItem(0, false);
					break;
				case R.id.rb_news_center:
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.rb_smart_service:
					viewPager.setCurrentItem(2, false);
					break;
				case R.id.rb_setting:
					viewPager.setCurrentItem(4, false);
					break;
				default:
					break;
				}
				// Remembered so onSaveInstanceState can store the tab the user last chose.
				curCheckId = checkedId;
			}
		});
		// Applies the remembered tab through the listener set just above.
		mainRg.check(curCheckId);
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("tab_checkid", curCheckId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so curCheckId already holds the saved tab when the view
		// is set up.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("tab_checkid")) {
			curCheckId = savedInstanceState.getInt("tab_checkid");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates a new fragment for each requested position; tags come from tagArray by the same
	 * index.
	 */
	class TabPagerAdapter extends AppFragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getmCurrentPrimaryItem() {
			return mCurrentPrimaryItem;
		}

		public void setmCurrentPrimaryItem(Fragment mCurrentPrimaryItem) {
			this.mCurrentPrimaryItem = mCurrentPrimaryItem;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 4 leave this null and return no fragment.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FunctionFragment();
				break;
			case 1:
				fragment = new NewsCenterFragment();
				break;
			case 2:
				fragment = new SmartServiceFragment();
				break;
			case 3:
				fragment = new GovAffairsFragment();
				break;
			case 4:
				fragment = new SettingFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tagArray.length;
		}

		@Override
		protected String getTag(int position) {
			return tagArray[position];
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Function fragment receives activity results here, and only when it has been
		// added.
		FunctionFragment fragment = getFunctionFragment();
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
