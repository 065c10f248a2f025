/*
 * Builds the second main tab: a search box with engine shortcuts, a five-column grid of user
 * links, and a vertical list of eight hot-search links. onCreateView inflates the layout, lets
 * initViews wire the buttons to this fragment's onClick and fill the hot list, then loads the grid
 * from the preferences entry "SP_BOOKMARK_NEW". The grid always ends with a "+" tile that exists
 * only in memory. Tapping it opens a dialog, and a confirmed entry is appended to the stored list
 * and redisplayed. Other taps open WebViewActivity, carrying either a "url" extra through goNet or
 * a "word" extra from the search box.
 */
package com.jallerix.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.jallerix.app.R;
import com.jallerix.app.activity.BookmarkActivity;
import com.jallerix.app.activity.WebViewActivity;
import com.jallerix.app.adapter.MyAdapter;
import com.jallerix.app.adapter.SearchListAdapter;
import com.jallerix.app.bean.NetBean;
import com.sytezo.core.utils.PreferencesUtils;
import com.jallerix.app.views.dialog.NetAddDialog;

import java.util.ArrayList;

/**
 * Main2Fragment
 * 搜索、网址网格和热搜列表
 */
public class Main2Fragment extends BaseFragment {
    private View rootView;
    private TextView tv_history,tv_bookmark,tv_google,tv_baidu,tv_search;
    private TextView tv_hot1,tv_hot2,tv_hot3,tv_hot4,tv_hot5,tv_hot6,tv_hot7,tv_hot8;
    private EditText et_content;
    private ProgressBar progressBar;
    private WebView mWebView;
    private RecyclerView mRecyclerView;
    private SearchListAdapter adListAdapter;
    /**
     * Grid backing list and its adapter. After onCreateView, and after each addition, the last
     * element is the "+" sentinel. netBeans must hold the same list the adapter shows, because
     * click positions index into it.
     */
    GridView gridView;
    ArrayList<NetBean> netBeans;
    MyAdapter adapter;

