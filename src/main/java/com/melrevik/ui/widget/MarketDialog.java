/*
 * Dialog with an optional title, a content area and single or double buttons, set up through
 * chainable setters that can be called before or after the dialog is created. Each setter stores
 * its values in fields. Before onCreate the ViewStub fields are null, so nothing is inflated yet;
 * onCreate then inflates dialog_market_base and replays the stored title and button values,
 * inflating only the stubs that have text. The content is either a layout resource inflated in
 * onCreate or a ready-made view; the two setters cancel each other, so the last call wins.
 */
package com.melrevik.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.rendador.DensityUtil;

/**
 * 应用通用dialog组件，定义简单，便于快速使用
 */
public class MarketDialog extends Dialog {
    /**
     * Used to inflate the content and to resolve string resources.
     */
    private Activity activity;
    private ViewStub titleStub;
    private ViewStub singleButtonStub;
    private ViewStub doubleButtonStub;
    private View contentView;
    private int contentLayoutRes;
    private OnContentInflatedListener contentInflatedListener;
    /**
     * Click listeners keyed by view id, attached at the end of onCreate, once all stubs and
     * content exist.
     */
    private SparseArrayCompat<View.OnClickListener> clickListeners;

    private CharSequence title;
    private CharSequence singleButtonText;
    private View.OnClickListener singleButtonListener;
    private CharSequence leftButtonText;
    private CharSequence rightButtonText;
    private View.OnClickListener leftButtonListener;
    private View.OnClickListener rightButtonListener;

    public MarketDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public MarketDialog(Activity activity, int style) {
        super(activity, style);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_market_base);

