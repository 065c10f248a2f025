/*
 * Backs the home ViewPager. FragmentPagerAdapter keeps each created fragment in the
 * FragmentManager and reuses it, so getItem runs only when a position has no fragment yet. Page
 * count, page titles and custom tab views all come from TITLES, so adding a title adds a page.
 */
package com.jallerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jallerix.app.R;
import com.jallerix.app.fragment.Main2Fragment;

/**
 * 首页的两个标签页，每页是一个 Main2Fragment；第 1 页对应底部中间的 WiFi 按钮
 */
public class MySimpleAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"浏览器", "WiFi"};
    private final Context mContext;

    public MySimpleAdapter(FragmentManager fm, Context context) {
        // With this behaviour only the visible page reaches RESUMED; the other page stops at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position is ignored, so both pages start out as identical Main2Fragment instances.
        return Main2Fragment.newInstance();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * 标签的自定义视图：只有标题
     */
    public View getTabView(int position) {
        // With a null parent, the layout_ attributes on item_title's root are not applied; the tab
        // supplies its own layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_title, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TITLES[position]);
        return view;
    }
}
