/*
 * Builds and shows a modal, scrollable list of ad-source debug entries, one text row per string in
 * the given order. The first row is emphasised, and later rows are tinted by their bracketed
 * prefix. The caller's onDismiss callback runs in one of two places: at once when there is nothing
 * to show or the activity is finishing, or later from the close button.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 广告源调试信息弹窗
 * 从上到下列出广告请求、竞价、加载等事件
 */
public class AdSourceDebugDialog {

    /**
     * Converts dp to pixels by adding 0.5 before truncating, which rounds half up; for example
     * 16dp at density 1.33 gives 21.28 + 0.5 = 21.78, truncated to 21.
     */
    private static int dp2px(Activity activity, float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void show(final Activity activity, final List<String> infoList, final Runnable onDismiss) {
        // A null or empty list and a null or finishing activity all skip the dialog but still run
        // onDismiss, so work the caller chains after the dialog still happens.
        if (activity == null || activity.isFinishing() || infoList == null || infoList.isEmpty()) {
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }

        // 创建可滚动的内容
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp2px(activity, 16);
        contentLayout.setPadding(padding, padding, padding, padding);

        // 添加每条信息
        for (int i = 0; i < infoList.size(); i++) {
            String info = infoList.get(i);
            TextView infoText = new TextView(activity);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            infoText.setLineSpacing(0, 1.3f);

            // The first entry is styled with spans over its whole length whatever its prefix, so
            // the prefix colouring below applies only from the second entry on.
            if (i == 0) {
                // 第一条加粗高亮显示
                SpannableString spannable = new SpannableString(info);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")),
                                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD),
                                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoText.setText(spannable);
            } else {
                // 其他信息，根据内容设置颜色
                if (info.startsWith("[竞价成功]") || info.startsWith("[加载成功]")) {
                    infoText.setTextColor(Color.parseColor("#4CAF50"));
                } else if (info.startsWith("[竞价失败]") || info.startsWith("[加载失败]")) {
                    infoText.setTextColor(Color.parseColor("#F44336"));
                } else if (info.startsWith("[竞价请求]")) {
                    infoText.setTextColor(Color.parseColor("#2196F3"));
                } else {
                    infoText.setTextColor(Color.parseColor("#333333"));
                }
                infoText.setText(info);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Only rows after the first get a 12dp top margin, so the first row sits directly
            // under the layout's 16dp padding.
            if (i > 0) {
                params.topMargin = dp2px(activity, 12);
            }
            contentLayout.addView(infoText, params);

            // 添加分隔线
            if (i < infoList.size() - 1) {
                TextView divider = new TextView(activity);
                divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
                );
                dividerParams.topMargin = dp2px(activity, 12);
                contentLayout.addView(divider, dividerParams);
            }
        }

        scrollView.addView(contentLayout);

        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle("广告源调试信息 (" + infoList.size() + "条)")
            .setView(scrollView)
            .setCancelable(false)
            .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                }
            });
        builder.show();
    }
}
