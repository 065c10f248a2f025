/*
 * Renders NetBean entries in a RecyclerView, one item_title row each, and opens the tapped entry
 * in WebViewActivity through the url extra. It serves the home hot list and BookmarkActivity's
 * lists. The list reference is kept as given, so later changes by the caller show only after a
 * notify call.
 */
package com.jallerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerix.app.R;
import com.jallerix.app.activity.WebViewActivity;
import com.jallerix.app.bean.NetBean;

import java.util.List;

/**
 * 标题列表（热搜、历史、书签），点击在 WebViewActivity 打开对应网址
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.Holder> {

    private final Context mContext;
    private final List<NetBean> mList;

    /**
     * BookmarkActivity passes itself as the context, so the browser page opens in the caller's
     * task.
     */
    public SearchListAdapter(Context context, List<NetBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NetBean bean = mList.get(position);
        holder.tvTitle.setText(bean.title);
        // The listener captures the bean bound on this pass, so a recycled row always opens the
        // entry it currently shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Only url is set, so WebViewActivity loads it directly and never builds a search from
            // word.
            intent.putExtra("url", bean.url);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing in onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
