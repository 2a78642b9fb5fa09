package com.melrevik.ui.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.zendevan.AccountHelper;
import com.zendevan.UserSdk;

/**
 * Personal information of the signed-in account: avatar, name and phone, with entries to change
 * the avatar, the bound phone and the password, and to sign out. The note shown under the
 * information comes from the app config.
 */
public class PrivateInfoActivity extends ImmersiveActivity {

    private static final String PREFS_NAME = "private_info";
    private static final String KEY_MODIFY_TIPS = "modify_tips";

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView phoneView;

    /**
     * Keeps the note shown on the screen; null or empty shows none.
     */
    public static void setModifyTips(String tips) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_MODIFY_TIPS, tips).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("个人信息");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int avatarSize = padding * 4;
        avatarView = new SimpleDraweeView(this);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.setMargins(padding, padding, padding, padding);
        root.addView(avatarView, avatarParams);
        nameView = addText(root, padding);
        phoneView = addText(root, padding);

        String tips = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_MODIFY_TIPS, null);
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsView = addText(root, padding);
            tipsView.setText(tips);
        }

        addEntry(root, padding, "修改头像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSdk.getInstance().openChangeAvatar();
            }
        });
        addEntry(root, padding, "绑定手机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSdk.getInstance().openLoginFlow(PrivateInfoActivity.this);
            }
        });
        addEntry(root, padding, "绑定邮箱", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHelper.openBindPage(PrivateInfoActivity.this, 1);
            }
        });
        addEntry(root, padding, "修改密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHelper.openPasswordPage(PrivateInfoActivity.this);
            }
        });
        addEntry(root, padding, "退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SignOutHelper().signOut(PrivateInfoActivity.this);
                finish();
            }
        });
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account account = Account.getExistedInstance();
        String avatar = account.getUserInfo(6, this);
        avatarView.setImageURI(TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
        nameView.setText(account.getUserInfo(1, this));
        phoneView.setText(account.getUserInfo(4, this));
    }

    private TextView addText(LinearLayout root, int padding) {
        TextView text = new TextView(this);
        text.setPadding(padding, 0, padding, padding / 2);
        root.addView(text);
        return text;
    }

    private void addEntry(LinearLayout root, int padding, CharSequence title, View.OnClickListener listener) {
        TextView entry = new TextView(this);
        entry.setText(title);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(listener);
        root.addView(entry, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
