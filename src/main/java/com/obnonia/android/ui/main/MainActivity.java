/*
 * Hosts the main screen inside a sliding-menu activity, with a menu fragment behind the content
 * and a home fragment in front; later code finds them by the tags Menu and Home. The menu sits on
 * the right and is not opened by dragging the content. The activity registers with AppManager when
 * created and leaves it when destroyed. A second back press within two seconds finishes every
 * activity AppManager tracks. Activity results and resumes are passed on to the home fragment, and
 * showGuideImage lays help images over the whole content area.
 */
package com.obnonia.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obnonia.android.R;
import com.obnonia.android.util.AppManager;
import com.obnonia.android.util.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SlidingFragmentActivity {

    private MenuFragment mMenuFragment;
    private HomeFragment2 mHomeFragment;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always counts as more than two seconds later.
     */
    private long exitTime;

    /**
     * 引导页id
     */
    public final static int HELP_1 = 1;
    /**
     * Each help id selects one drawable in showGuideImage and one preference flag that is saved
     * when its overlay is tapped.
     */
    public final static int HELP_2 = 2;
    public final static int HELP_3 = 3;
    public final static int HELP_4 = 4;
    /**
     * The content frame. The guide overlays go into its parent, not into the frame itself.
     */
    private FrameLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before any content view is set, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setBehindContentView(R.layout.menu_frame);
        setContentView(R.layout.content_frame);
        rootView = (FrameLayout) findViewById(R.id.content_frame);
        AppManager.getAppManager().addActivity(this);
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.0f); // 侧滑时屏幕阴影深度
        sm.setBehindWidth(350);
        // TOUCHMODE_NONE means a swipe on the content does not open the menu.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // After a recreation the fragment manager restores both fragments itself, so they are
        // created and added only on a fresh start. In that case the two fields stay null until the
        // getters look the fragments up by tag.
        if (savedInstanceState == null) {
            mMenuFragment = new MenuFragment();
            mHomeFragment = new HomeFragment2();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuFragment, "Menu").commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mHomeFragment, "Home")
                    .commit();
        }

        // Places the menu on the right side of the content.
        sm.setMode(SlidingMenu.RIGHT);
    }

    /**
     * The content frame's parent must be a FrameLayout, otherwise nothing is shown. An id outside
     * HELP_1 to HELP_4 adds a blank overlay that still removes itself when tapped and saves no
     * flag.
     */
    public void showGuideImage(int type) {
        // 获得父布局
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) viewParent;
            final ImageView guideImage = new ImageView(this);
            // The overlay matches the parent's size, and FIT_XY stretches the help image to fill
            // it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(params);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            switch (type) {
                case HELP_1:
                    guideImage.setImageResource(R.drawable.help_1);
                    break;
                case HELP_2:
                    guideImage.setImageResource(R.drawable.help_2);
                    break;
                case HELP_3:
                    guideImage.setImageResource(R.drawable.help_3);
                    break;
                case HELP_4:
                    guideImage.setImageResource(R.drawable.help_4);
                    break;
            }
            guideImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping removes the overlay and records that the page was seen. Ids 1 to 4
                    // save help_page_function, help_page_news, help_page_service and help_page_gov
                    // respectively.
                    frameLayout.removeView(guideImage);
                    switch (type) {
                        case HELP_1:
                            SharePrefUtil.saveBoolean(MainActivity.this, "help_page_function", true);
                            break;
                        case HELP_2:
                            guideImage.setImageResource(R.drawable.help_2);
                            SharePrefUtil.saveBoolean(MainActivity.this, "help_page_news", true);
                            break;
                        case HELP_3:
                            guideImage.setImageResource(R.drawable.help_3);
                            SharePrefUtil.saveBoolean(MainActivity.this, "help_page_service", true);
                            break;
                        case HELP_4:

                            guideImage.setImageResource(R.drawable.help_4);
                            SharePrefUtil.saveBoolean(MainActivity.this, "help_page_gov", true);
                            break;
                        default:
                            break;
                    }
                }
            });
            // 向父布局中添加帮助图层
            frameLayout.addView(guideImage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // The home fragment's onResume is invoked directly, ahead of the activity's own resume.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");
        if (fragment != null) {
            fragment.onResume();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ShareSDK.stopSDK(this);
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // Example: with exitTime at 9000 ms, a press at 10000 ms is 1000 ms later and finishes
            // all activities. A press at 12000 ms is 3000 ms later, so it only shows the hint
            // again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            else {
                AppManager.getAppManager().finishAllActivity();
            }
            // A back press is consumed in both branches, so the default back handling does not
            // run; all other keys go to the superclass.
            flag = true;
        }
        else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    /**
     * The fragment is looked up by tag on every call, so the result holds even after a recreation
     * that left the field unset. It returns null if no fragment has that tag.
     */
    public MenuFragment getMenuFragment() {
        mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("Menu");
        return mMenuFragment;
    }

    public HomeFragment2 getHomeFragment() {
        mHomeFragment = (HomeFragment2) getSupportFragmentManager().findFragmentByTag("Home");
        return mHomeFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the home fragment first, then the activity's own handling
        // runs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
