/*
 * Shows the result dialog after signing, with the gold earned, a tip, and either a video entry
 * (when adType is 1) or a text ad and an image ad whose required fields are present. newInstance
 * packs everything into arguments. onActivityCreated sizes the window, reads the arguments back
 * and fills the views that onCreateView looked up. Any ad click marks the reward as claimed in
 * AppSettings2 before dismissing, and onDismiss writes false there only when no ad was clicked.
 * Close and ad clicks report events chosen by adType and status.
 */
package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.util.AppSettings2;
import com.rendador.FrescoLoader;
import com.rendador.RewardVideoManager;
import com.we.model.rewardvideo.RewardVideoModel;
import com.facebook.common.util.UriUtil;

public class SignAdDoneDialogFragment extends CustomDialogFragment implements View.OnClickListener {

    private SimpleDraweeView topAdImage;
    private TextView topAdDesc;
    private CapsuleButton topAdButton;
    private SimpleDraweeView bottomAdImage;
    private View videoAdLayout;
    private LinearLayout goldLayout;
    private TextView goldText;
    private TextView tipText;
    private ImageView iconView;
    private View topAdLayout;

    private XQTaskGoldEntity.AdConfDetail bottomAd;
    private XQTaskGoldEntity.AdConfDetail topAd;
    private int adType; // 视频类型为1

    private int status; // 签到结果状态
    /**
     * Set by any ad click, so onDismiss leaves the saved claimed flag alone.
     */
    private boolean rewardClaimed = false;