        titleStub = (ViewStub) findViewById(R.id.vs_title);
        singleButtonStub = (ViewStub) findViewById(R.id.vs_single_button);
        doubleButtonStub = (ViewStub) findViewById(R.id.vs_double_button);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_dialog_content);
        // Replays the values stored before creation; now that the stub fields are set, these calls
        // inflate the stubs that are needed.
        setTitleText(title);
        setSingleButton(singleButtonText, singleButtonListener);
        setDoubleButtons(leftButtonText, leftButtonListener, rightButtonText, rightButtonListener);

        // A layout resource is inflated here; a view given to setCustomContent skips inflation and
        // is added as it is.
        if (contentLayoutRes != 0) {
            contentView = LayoutInflater.from(activity).inflate(contentLayoutRes, contentLayout, false);
        }
        if (contentView != null)
            contentLayout.addView(contentView);

        // Called after the content is attached, with null when neither a layout nor a view was
        // set.
        if (contentInflatedListener != null)
            contentInflatedListener.onContentInflated(contentView);

        if (clickListeners != null) {
            for (int i = 0; i < clickListeners.size(); i++) {
                findViewById(clickListeners.keyAt(i)).setOnClickListener(clickListeners.valueAt(i));
            }
        }
    }

    /**
     * 设置dialog的标题文字
     */
    public MarketDialog setTitleText(CharSequence text){
        title = text;
        // A null title only clears the stored value: a title already shown keeps its text, and an
        // uninflated title stub stays uninflated.
        if (title == null)
            return this;
        TextView tvTitle = null;
        if (titleStub != null) {
            // A ViewStub leaves the hierarchy after inflate(), so a null parent means it was
            // already inflated and must not be inflated again.
            if (titleStub.getParent() != null)
                titleStub.inflate();
            tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        }
        if (tvTitle != null)
            tvTitle.setText(title);
        return this;
    }

    /**
     * 设置dialog的标题文字
     * @param resId 标题文字id
     */
    public MarketDialog setTitleRes(@StringRes int resId){
        String txt;
        try {
            txt = activity.getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            txt = null;
        }
        return setTitleText(txt);
    }

    /**
     * 设置dialog的正文提示文字，通过给content区域addView实现
     */
    public MarketDialog addMessage(CharSequence text){
        // Null text does nothing and keeps any earlier content.
        if (text == null)
            return this;
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        // 20dp padding on both sides and 24dp at the bottom, with 14sp text at 1.5 line spacing.
        tv.setPadding(DensityUtil.dp2px(AppContext.getContext(), 20.0F), 0, DensityUtil.dp2px(AppContext.getContext(), 20.0F), DensityUtil.dp2px(AppContext.getContext(), 24.0F));
        tv.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.market_dialog_content_txt_color));
        tv.setTextSize(14);
        tv.setLineSpacing(0F, 1.5F);
        tv.setText(text);
        // This replaces the content rather than adding to it, so a second call overrides the
        // first; content is attached only in onCreate, so calling this after creation does not
        // change what is shown.
        setCustomContent(tv);
        return this;
    }

    /**
     * 设置dialog的正文提示文字，通过给content区域addView实现
     */
    public MarketDialog addMessageRes(@StringRes int resId){
        String txt;
        try {
            txt = activity.getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            txt = null;
        }
        return addMessage(txt);
    }

    /**
     * 设置dialog的单按钮
     */
    public MarketDialog setSingleButton(CharSequence text, View.OnClickListener listener) {singleButtonText = text;
        singleButtonListener = listener;
        // Null text only stores the values; otherwise the single-button stub is inflated on first
        // use, and the listener is attached when it is non-null.
        if (singleButtonText == null)
            return this;
        Button btn = null;
        if (singleButtonStub != null) {
            if (singleButtonStub.getParent() != null)
                singleButtonStub.inflate();
            btn = (Button) findViewById(R.id.btn_dialog_single);
        }
        if (btn != null) {
            btn.setText(singleButtonText);
            if (singleButtonListener != null)
                btn.setOnClickListener(singleButtonListener);
        }
        return this;
    }

    /**
     * 设置dialog的单按钮
     */
    public MarketDialog setSingleButtonRes(@StringRes int resId, View.OnClickListener listener){
        String txt;
        try {
            txt = activity.getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            txt = null;
        }
        return setSingleButton(txt, listener);
    }

    /**
     * 设置dialog的双按钮
     */
    public MarketDialog setDoubleButtons(CharSequence leftText, View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener){
        leftButtonText = leftText;
        leftButtonListener = leftListener;
        rightButtonText = rightText;
        rightButtonListener = rightListener;
        // Both texts are required; if either is null, the pair of buttons is not inflated.
        if (leftButtonText == null || rightButtonText == null)
            return this;

        Button btnLeft = null;
        Button btnRight = null;
        if (doubleButtonStub != null) {
            if (doubleButtonStub.getParent() != null)
                doubleButtonStub.inflate();
            btnLeft = (Button) findViewById(R.id.btn_dialog_double_left);
            btnRight = (Button) findViewById(R.id.btn_dialog_double_right);
        }
        if (btnLeft != null && btnRight != null) {
            btnLeft.setText(leftButtonText);
            btnRight.setText(rightButtonText);
            if (leftButtonListener != null)
                btnLeft.setOnClickListener(leftButtonListener);
            if (rightButtonListener != null)
                btnRight.setOnClickListener(rightButtonListener);
        }
        return this;
    }

    /**
     * 设置dialog的双按钮
     */
    public MarketDialog setDoubleButtonsRes(@StringRes int leftTextRes, View.OnClickListener leftListener,
                                     @StringRes int rightTextRes, View.OnClickListener rightListener){
        // Each string is resolved on its own; a missing id leaves that text null, so the double
        // buttons are not shown.
        String leftText = null;
        String rightText = null;
        try {
            leftText = activity.getString(leftTextRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            rightText = activity.getString(rightTextRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setDoubleButtons(leftText, leftListener, rightText, rightListener);
    }

    /**
     * 设置dialog中间的自定义内容区域
     */
    public MarketDialog setCustomContent(View customContent){
        // Clears any layout resource so that onCreate adds this view instead.
        contentView = customContent;
        contentLayoutRes = 0;
        return this;
    }

    /**
     * 设置dialog中间的自定义内容区域
     */
    public MarketDialog setContentLayout(@LayoutRes int layoutRes){
        // Clears any custom view so that onCreate inflates this layout instead.
        contentLayoutRes = layoutRes;
        contentView = null;
        return this;
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Deprecated
    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
    }

    public MarketDialog setContentInflatedListener(OnContentInflatedListener contentInflatedListener) {
        this.contentInflatedListener = contentInflatedListener;
        return this;
    }

    /**
     * Lets callers reach views inside a layout that is inflated only in onCreate, such as the
     * loading message set by DialogHelper.
     */
    public interface OnContentInflatedListener{
        void onContentInflated(View content);
    }
}
