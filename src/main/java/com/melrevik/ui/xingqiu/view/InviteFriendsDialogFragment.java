package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.InviteIntensify;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.melrevik.util.AppSettings2;
import com.rendador.FrescoLoader;
import com.rendador.TaskDialogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog with the configured "invite friends" image. Tapping the image opens the invite page; it
 * is shown at most once a day.
 */
public class InviteFriendsDialogFragment extends CustomDialogFragment implements View.OnClickListener {

    /**
     * Preference holding the day (yyyyMMdd) the dialog was last shown.
     */
    private static final String KEY_LAST_SHOWN_DAY = "invite_friends_dialog_day";

    private SimpleDraweeView imageView;

    public static InviteFriendsDialogFragment newInstance(String imageUrl) {
        InviteFriendsDialogFragment fragment = new InviteFriendsDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_img_url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the config has an image and the dialog has not been shown today.
     */
    public static boolean shouldShow(InviteIntensify inviteIntensify) {
        if (inviteIntensify == null || TextUtils.isEmpty(inviteIntensify.inviteImg)) {
            return false;
        }
        return !today().equals(AppSettings2.getString(KEY_LAST_SHOWN_DAY));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xq_red_packet_dialog, container, false);
        imageView = view.findViewById(R.id.iv_hongbao);
        imageView.setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("key_img_url");
        if (TextUtils.isEmpty(url)) {
            dismissAllowingStateLoss();
            return;
        }
        FrescoLoader.loadImage(imageView, url);
        AppSettings2.putString(KEY_LAST_SHOWN_DAY, today());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_hongbao) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                TaskDialogManager.getInstance().inviteFriends(activity, new TaskDialogManager.InviteCallback() {
                    @Override
                    public void onSuccess3() {
                    }

                    @Override
                    public void onError3(Throwable t) {
                    }
                });
            }
        }
        dismissAllowingStateLoss();
    }
}
