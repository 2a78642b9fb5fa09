package com.galdetix.permissionsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.DialogInfo;
import com.rendador.ViewActionListener;

/**
 * Stand-in for the permission SDK's base dialog: a DialogFragment whose content comes from
 * {@link #getLayoutId()} (a layout id) or, when that is 0, from {@link #createContentView(Context)}.
 * After the view is bound by {@link #bindViews(View, Bundle)}, a tap on the positive button
 * ({@link #getPositiveButton()}) goes to {@link ViewActionListener#onViewAttached(View)} and a tap on the
 * negative button ({@link #getNegativeButton()}) to {@link ViewActionListener#onViewDetached(View)}.
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    /** Hears the button taps. */
    public ViewActionListener listener;

    /** Texts and images the dialog shows. */
    public DialogInfo dialogInfo;

    /** Layout of the dialog, or 0 to build it in {@link #createContentView(Context)}. */
    public abstract int getLayoutId();

    /** Binds the views of the freshly created content. */
    public abstract void bindViews(View view, Bundle savedInstanceState);

    /** The positive button, or null. */
    public abstract View getPositiveButton();

    /** The negative button, or null. */
    public abstract View getNegativeButton();

    public void setViewActionListener(ViewActionListener listener) {
        this.listener = listener;
    }

    /** Whether the dialog is on screen. */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Builds the content when {@link #getLayoutId()} is 0; the base builds none. */
    protected View createContentView(Context context) {
        return null;
    }

    /** Whether a button tap also dismisses the dialog; by default the listener decides. */
    protected boolean dismissOnButtonClick() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return createContentView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view, savedInstanceState);
        View positive = getPositiveButton();
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnButtonClick() && isShowing()) {
                        dismissAllowingStateLoss();
                    }
                    if (listener != null) {
                        listener.onViewAttached(v);
                    }
                }
            });
        }
        View negative = getNegativeButton();
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnButtonClick() && isShowing()) {
                        dismissAllowingStateLoss();
                    }
                    if (listener != null) {
                        listener.onViewDetached(v);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // ---- helpers for the dialogs built in code ----

    /** px for {@code dp}. */
    protected int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** A white rounded card to hold the dialog's views. */
    protected LinearLayout newCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        card.setBackground(background);
        card.setMinimumWidth(dp(context, 280));
        return card;
    }

    /** A text line of {@code sp} size, hidden when {@code text} is empty. */
    protected TextView newText(Context context, CharSequence text, float sp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(bold ? Color.BLACK : Color.DKGRAY);
        if (bold) {
            view.getPaint().setFakeBoldText(true);
        }
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 8);
        view.setLayoutParams(params);
        return view;
    }

    /** A button-like text of the given weight in a row. */
    protected TextView newButton(Context context, CharSequence text, boolean primary) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(primary ? Color.WHITE : Color.DKGRAY);
        GradientDrawable background = new GradientDrawable();
        background.setColor(primary ? Color.rgb(0x2E, 0x8B, 0xF0) : Color.rgb(0xEE, 0xEE, 0xEE));
        background.setCornerRadius(dp(context, 20));
        button.setBackground(background);
        int vertical = dp(context, 10);
        button.setPadding(0, vertical, 0, vertical);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        int margin = dp(context, 6);
        params.leftMargin = margin;
        params.rightMargin = margin;
        button.setLayoutParams(params);
        return button;
    }

    /** A horizontal row for the buttons. */
    protected LinearLayout newButtonRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 20);
        row.setLayoutParams(params);
        return row;
    }
}
