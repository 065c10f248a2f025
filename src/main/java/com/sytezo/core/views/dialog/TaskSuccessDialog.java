/*
 * Builds a result dialog that cannot be dismissed by the back key or outside touches and whose
 * layout depends on hasTasks. With more tasks it shows the completed task and a continue button
 * that highlights the next reward. Otherwise it shows the earned amount and a claim button. All
 * display values come through the constructor and are read once by init. The confirm button sends
 * onSure to the listener, while the direct-claim link and the close icon send onCancel, and each
 * dismisses the dialog first.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytezo.core.R;

public class TaskSuccessDialog extends BaseDialog {

    private final boolean hasTasks;
    private final String taskTitle;
    private final String taskReward;
    private final String currentPrice;

    public TaskSuccessDialog(Activity activity, boolean hasTasks,
                              String taskTitle, String taskReward, String currentPrice,
                              CommonDialogListener listener) {
        this.mActivity = activity;
        this.listener = listener;
        this.hasTasks = hasTasks;
        this.taskTitle = taskTitle;
        this.taskReward = taskReward;
        this.currentPrice = currentPrice;
        // The fields are assigned before init() because init reads them to fill in the views.
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Without a live activity or a dialog from super.init(), no content or listeners are set.
        if (mActivity == null || mActivity.isFinishing() || mDialog == null) {
            return;
        }
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_task_success, null);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        View flCard = mDialogView.findViewById(R.id.fl_card);
        TextView tvSubtitle = mDialogView.findViewById(R.id.tv_subtitle);
        LinearLayout llTaskRow = mDialogView.findViewById(R.id.ll_task_row);
        LinearLayout llRewardBox = mDialogView.findViewById(R.id.ll_reward_box);
        TextView tvTaskTitle = mDialogView.findViewById(R.id.tv_task_title);
        TextView tvTaskReward = mDialogView.findViewById(R.id.tv_task_reward);
        TextView tvRewardAmount = mDialogView.findViewById(R.id.tv_reward_amount);
        TextView btnConfirm = mDialogView.findViewById(R.id.btn_confirm);
        TextView tvDirectClaim = mDialogView.findViewById(R.id.tv_direct_claim);
        ImageView ivClose = mDialogView.findViewById(R.id.iv_close);

        if (hasTasks) {
            // Has more tasks
            flCard.setBackgroundResource(R.drawable.bg_continue);
            tvSubtitle.setText("太棒了！你已完成以下任务");
            llTaskRow.setVisibility(View.VISIBLE);
            llRewardBox.setVisibility(View.GONE);
            tvDirectClaim.setVisibility(View.VISIBLE);

            // A null title leaves the layout's own text in place.
            if (taskTitle != null) {
                tvTaskTitle.setText(taskTitle);
            }
            // The task row shows currentPrice, while the button below shows taskReward.
            tvTaskReward.setText("+" + currentPrice);

            // Button text: "继续任务  +reward" with reward in red
            String btnText = "继续任务  +" + taskReward;
            SpannableString spannable = new SpannableString(btnText);
            // The fixed prefix contains no plus sign, so indexOf finds the one before the reward
            // and the red span runs from it to the end: for a reward of "0.5" the text has 10
            // characters, the plus sits at index 6 and "+0.5" is colored.
            int plusIndex = btnText.indexOf("+");
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")),
                    plusIndex, btnText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnConfirm.setText(spannable);
        } else {
            // No more tasks
            flCard.setBackgroundResource(R.drawable.bg_success);
            tvSubtitle.setText("恭喜你获得奖励");
            llTaskRow.setVisibility(View.GONE);
            llRewardBox.setVisibility(View.VISIBLE);
            tvDirectClaim.setVisibility(View.GONE);

            // Here currentPrice is shown as the amount granted, while the task row and the
            // direct-claim link stay hidden.
            tvRewardAmount.setText("+" + currentPrice);
            btnConfirm.setText("确认领取");
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        // The direct-claim link is only visible in the hasTasks layout, so this handler only fires
        // there.
        tvDirectClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
