/*
 * Shows a report dialog with eight reason checkboxes, a free-text field and a contact field, sized
 * to nearly the full screen width. onCreateView inflates the layout and looks up its views. The
 * commit button turns the checked boxes into a comma-separated list of the numbers 1 to 8 and
 * passes it, with the two texts, to the registered listener before dismissing.
 */
package com.melrevik.ui.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrevik.R;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.melrevik.util.ToastUtil;

public class ReportDialogFragment extends CustomDialogFragment implements View.OnClickListener {
	private CheckBox notDownloadBox,notInstallBox,notUseBox,oldVersionBox,payBox,hasVirusBox,leakBox,violenceBox;
	private EditText reportContentInput, contactInput;
	private ReportListener reportListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_detail_report_dialogfragment, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the dialog style resource instead of the default dialog theme.
		return new Dialog(getActivity(), R.style.dialog);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() == null || getDialog() == null){
			return;
		}
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		// The width is the display width minus 30 pixels, so a 1080-pixel display gives a window
		// 1050 wide, with its height wrapped to the content.
		int screenWidth = display.getWidth() - 30;
		Window dialogWindow = getDialog().getWindow();
		dialogWindow.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private void initViews(View view) {
		if (view == null){
			return;
		}
		notDownloadBox = (CheckBox) view.findViewById(R.id.cb_not_download);
		notInstallBox = (CheckBox) view.findViewById(R.id.cb_not_install);
		notUseBox = (CheckBox) view.findViewById(R.id.cb_not_use);
		oldVersionBox = (CheckBox) view.findViewById(R.id.cb_old_version);
		payBox = (CheckBox) view.findViewById(R.id.cb_pay);
		hasVirusBox = (CheckBox) view.findViewById(R.id.cb_has_virus);
		leakBox = (CheckBox) view.findViewById(R.id.cb_leak);
		violenceBox = (CheckBox) view.findViewById(R.id.cb_violence);
		reportContentInput = (EditText) view.findViewById(R.id.et_report_content);
		contactInput = (EditText) view.findViewById(R.id.et_contact);

		view.findViewById(R.id.btn_comment_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_comment_commit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_commit:
			StringBuilder reportTypesBuilder = new StringBuilder();
			if (notDownloadBox.isChecked()) {
				reportTypesBuilder.append("1,");
			}
			if (notInstallBox.isChecked()) {
				reportTypesBuilder.append("2,");
			}
			if (notUseBox.isChecked()) {
				reportTypesBuilder.append("3,");
			}
			if (oldVersionBox.isChecked()) {
				reportTypesBuilder.append("4,");
			}
			if (payBox.isChecked()) {
				reportTypesBuilder.append("5,");
			}
			if (hasVirusBox.isChecked()) {
				reportTypesBuilder.append("6,");
			}
			if (leakBox.isChecked()) {
				reportTypesBuilder.append("7,");
			}
			if (violenceBox.isChecked()) {
				reportTypesBuilder.append("8,");
			}
			// Drops the trailing comma, so checking boxes 1 and 6 builds "1,6," and leaves "1,6".
			// Any non-empty builder has at least two characters, so this check only skips the
			// empty case.
			if (reportTypesBuilder.length() >= 2){
				reportTypesBuilder = reportTypesBuilder.deleteCharAt(reportTypesBuilder.length() - 1);
			}
			// Submitting needs a checked reason or some report text; the contact field alone is
			// not enough.
			if (reportTypesBuilder.length() == 0 && reportContentInput.getText().length() == 0){
				ToastUtil.show("请选择举报原因或者填写反馈建议");
				return;
			}
			// With no listener set, commit still falls through and dismisses the dialog without
			// sending anything.
			if (reportListener != null){
				reportListener.submit(reportTypesBuilder.toString(), reportContentInput.getText().toString(), contactInput.getText().toString());
			}
			// 提交后继续执行关闭对话框
		case R.id.btn_comment_cancel:
			// dismissAllowingStateLoss lets the dialog close even after the host has saved its
			// state.
			this.dismissAllowingStateLoss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置举报监听器
	 */
	public void setReportListener(ReportListener reportListener) {
		this.reportListener = reportListener;
	}

	public interface ReportListener {
		/**
		 * 举报提交
		 */
		public void submit(String reportType, String reportContent, String reportContact);

	}

}
