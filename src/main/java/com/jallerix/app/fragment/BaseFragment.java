/*
 * Base for page fragments. It keeps the context from onAttach in mContext, offers a Toast helper
 * that ignores empty text or a missing context, and gives an empty onClick for subclasses to
 * override once they register themselves as listeners.
 */
package com.jallerix.app.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 页面 Fragment 基类：上下文、Toast 与点击回调
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected void showToast(String msg) {
        // mContext is null until onAttach, so toasts requested before attachment are dropped
        // silently.
        if (!TextUtils.isEmpty(msg) && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
