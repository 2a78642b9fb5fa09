/*
 * Shows the result of a daily check-in as a dialog-styled activity and picks one of two layouts
 * from the TaskModel in the launching intent. On days 2, 5 and 7 with a non-empty redirect it
 * shows a gift view that can be left only through its two buttons. Otherwise it shows a success
 * view with the earned points highlighted and, when a TopicItem extra is present, a topic card.
 * All buttons share one click listener, and the canClose flag set by whichever view is built
 * decides whether back closes the activity.
 */
package com.melrevik.ui.usercenter.view.customview;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.view.activity.PointMallActivity;

public class CheckinDialog extends BaseActivity {

    /**
     * Set only in the gift view, to 2, 5 or 7, and appended to the statistic key sent when the
     * gift is opened.
     */
    private int giftDays;

    /**
     * False in the gift view and true in the success view; onBackPressed ignores back while it is
     * false.
     */
    private boolean canClose;
    private TopicItem topicItem;
    private TaskModel taskModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both early exits finish before any layout is set, so the show methods can rely on
        // taskModel being non-null.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            finish();
            return;
        }
        taskModel = (TaskModel) extra.getSerializable("taskmodel");
        if (taskModel == null) {
            finish();
            return;
        }
        moveAnimed = true;
        int dayKey = taskModel.days;
        // Only these three streak lengths take the gift path; any other day count, or an empty
        // redirect, falls through to the plain success view.
        boolean giftKey = dayKey == 2 ||dayKey == 5 ||dayKey == 7;
        if(giftKey && !TextUtils.isEmpty(taskModel.dbredirect)){//连续n天 送礼物
            showGiftView();
        }else {//普通签到成功
            showCheckinSuccessView();
        }
    }

    private void showGiftView() {
        setContentView(R.layout.check_in_gift_open_dialog);
        canClose = false;
        // Together with the back handling, this means touching outside cannot dismiss the gift
        // view.
        setFinishOnTouchOutside(false);

        int contentId;
        int giftIcon;
        switch (taskModel.days) {
            // The default label shares case 2 so giftIcon and contentId are definitely assigned on
            // every path, as Java requires before they are read; onCreate only reaches this switch
            // with 2, 5 or 7.
            default:
            case 2:
                giftDays = 2;
                giftIcon = R.drawable.dialog_task_gift_a;
                contentId = R.string.gift_silver;
                break;
            case 5:
                giftDays = 5;
                giftIcon = R.drawable.dialog_task_gift_b;
                contentId = R.string.gift_gold;
                break;
            case 7:
                giftDays = 7;
                giftIcon = R.drawable.dialog_task_gift_c;
                contentId = R.string.gift_diamond;
                break;
        }

        ImageView giftImageView = findViewById(R.id.iv_gift);
        giftImageView.setImageResource(giftIcon);

        TextView contentTextView = findViewById(R.id.tv_content);
        // The gift name is formatted into the congratulation string, and the result is parsed as
        // HTML so markup in the resource is rendered.
        contentTextView.setText(Html.fromHtml(getString(R.string.congratulate_to_get_gift, getString(contentId))));

        findViewById(R.id.btn_give_up).setOnClickListener(clickListener);
        findViewById(R.id.btn_open_gift).setOnClickListener(clickListener);
    }

    private void showCheckinSuccessView() {
        setContentView(R.layout.layout_checkin_dialog);
        canClose = true;
        TextView tip = findViewById(R.id.tv_checkin_success);
        String tipStr = getString(R.string.checkin_success_desc, taskModel.pointValue);
        try {
            int score = taskModel.pointValue;
            // The highlight spans every character of the number. For
            // example, 15 styles index..index+2.
            int len = ("" + score).length();
            SpannableString ss = new SpannableString(tipStr);
            // If the formatted text does not contain the digits, indexOf yields -1 and setSpan
            // throws, and the catch below shows the unstyled text instead.
            int index = tipStr.indexOf("" + score);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.checkin_point));
            ss.setSpan(ass, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcs = new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.checkin_point_color));
            // SpannableString text cannot be edited, so the differing inclusive and exclusive
            // flags of the two spans have no visible effect here.
            ss.setSpan(fcs, index, index + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tip.setText(ss);
        } catch (Exception e) {
            tip.setText(tipStr);
        }

        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.btn_to_taskcenter).setOnClickListener(clickListener);

        // The topic card is optional: without extras or a topicmodel entry, the layout keeps its
        // default no-topic buttons.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return;
        }

        topicItem = (TopicItem) extra.getSerializable("topicmodel");
        if (topicItem == null) {
            return;
        }

        LinearLayout topicLayout = findViewById(R.id.topic_content);
        topicLayout.setVisibility(View.VISIBLE);
        // The topic card and the no-topic button row replace each other, so only one of them is
        // visible.
        findViewById(R.id.bottom_btn_notopic).setVisibility(View.GONE);

        ImageView topicImage = findViewById(R.id.topic_image);
        topicImage.setImageURI(UriUtil.parseUriOrNull(topicItem.img_url));

        TextView topicTitle = findViewById(R.id.tv_topic_title);
        topicTitle.setText(topicItem.title);

        // Topic listeners are attached only after topicItem is known to be non-null, so the click
        // handler can pass it straight to TopicLauncher.
        topicLayout.setOnClickListener(clickListener);
        findViewById(R.id.open_topic).setOnClickListener(clickListener);
    }

    private void openGift() {
        String redirect = taskModel.dbredirect;
        // Repeats the condition onCreate checks, so no intent is ever built from an empty
        // redirect.
        if (TextUtils.isEmpty(redirect)) return;
        // After the point mall opens, the reported key ends with giftDays; on a five-day streak it
        // ends in _5.
        startActivity(PointMallActivity.buildIntentWithRedirect(redirect));
        //发送指定的埋点信息.
        StatisticReporter.report("usercenter_zhuanjifen_baoxiang_" + giftDays);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the gift view is shown, which leaves give-up and open
        // as its only exits.
        if (canClose) {
            super.onBackPressed();
        }
    }

    /**
     * Initialised with the instance, before onCreate runs, so it is non-null when the show methods
     * attach it. Every handled branch finishes the dialog, and give-up and close do nothing else.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_give_up:
                case R.id.btn_close:
                    finish();
                    break;

                case R.id.btn_open_gift:
                    openGift();
                    // openGift starts the mall before finish, so the new activity is launched
                    // while this one is still alive.
                    finish();
                    break;

                case R.id.topic_content:
                case R.id.open_topic:
                    TopicLauncher.shareTopic(CheckinDialog.this, topicItem, "checkin");
                    StatisticReporter.report("usercenter_qiandao_gonggao");
                    finish();
                    break;

                case R.id.btn_to_taskcenter:
                    startActivity(PointMallActivity.buildIntent());
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
