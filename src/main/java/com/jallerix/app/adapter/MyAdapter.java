/*
 * Feeds a GridView one item_title cell per NetBean, showing its title and reusing recycled cells.
 * getItem returns the NetBean itself, so item click handlers can read its url.
 */
package com.jallerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallerix.app.R;
import com.jallerix.app.bean.NetBean;

import java.util.ArrayList;

/**
 * 网址网格：每格显示网站标题，"+" 格用于添加
 */
public class MyAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<NetBean> mData;

    public MyAdapter(Context context, ArrayList<NetBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Swaps only the reference and does not notify, so callers must call notifyDataSetChanged for
     * the grid to redraw.
     */
    public void setData(ArrayList<NetBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the NetBean itself; MainActivityTest casts getItem(0) back to NetBean to read
        // the saved title.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes when entries are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated layout, and only the title text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mData.get(position).title);
        return convertView;
    }
}