    public static SignAdDoneDialogFragment newInstance(int gold, String tips,
                                                       XQTaskGoldEntity.AdConfDetail topAdDetail, XQTaskGoldEntity.AdConfDetail bottomAdDetail, int adType, int status) {
        SignAdDoneDialogFragment fragment = new SignAdDoneDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_gold", gold);
        args.putString("key_tip", tips);
        args.putSerializable("key_ad_top", topAdDetail);
        args.putSerializable("key_ad_bottom", bottomAdDetail);
        args.putSerializable("key_ad_type", adType);
        args.putSerializable("key_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = super.getActivity();
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xq_task_sign_done, container, false);
        goldLayout = view.findViewById(R.id.ll_gold);
        goldText = view.findViewById(R.id.tv_gold);
        tipText = view.findViewById(R.id.tv_tip1);
        iconView = view.findViewById(R.id.iv_icon);

        view.findViewById(R.id.iv_close).setOnClickListener(this);

        bottomAdImage = view.findViewById(R.id.imgAdBottom);
        bottomAdImage.setOnClickListener(this);

        topAdLayout = view.findViewById(R.id.layAdTop);
        topAdImage = view.findViewById(R.id.imgAdTop);
        topAdDesc = view.findViewById(R.id.tvTopAdDesc);
        topAdButton = view.findViewById(R.id.btnTopAd);
        topAdLayout.setOnClickListener(this);

        videoAdLayout = view.findViewById(R.id.layAdVideo);
        videoAdLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity act = super.getActivity();
        WindowManager wm = act.getWindowManager();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();

            // The window width is the screen width less the margin on each side. For example, a
            // 1080px display with xq_reward_margin at 40px gives 1000px; the height wraps the
            // content.
            Window dlgWindow = getDialog().getWindow();
            if (dlgWindow != null && display != null) {
                int margin = super.getResources().getDimensionPixelSize(R.dimen.xq_reward_margin) * 2;
                dlgWindow.setLayout(display.getWidth() - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
                dlgWindow.getAttributes().windowAnimations = R.style.AdDialog_Anima;
            }
        }

        Bundle args = getArguments();
        // Without arguments the dialog closes at once; the window sizing above has already run.
        if (args == null) {
            dismissAllowingStateLoss();

            return;
        }

        status = args.getInt("key_status", 0);
        // status 1 swaps the icon for the double reward image; other values keep the layout's
        // icon.
        if (status == 1) {
            iconView.setImageResource(R.drawable.dialog_double_reward);
        }

        int gold = args.getInt("key_gold", 0);
        String tip = args.getString("key_tip", "");
        try {
            // If reading or casting either ad fails, the dialog closes before any content is
            // filled.
            topAd = (XQTaskGoldEntity.AdConfDetail) args.getSerializable("key_ad_top");
            bottomAd = (XQTaskGoldEntity.AdConfDetail) args.getSerializable("key_ad_bottom");
        } catch (Exception e) {
            e.printStackTrace();
            dismissAllowingStateLoss();

            return;
        }

        goldLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        goldText.setText(getString(R.string.clean_up_gold, gold));
        // The tip may contain HTML markup; if parsing throws, it is shown as plain text.
        try {
            tipText.setText(Html.fromHtml(tip));
        } catch (Exception e) {
            e.printStackTrace();
            tipText.setText(tip);
        }

        StatisticReporter.report("xq_guidefinish_show");

        // 视频
        try {
            // If no ad type was stored, unboxing the null throws. The exception is caught and
            // adType stays 0, so the text and image ads are tried. For adType 1 the method returns
            // here, and neither ad area is filled.
            adType = (Integer) args.getSerializable("key_ad_type");
            if (adType == 1) {
                videoAdLayout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 文字广告
        if (topAd != null && topAd.topicItem != null && !TextUtils.isEmpty(topAd.img)
                && !TextUtils.isEmpty(topAd.content) && !TextUtils.isEmpty(topAd.bottonText)) {
            topAdLayout.setVisibility(View.VISIBLE);
            FrescoLoader.loadThumbnail(topAdImage, topAd.img);
            topAdDesc.setText(topAd.content);
            topAdButton.setText(topAd.bottonText);
        }
        // 位图广告
        if (bottomAd != null && bottomAd.topicItem != null && !TextUtils.isEmpty(bottomAd.img)) {
            bottomAdImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bottomAd.img)) {
                bottomAdImage.setImageURI(UriUtil.parseUriOrNull(bottomAd.img));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close dismisses first, then reports using the adType and status read in
                // onActivityCreated.
                dismissAllowingStateLoss();
                trackCloseClick();
                break;
            case R.id.layAdTop:
                // The flag is set in both the field and AppSettings2 before dismissing, so
                // onDismiss sees the claim whenever it runs and does not reset the saved value.
                rewardClaimed = true;
                AppSettings2.setRewardClaimed(true);
                dismissAllowingStateLoss();

                openTopicAd(topAd);
                trackTextAdClick();
                break;
            case R.id.imgAdBottom:
                rewardClaimed = true;
                AppSettings2.setRewardClaimed(true);
                dismissAllowingStateLoss();

                openTopicAd(bottomAd);
                trackBannerAdClick();

                break;
            case R.id.layAdVideo:
                rewardClaimed = true;
                AppSettings2.setRewardClaimed(true);
                dismissAllowingStateLoss();

                RewardVideoModel.openRewardVideo(getActivity());
                RewardVideoManager.getInstance().setState(3);
                StatisticReporter.report("xq_signin_video_double_click");
                break;
        }

    }

    /**
     * Launches the ad's topic through TopicLauncher; a null ad or topic item does nothing.
     */
    private void openTopicAd(XQTaskGoldEntity.AdConfDetail ad) {
        if (ad == null || ad.topicItem == null) {
            return;
        }

        TopicLauncher.shareTopic(getActivity(), ad.topicItem, "");
    }

    /**
     * 关闭按钮打点
     */
    private void trackCloseClick() {
        // Video dialogs report one close event regardless of status. Otherwise status 0 and status
        // 1 each have their own event, and any other value reports nothing.
        if (adType == 1) {
            // 视频广告
            StatisticReporter.report("xq_signin_video_close_click");
        } else {
            if (status == 0) {
                // 普通点击
                StatisticReporter.report("xq_signin_dialog_close");
            } else if (status == 1) {
                // 翻倍点击
                StatisticReporter.report("xq_signin_double_close");
            }
        }
    }

    /**
     * 文字广告打点
     */
    private void trackTextAdClick() {
        // Same split as the close event: status 0 and 1 pick different events, and any other value
        // reports nothing.
        if (status == 0) {
            StatisticReporter.report("xq_signin_dialog_textad_click");
        } else if (status == 1) {
            StatisticReporter.report("xq_signin_double_textad_click");
        }
    }

    /**
     * 位图广告打点
     */
    private void trackBannerAdClick() {
        // Mirrors trackTextAdClick for the image ad.
        if (status == 0) {
            StatisticReporter.report("xq_signin_dialog_bannerad_click");
        } else if (status == 1) {
            StatisticReporter.report("xq_signin_double_bannerad_click");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal without an ad click stores false, overwriting an earlier true in
        // AppSettings2.
        if (!rewardClaimed) {
            AppSettings2.setRewardClaimed(false);
        }
    }
}
