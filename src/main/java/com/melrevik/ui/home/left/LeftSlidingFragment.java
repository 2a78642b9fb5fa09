package com.melrevik.ui.home.left;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.PrivateInfoActivity;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.gift.GiftCenterActivity;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.GetAvartarEvent;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.melrevik.ui.feedback.FeedBackActivity;
import com.melrevik.ui.mygame.MyGameActivity;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.usercenter.view.activity.PointMallActivity;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;

import de.greenrobot.event.EventBus;

/**
 * Left drawer of the home screen: the account (avatar and name, or a login prompt), the daily
 * check-in with the task progress driven by {@link SignInPresenter}, and entries to the task
 * center, points mall, gifts, my games, feedback and settings.
 */
public class LeftSlidingFragment extends Fragment implements SignInView {

    private SignInPresenter presenter;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView checkInView;
    private TextView taskProgressView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = dp(16);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(0xffffffff);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding * 2, padding, padding);
        scroll.addView(root);

        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new SimpleDraweeView(inflater.getContext());
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        header.addView(avatarView, new LinearLayout.LayoutParams(dp(56), dp(56)));
        nameView = new TextView(inflater.getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nameView.setPadding(padding, 0, 0, 0);
        header.addView(nameView);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    startActivity(new Intent(getActivity(), PrivateInfoActivity.class));
                } else {
                    UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
                }
            }
        });
        root.addView(header);

        checkInView = addEntry(root, "签到", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkIn();
            }
        });
        taskProgressView = addEntry(root, "任务中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TaskCenterActivity.newIntent(getActivity()));
            }
        });
        addEntry(root, "积分商城", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PointMallActivity.buildIntent());
            }
        });
        addEntry(root, "礼包中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GiftCenterActivity.class));
            }
        });
        addEntry(root, "我的游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyGameActivity.class));
            }
        });
        addEntry(root, "意见反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        addEntry(root, "设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        presenter = new SignInPresenter();
        presenter.setView(this);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.hideAuthorityTip();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the stored account: avatar, name and check-in state, or the login prompt.
     */
    public void refreshUserInfo() {
        if (avatarView == null) {
            return;
        }
        Account account = Account.getExistedInstance();
        if (isLoggedIn()) {
            String avatar = account.getUserInfo(6, AppContext.getContext());
            avatarView.setImageURI(TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
            nameView.setText(account.getUserInfo(1, AppContext.getContext()));
            if (account.isLocalAccountCheckin(AppContext.getContext())) {
                showAlreadySignedIn();
            } else {
                checkInView.setText("签到");
                checkInView.setEnabled(true);
            }
        } else {
            avatarView.setImageURI((Uri) null);
            nameView.setText("点击登录");
            checkInView.setText("签到");
            checkInView.setEnabled(true);
            taskProgressView.setText("任务中心");
        }
    }

    /**
     * Reloads the task progress of the signed-in account.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.loadTasks();
        }
    }

    private boolean isLoggedIn() {
        return Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext());
    }

    public void onEventMainThread(SignInResultEvent event) {
        refreshUserInfo();
        refreshData();
    }

    public void onEventMainThread(SignOutResultEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(GetAvartarEvent event) {
        refreshUserInfo();
    }

    @Override
    public void showAlreadySignedIn() {
        checkInView.setText("已签到");
        checkInView.setEnabled(false);
    }

    @Override
    public void showSigningIn() {
        checkInView.setText("签到中...");
        checkInView.setEnabled(false);
    }

    @Override
    public void showSignedIn() {
        showAlreadySignedIn();
    }

    @Override
    public void updateTaskProgress(int done, int total) {
        taskProgressView.setText("任务中心  " + done + "/" + total);
    }

    @Override
    public void onLoginRequired() {
        UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
    }

    @Override
    public void showTaskProgress() {
        refreshData();
    }

    @Override
    public void showCheckinLoading() {
        showSigningIn();
    }

    private TextView addEntry(LinearLayout root, CharSequence title, View.OnClickListener listener) {
        TextView entry = new TextView(getActivity());
        entry.setText(title);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        entry.setPadding(0, dp(14), 0, dp(14));
        entry.setOnClickListener(listener);
        root.addView(entry, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return entry;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
