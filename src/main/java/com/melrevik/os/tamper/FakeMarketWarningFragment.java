/*
 * Shows a non-cancellable warning dialog whose texts come from the fake_dialog string resources,
 * recording statistics events on show and on confirm. The title and content are URL-decoded when
 * the view is created. Pressing the confirm button opens a download page, if some app can handle
 * it, and then ends the app's process.
 */
package com.melrevik.os.tamper;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.widget.CustomDialogFragment;

import java.net.URLDecoder;

public class FakeMarketWarningFragment extends CustomDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //伪造软件弹窗-显示
        StatisticReporter.recordEvent("signature_dialog_show");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(super.getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_fake_app_warning, container,
                false);
        TextView title = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) inflate.findViewById(R.id.dialog_content);
        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        try {
            // These resources are stored URL-encoded. A decoding failure is caught and printed,
            // leaving the layout's own texts in place.
            title.setText(URLDecoder.decode(getString(R.string.fake_dialog_title), "UTF-8"));
            String format = URLDecoder.decode(getString(R.string.fake_dialog_content), "UTF-8");
            // The decoded content is used as a format string and filled with a fixed label.
            dialogContent.setText(String.format(format, "应用中心"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirm.setOnClickListener(this);
        // Back presses and outside taps cannot close the dialog, so it stays until the confirm
        // button ends the process.
        super.setCancelable(false);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            //伪造软件弹窗-我知道了
            StatisticReporter.recordEvent("signature_dialog_ok");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("http://download.example/m.htm"));
                // Checking resolveActivity keeps startActivity from throwing when no app handles
                // the link; the page is then skipped.
                if (intent.resolveActivity(super.getContext().getPackageManager()) != null) {
                    super.startActivity(intent);
                }
                // The process is killed whether or not the page opened, and the catch kills it
                // too, so every confirm tap ends the app.
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Throwable throwable) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        }
    }
}
