// Small working replacement of the SlidingMenu library, written from the app's calls: a FrameLayout holding the menu
// (behind) view below and the content view above. showMenu/showContent/toggle switch which shows: the menu is made
// visible and the content slides aside by the menu's width (to the left for a RIGHT menu), or back. There is no
// swiping: the app opens the menu only from code (TOUCHMODE_NONE); shadow and fade are not drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout menu;
    private final FrameLayout content;
    private int mode = LEFT;
    private int behindOffset;
    private int behindWidth;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        content = new FrameLayout(context);
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        place();
    }

    /** The menu (behind) view; used by SlidingFragmentActivity. */
    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view);
    }

    public View getMenu() {
        return menu;
    }

    /** The content (above) view; used by SlidingFragmentActivity. */
    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) menu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        // no swiping at all (the app sets TOUCHMODE_NONE)
    }

    public void setShadowWidthRes(int resId) {
        // no shadow drawn
    }

    public void setFadeDegree(float degree) {
        // no fade drawn (the app sets 0)
    }

    /** The menu is as wide as the whole width less this offset (unless setBehindWidth gives its width). */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = 0;
        requestLayout();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        place();
    }

    public void showContent() {
        menuShowing = false;
        place();
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    private int menuWidth(int width) {
        return behindWidth > 0 ? behindWidth : Math.max(0, width - behindOffset);
    }

    private void place() {
        menu.setVisibility(menuShowing ? VISIBLE : GONE);
        content.setTranslationX(menuShowing ? (mode == RIGHT ? -1 : 1) * menuWidth(getWidth()) : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        menu.getLayoutParams().width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }
}
