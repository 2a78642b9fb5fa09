package com.melrevik.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.feedback.model.ImageItem;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.ToastUtil;
import com.rendador.FeedbackView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback screen: the user writes the problem, may leave a phone or QQ number and attach up to
 * four images, and submits through {@link FeedbackPresenter}. An entry opens the user's earlier
 * feedback.
 */
public class FeedBackActivity extends ImmersiveActivity implements FeedbackView {

    private static final int REQUEST_PICK_IMAGES = 1;
    private static final int MAX_IMAGES = 4;

    private FeedbackPresenter presenter;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView imagesText;
    private Button submitButton;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedbackPresenter("add");
        presenter.setView(this);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.menu_feedback);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        contentEdit = new EditText(this);
        contentEdit.setHint("请描述您遇到的问题");
        contentEdit.setMinLines(4);
        form.addView(contentEdit);
        contactEdit = new EditText(this);
        contactEdit.setHint("手机号或QQ号(选填)");
        contactEdit.setSingleLine(true);
        form.addView(contactEdit);
        imagesText = new TextView(this);
        imagesText.setPadding(0, padding, 0, padding);
        imagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setMaxCount(MAX_IMAGES)
                        .setSelectedImages(selectedImages)
                        .start(FeedBackActivity.this, REQUEST_PICK_IMAGES);
            }
        });
        form.addView(imagesText);
        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitFeedback(contentEdit.getText().toString().trim(),
                        contactEdit.getText().toString().trim(), selectedImages);
            }
        });
        form.addView(submitButton);
        TextView myFeedback = new TextView(this);
        myFeedback.setText("我的反馈");
        myFeedback.setPadding(0, padding, 0, padding);
        myFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedBackActivity.this, MyFeedBackActivity.class));
            }
        });
        form.addView(myFeedback);
        root.addView(form);
        setContentView(root);
        refreshImagesText();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGES && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra(ImageSelectActivity.EXTRA_RESULT) instanceof ArrayList) {
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImageSelectActivity.EXTRA_RESULT);
            refreshImagesText();
        }
    }

    private void refreshImagesText() {
        imagesText.setText("添加图片(" + selectedImages.size() + "/" + MAX_IMAGES + ")");
    }

    @Override
    protected void onDestroy() {
        presenter.hideAuthorityTip();
        super.onDestroy();
    }

    @Override
    public void onFeedbackSubmitted(FeedbackDetail feedback) {
        if (isFinishing()) {
            return;
        }
        ToastUtil.showShort("提交成功，感谢您的反馈");
        finish();
    }

    @Override
    public void showFeedbacks(List<FeedbackDetail> feedbacks) {
    }

    @Override
    public void showHasMore(boolean hasMore) {
    }

    @Override
    public void showEmptyState(boolean sourceEmpty) {
    }

    @Override
    public void finishLoadMore() {
    }

    @Override
    public void onUploadStart() {
    }

    @Override
    public void onSubmitStart() {
        submitButton.setEnabled(false);
    }

    @Override
    public void onSubmitFinished() {
        submitButton.setEnabled(true);
    }
}
