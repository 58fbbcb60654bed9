/*
 * Hosts five child fragments, News, Topic, Pic, Interact and Vote, in one frame and switches
 * between them by hiding every attached child and then showing or adding the chosen one. The
 * category list is fetched first. Its first five entries create the five children in tag order,
 * and then the tab at curIndex is shown. curIndex is written to the saved state and read back in
 * onCreate, so after recreation the same tab appears and any child the child fragment manager
 * restored under its tag is reused. Each switch also sets the title text and the right-hand title
 * button, which searches news, toggles the picture layout or is hidden.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.AppFragmentPagerAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.util.QLParser;

import java.util.ArrayList;

public class NewsCenterFragment extends BaseFragment {
    private NewsCenterFragmentAdapter fragmentAdapter;
    @ViewInject(R.id.news_center_fl)
    private FrameLayout news_center_fl;

    private ArrayList<Fragment> fragmentList;
    /**
     * Child tags, indexed the same way as fragmentList and the cases of switchFragment; the tag is
     * how an already attached child is found again.
     */
    private String[] tagArray = {"News", "Topic", "Pic", "Interact", "Vote"};//片区的tag
    /**
     * Categories from the last successful fetch; entries 0 to 4 feed the five children in tag
     * order.
     */
    public ArrayList<NewsCenterCategories.NewsCategory> categorieList;//返回的五个类型频道

    /**
     * Titles of the fetched categories; while it is empty, initData fetches the categories again.
     */
    public ArrayList<String> newsCenterMenuList = new ArrayList<String>();//频道名字数组
    /**
     * Index last passed to switchFragment; it is saved and restored across recreation.
     */
    private int curIndex;// 当前页索引

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.news_center_frame, null);
        ViewUtils.inject(this, view);

        initTitleBar(view);
        return view;
    }

    /**
     * Only the News tab shows the search button, and its click opens search with searchType 1.
     */
    public void setNewsTitleBar() {
        titleTv.setText("新闻");
        rightImgBtn.setImageResource(R.drawable.search);
        rightImgBtn.setVisibility(View.VISIBLE);
        rightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, SearchActivity.class);
                intent.putExtra("searchType", 1);//搜索新闻
                startActivity(intent);
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the bar, and its last click listener stays attached.
     */
    public void setTopicTitleBar() {
        rightImgBtn.setVisibility(View.INVISIBLE);
        titleTv.setText("专题");
    }

    /**
     * Sets only the text; switchFragment sets the button's icon, click handling and visibility for
     * this tab afterwards.
     */
    public void setPicTitleBar() {
        titleTv.setText("组图");
    }

    public void setInteractTitleBar() {
        titleTv.setText("互动");
        rightImgBtn.setVisibility(View.INVISIBLE);
    }

    public void setVoteTitleBar() {
        titleTv.setText("投票");
        rightImgBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /********频道导航*********/
        fragmentList = new ArrayList<Fragment>();
        // A fetch runs only while no category titles are held; both branches fetch, and the flag
        // tells whether saved state exists.
        if (newsCenterMenuList.size() == 0) {
            if (savedInstanceState == null) {
                getNewsCenterCategories(false);
            } else {
                getNewsCenterCategories(true);
            }
        }
    }

    public void refreshSmMode() {
        // Calls onResume directly on the child for curIndex, found by its tag; nothing happens if
        // that child was never added.
        Fragment f = getChildFragmentManager().findFragmentByTag(tagArray[curIndex]);
        if (f != null) {
            f.onResume();
        }
    }

    // 切换子页面
    public void switchFragment(int index) {
        // Children are looked up by tag rather than taken from fragmentList, so children restored
        // by the fragment manager are reused instead of being added a second time.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        NewsFragment newsFragment = (NewsFragment) getChildFragmentManager()
                .findFragmentByTag(tagArray[0]);
        TopicFragment topicFragment = (TopicFragment) getChildFragmentManager()
                .findFragmentByTag(tagArray[1]);
        PicFragment picFragment = (PicFragment) getChildFragmentManager()
                .findFragmentByTag(tagArray[2]);
        InteractFragment interactFragment = (InteractFragment) getChildFragmentManager()
                .findFragmentByTag(tagArray[3]);
        VoteFragment voteFragment = (VoteFragment) getChildFragmentManager()
                .findFragmentByTag(tagArray[4]);
        // The switch is kept off the back stack, so Back does not return to the previous tab.
        transaction.disallowAddToBackStack();

        // Every attached child is hidden first, so only the chosen one is visible after the
        // commit.
        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }
        if (topicFragment != null) {
            transaction.hide(topicFragment);
        }
        if (picFragment != null) {
            transaction.hide(picFragment);
        }
        if (interactFragment != null) {
            transaction.hide(interactFragment);
        }
        if (voteFragment != null) {
            transaction.hide(voteFragment);
        }

        switch (index) {
            case 0:
                setNewsTitleBar();
                if (newsFragment != null) {
                    transaction.show(newsFragment);
                } else {
                    // A child that is not attached yet is added from fragmentList, so the five
                    // fetched children must already be in it.
                    transaction.add(R.id.news_center_fl, fragmentList.get(index),
                            tagArray[index]);
                }
                // commitAllowingStateLoss lets the switch go through even after state was saved,
                // but the change can be dropped if that saved state is later restored.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                setTopicTitleBar();
                if (topicFragment != null) {
                    transaction.show(topicFragment);
                } else {
                    transaction.add(R.id.news_center_fl, fragmentList.get(index),
                            tagArray[index]);
                }
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                if (picFragment != null) {
                    transaction.show(picFragment);
                } else {
                    transaction.add(R.id.news_center_fl, fragmentList.get(index),
                            tagArray[index]);
                }
                transaction.commitAllowingStateLoss();

                setPicTitleBar();
                // The child already attached, restored ones included, is the page that shows.
                final PicFragment picFrag = picFragment != null ? picFragment
                        : (PicFragment) fragmentList.get(index);
                // The icon shows the layout a tap switches to: list mode shows the grid icon and
                // grid mode shows the list icon.
                if (picFrag.mType == PicFragment.LIST_TYPE) {//根据PicFragment的ListViewType调节按键的图标显示
                    rightImgBtn.setImageResource(R.drawable.icon_pic_grid_type);
                } else {
                    rightImgBtn.setImageResource(R.drawable.icon_pic_list_type);
                }
                // This listener replaces the search listener set by the News tab, and each toggle
                // swaps the icon to match the new mode.
                rightImgBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (picFrag.mType == PicFragment.LIST_TYPE) {
                            picFrag.changePicListStyle(PicFragment.GRID_TYPE);
                            rightImgBtn.setImageResource(R.drawable.icon_pic_list_type);
                        } else {
                            picFrag.changePicListStyle(PicFragment.LIST_TYPE);
                            rightImgBtn.setImageResource(R.drawable.icon_pic_grid_type);
                        }
                    }
                });
                rightImgBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                setInteractTitleBar();
                if (interactFragment != null) {
                    transaction.show(interactFragment);
                } else {
                    transaction.add(R.id.news_center_fl, fragmentList.get(index),
                            tagArray[index]);
                }
                transaction.commitAllowingStateLoss();
                break;
            case 4:
                setVoteTitleBar();
                if (voteFragment != null) {
                    transaction.show(voteFragment);
                } else {
                    transaction.add(R.id.news_center_fl, fragmentList.get(index),
                            tagArray[index]);
                }
                transaction.commitAllowingStateLoss();
                break;
        }
        // curIndex takes the new value even for an index outside 0 to 4, which matches no case and
        // commits nothing.
        curIndex = index;
    }


    @Override
    protected void processClick(View v) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {//存索引重建对应的fragment
        // Only the tab index is saved; categories and children are rebuilt or restored from it.
        outState.putInt("index", curIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so curIndex holds the saved tab before any later fetch
        // passes it to switchFragment.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("index")) {
            curIndex = savedInstanceState.getInt("index");
        }
        LogUtils.d("curIndex---" + curIndex);
        super.onCreate(savedInstanceState);
    }

    public void getNewsCenterCategories(final boolean isSaveInstanceState) {
        loadData(HttpRequest.HttpMethod.GET, "http://news-api.example/static/api/news/new_category.json", null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("response_json---" + responseInfo.result);
                        NewsCenterCategories newsCenterCategories = QLParser.parse(
                                responseInfo.result, NewsCenterCategories.class);
                        // Any other retcode leaves the children unbuilt, so no tab is shown.
                        if (newsCenterCategories.retcode == 200) {
                            categorieList = newsCenterCategories.data;
                            newsCenterMenuList.clear();
                            for (NewsCenterCategories.NewsCategory cate : newsCenterCategories.data) {
                                newsCenterMenuList.add(cate.title);
                            }
                            LogUtils.d("initCategory---" + "inNewsCenter");
                            fragmentList.clear();
                            // The first five categories map to the tags in order; a list shorter
                            // than five throws here before any child is shown.
                            Fragment newsFragment = NewsFragment.newInstance(categorieList.get(0));
                            Fragment topicFragment = TopicFragment.newInstance(categorieList.get(1));
                            Fragment picFragment = PicFragment.newInstance(categorieList.get(2));
                            Fragment interactFragment = InteractFragment.newInstance(categorieList.get(3));
                            Fragment voteFragment = VoteFragment.newInstance(categorieList.get(4));

                            fragmentList.add(newsFragment);
                            fragmentList.add(topicFragment);
                            fragmentList.add(picFragment);
                            fragmentList.add(interactFragment);
                            fragmentList.add(voteFragment);
                            // Shows the tab saved before recreation, or tab 0 on a first start.
                            switchFragment(curIndex);

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure is only logged and not retried, so the frame stays empty.
                        LogUtils.d("response_fail---" + msg);
                    }
                });
    }

    /**
     * Pager adapter over fragmentList and tagArray with a fixed count of five; it relies on
     * fragmentList being filled before getItem is called.
     */
    private class NewsCenterFragmentAdapter extends AppFragmentPagerAdapter {

        public NewsCenterFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        protected String getTag(int position) {
            return tagArray[position];
        }
    }
}
