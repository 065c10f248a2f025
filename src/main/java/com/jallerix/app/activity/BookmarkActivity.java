/*
 * Shows a saved list of NetBean entries that the user can tap. The preference key comes from the
 * pageType extra, and the stored list is read back as ArrayList<NetBean>. SearchListAdapter then
 * opens each tapped entry's url in WebViewActivity. MainActivityTest passes SP_HISTORY or
 * SP_BOOKMARK as the key.
 */
package com.jallerix.app.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.jallerix.app.R;
import com.jallerix.app.adapter.SearchListAdapter;
import com.jallerix.app.bean.NetBean;
import com.sytezo.core.activity.BaseActivity;
import com.sytezo.core.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * 历史 / 书签列表：列出保存在 extra "pageType" 这个键下的网址，点击打开
 */
public class BookmarkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // The anonymous TypeToken keeps the generic element type for Gson. A key with nothing
        // stored yields null, which the adapter line below replaces with an empty list.
        ArrayList<NetBean> list = PreferencesUtils.getInstance(this).getData(getIntent().getStringExtra("pageType"),
                new TypeToken<ArrayList<NetBean>>() {
                }.getType());
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SearchListAdapter(this, list == null ? new ArrayList<>() : list));
    }
}