    public static Main2Fragment newInstance() {
        return new Main2Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before the grid setup, so the buttons and the hot list are ready even if
        // loading the grid data fails.
        rootView = inflater.inflate(R.layout.fragment_main2, container, false);
        initViews(rootView);
        initData();
        //gridConfig

        gridView = rootView.findViewById(R.id.my_gride_view);
        //设置每行个数
        gridView.setNumColumns(5);
        // The anonymous subclass captures the full generic type ArrayList<NetBean>, so the stored
        // entry can be read back as a typed list.
        TypeToken<ArrayList<NetBean>> typeToken = new TypeToken<ArrayList<NetBean>>() {
        };
        netBeans = PreferencesUtils.getInstance(mContext).getData("SP_BOOKMARK_NEW", typeToken.getType());
        // Null means nothing has been stored yet. The two default links are added only in memory
        // and never saved. After the first addition the grid is rebuilt from storage alone, so
        // they no longer appear.
        if (netBeans == null) {
            netBeans = new ArrayList<NetBean>();
            netBeans.add(new NetBean("华为", "https://www.vmall.com/index.html?cid=128688"));
            netBeans.add(new NetBean("荣耀", "https://www.honor.com/cn/shop/?cid=1060818&bd_vid=8899369068034801081"));
        }
        // The sentinel is appended after loading and is never written back, because onSure saves
        // before it adds its own "+".
        netBeans.add(new NetBean("+", "+"));
        adapter = new MyAdapter(getActivity(), netBeans);
        gridView.setAdapter(adapter);
        //GridView点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击GridView某个item的时候回调
                if ("+".equals(netBeans.get(position).title)) {
                    // Created on the first "+" tap and reused afterwards. Its listener reads and
                    // writes fragment state directly.
                    if (netAddDialog == null) {
                        netAddDialog = new NetAddDialog(getActivity(), new NetAddDialog.NetAddDialogListener() {
                            @Override
                            public void onSure(String title, String url) {
                                Log.e("Main2Fragment", "title:" + title + "   url:" + url);
                                // An empty field shows a toast and returns early, leaving the
                                // dialog open for correction.
                                if (TextUtils.isEmpty(title)) {
                                    showToast("请输入标题");
                                    return;
                                }
                                if (TextUtils.isEmpty(url)) {
                                    showToast("请输入网址");
                                    return;
                                }
                                TypeToken<ArrayList<NetBean>> typeToken = new TypeToken<ArrayList<NetBean>>() {
                                };
                                // Rereads the stored list rather than copying netBeans, so neither
                                // the sentinel nor the unsaved defaults get persisted.
                                ArrayList<NetBean> upLoaderList = PreferencesUtils.getInstance(mContext).getData("SP_BOOKMARK_NEW", typeToken.getType());
                                if (upLoaderList == null) {
                                    upLoaderList = new ArrayList<>();
                                }
                                upLoaderList.add(new NetBean(title, url));
                                // Must run before the sentinel is added at 324; reversing the
                                // order would store a "+" entry that shows as a second add tile.
                                PreferencesUtils.getInstance(mContext).putData("SP_BOOKMARK_NEW", upLoaderList);
                                if (netAddDialog != null) {
                                    netAddDialog.cancle();
                                }
                                upLoaderList.add(new NetBean("+", "+"));
                                // The adapter and netBeans are switched to the same new list
                                // together, keeping click positions aligned with what is drawn.
                                adapter.setData(upLoaderList);
                                adapter.notifyDataSetChanged();
                                netBeans = upLoaderList;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    netAddDialog.show();
                }else{
                    // Any non-sentinel tile opens its stored url as given; the url is not checked
                    // here.
                    NetBean netBean = netBeans.get(position);
                    goNet(netBean.url);
                }
            }
        });

        return rootView;
    }
    /**
     * Lazily created on the first "+" tap, then reused for the fragment's lifetime.
     */
    NetAddDialog netAddDialog;

    /**
     * Routes the search, engine, bookmark, history and eight hot-link views to this fragment's
     * onClick. It also fills a vertical RecyclerView with eight fixed hot-search entries through
     * SearchListAdapter.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews(View rootView) {
        et_content = rootView.findViewById(R.id.et_content);
        tv_search = rootView.findViewById(R.id.tv_search);
        tv_baidu = rootView.findViewById(R.id.tv_baidu);
        tv_google = rootView.findViewById(R.id.tv_google);
        tv_bookmark = rootView.findViewById(R.id.tv_bookmark);
        tv_history = rootView.findViewById(R.id.tv_history);
        tv_search.setOnClickListener(this);
        tv_baidu.setOnClickListener(this);
        tv_google.setOnClickListener(this);
        tv_bookmark.setOnClickListener(this);
        tv_history.setOnClickListener(this);

        tv_hot1 = rootView.findViewById(R.id.tv_hot1);
        tv_hot2 = rootView.findViewById(R.id.tv_hot2);
        tv_hot3 = rootView.findViewById(R.id.tv_hot3);
        tv_hot4 = rootView.findViewById(R.id.tv_hot4);
        tv_hot5 = rootView.findViewById(R.id.tv_hot5);
        tv_hot6 = rootView.findViewById(R.id.tv_hot6);
        tv_hot7 = rootView.findViewById(R.id.tv_hot7);
        tv_hot8 = rootView.findViewById(R.id.tv_hot8);
        tv_hot1.setOnClickListener(this);
        tv_hot2.setOnClickListener(this);
        tv_hot3.setOnClickListener(this);
        tv_hot4.setOnClickListener(this);
        tv_hot5.setOnClickListener(this);
        tv_hot6.setOnClickListener(this);
        tv_hot7.setOnClickListener(this);
        tv_hot8.setOnClickListener(this);

        mRecyclerView = rootView.findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<NetBean> mList = new ArrayList<>();
        // These URLs repeat those in the tv_hot cases of onClick, in the same order; change both
        // when editing one.
        mList.add(new NetBean("韩国又一次创造历史","https://m.so.com/s?q=%E9%9F%A9%E5%9B%BD%E5%8F%88%E4%B8%80%E6%AC%A1%E5%88%9B%E9%80%A0%E5%8E%86%E5%8F%B2&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("坠毁客机黑匣子内容","https://m.so.com/s?q=%E5%9D%A0%E6%AF%81%E5%AE%A2%E6%9C%BA%E9%BB%91%E5%8C%A3%E5%AD%90%E5%86%85%E5%AE%B9&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("出生三周婴儿被冻死","https://m.so.com/s?q=%E5%87%BA%E7%94%9F3%E5%91%A8%E5%A9%B4%E5%84%BF%E8%A2%AB%E5%86%BB%E6%AD%BB&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("国人挖了4万多隧道","https://m.so.com/s?q=%E5%9B%BD%E4%BA%BA%E6%8C%96%E4%BA%864%E4%B8%87%E5%A4%9A%E9%9A%A7%E9%81%93&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("16岁男孩秃头了","https://m.so.com/s?q=16%E5%B2%81%E7%94%B7%E5%AD%A9%E7%A7%83%E5%A4%B4%E4%BA%86&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("校园毒米让2官罗马","https://m.so.com/s?q=%E6%A0%A1%E5%9B%AD%E6%AF%92%E7%B1%B3%E8%AE%A92%E5%AE%98%E8%90%BD%E9%A9%AC&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("死羊无证屠宰上餐桌","https://m.so.com/s?q=%E6%AD%BB%E7%BE%8A%E6%97%A0%E8%AF%81%E5%B1%A0%E5%AE%B0%E4%B8%8A%E9%A4%90%E6%A1%8C&srcg=cs_huawei_4&src=hotnews-home"));
        mList.add(new NetBean("揭露熊猫耀眼营销号","https://m.so.com/s?q=%E6%8F%AD%E9%9C%B2%E7%86%8A%E7%8C%AB%E8%B0%A3%E8%A8%80%E8%90%A5%E9%94%80%E5%8F%B7&srcg=cs_huawei_4&src=hotnews-home"));
        Log.e("Main2Fragment","mList.size():"+mList.size());
        adListAdapter = new SearchListAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(adListAdapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch below matches the view id. Ids
        // not listed fall through and do nothing.
        super.onClick(v);
        switch (v.getId()) {
            // Opens a fixed page through goNet, the same path the grid tiles use.
            case R.id.tv_google:
                goNet("https://cn.bing.com/");
                break;
            case R.id.tv_baidu:
                goNet("https://m.so.com/?src=home&srcg=cs_huawei_4");
                break;
            // History and bookmarks open the same BookmarkActivity; only the "pageType" extra
            // tells them apart.
            case R.id.tv_history:
                Intent historyIntent = new Intent(getActivity(), BookmarkActivity.class);
                historyIntent.putExtra("pageType", "SP_HISTORY");
                startActivity(historyIntent);
                break;
            case R.id.tv_bookmark:
                Intent bookmarkIntent = new Intent(getActivity(), BookmarkActivity.class);
                bookmarkIntent.putExtra("pageType", "SP_BOOKMARK");
                startActivity(bookmarkIntent);
                break;
            case R.id.tv_search:
                // The raw text is sent as the "word" extra, not turned into a URL, so
                // WebViewActivity receives text rather than an address. Empty input shows a toast
                // and starts nothing.
                String word = et_content.getText().toString();
                if (TextUtils.isEmpty(word)) {
                    showToast("请输入点内容吧");
                    return;
                }
                Intent searchIntent = new Intent(getActivity(), WebViewActivity.class);
                searchIntent.putExtra("word", word);
                startActivity(searchIntent);
                break;
            // Each hot tile opens its fixed search URL, matching the entry at the same index in
            // the initViews list.
            case R.id.tv_hot1:
                goNet("https://m.so.com/s?q=%E9%9F%A9%E5%9B%BD%E5%8F%88%E4%B8%80%E6%AC%A1%E5%88%9B%E9%80%A0%E5%8E%86%E5%8F%B2&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot2:
                goNet("https://m.so.com/s?q=%E5%9D%A0%E6%AF%81%E5%AE%A2%E6%9C%BA%E9%BB%91%E5%8C%A3%E5%AD%90%E5%86%85%E5%AE%B9&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot3:
                goNet("https://m.so.com/s?q=%E5%87%BA%E7%94%9F3%E5%91%A8%E5%A9%B4%E5%84%BF%E8%A2%AB%E5%86%BB%E6%AD%BB&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot4:
                goNet("https://m.so.com/s?q=%E5%9B%BD%E4%BA%BA%E6%8C%96%E4%BA%864%E4%B8%87%E5%A4%9A%E9%9A%A7%E9%81%93&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot5:
                goNet("https://m.so.com/s?q=16%E5%B2%81%E7%94%B7%E5%AD%A9%E7%A7%83%E5%A4%B4%E4%BA%86&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot6:
                goNet("https://m.so.com/s?q=%E6%A0%A1%E5%9B%AD%E6%AF%92%E7%B1%B3%E8%AE%A92%E5%AE%98%E8%90%BD%E9%A9%AC&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot7:
                goNet("https://m.so.com/s?q=%E6%AD%BB%E7%BE%8A%E6%97%A0%E8%AF%81%E5%B1%A0%E5%AE%B0%E4%B8%8A%E9%A4%90%E6%A1%8C&srcg=cs_huawei_4&src=hotnews-home");
                break;
            case R.id.tv_hot8:
                goNet("https://m.so.com/s?q=%E6%8F%AD%E9%9C%B2%E7%86%8A%E7%8C%AB%E8%B0%A3%E8%A8%80%E8%90%A5%E9%94%80%E5%8F%B7&srcg=cs_huawei_4&src=hotnews-home");
                break;
        }

    }

    /**
     * Single launch point for pages: every tile, engine link and hot link passes through here with
     * a "url" extra.
     */
    private void goNet(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    private void initData() {
    }
    /**
     * Returns true and steps the WebView back only when mWebView is non-null and has history;
     * otherwise returns false and does nothing.
     */
    public  boolean webCanGoBack() {
        boolean back = mWebView != null && mWebView.canGoBack();
        if (back) {
            mWebView.goBack();
        }
        return back;
    }
}
