/*
 * Runs a network diagnostic on demand and lets the user copy or mail the text report. The start
 * button launches a DiagnosticTask, which hides the actions and shows progress, builds the report
 * through buildDiagnosticReport and appendAddressInfo, then stores it in diagnosticResult and
 * displays it. The copy and mail handlers read that shared field and do nothing while it is null
 * or empty, that is, before the first run has finished. initViews has to run after setContentView
 * because it looks up views from that layout.
 */
package com.melrevik.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.AddressInfo;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.util.AsyncTaskwdh;
import com.melrevik.util.ShellUtils;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.NetworkUtil;
import com.rendador.ApiClient;
import com.rendador.DebugLogger;
import com.rendador.NetworkChecker;
import com.rendador.DownloadCountFormatter;

import java.util.ArrayList;

public class DiagnosticActivity extends ImmersiveActivity {

    private static String MAIL_TYPE = "message/rfc822";

    private static String FEEDBACK_EMAIL = "diagnostic@feedback.example";

    ConnectivityManager connectivityManager;
    CapsuleButton startButton;
    CapsuleButton mailButton;
    CapsuleButton copyButton;
    View actionArea;
    View resultArea;
    TextView resultView;
    View progressBar;

    /**
     * Holds the last finished report; it is set only in onPostExecute and read by the copy and
     * mail handlers.
     */
    String diagnosticResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        initConnectivity();
        initViews();
    }

    /**
     * One listener serves all three buttons and picks the action by view id. Each press of start
     * creates a new task, and the start button stays disabled while one runs, so runs do not
     * overlap through that button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start:
                    new DiagnosticTask().execute();
                    break;
                case R.id.btn_copy:
                    if (!TextUtils.isEmpty(diagnosticResult)) {
                        DownloadCountFormatter.copyToClipboard((CharSequence) diagnosticResult);
                        ToastUtil.show(getString(R.string.dialog_gift_get_copy_success));
                    }
                    break;
                case R.id.btn_mail:
                    if (!TextUtils.isEmpty(diagnosticResult)) {
                        sendEmail(diagnosticResult);
                    }
                    break;
            }
        }
    };

    /**
     * Moves the screen into a busy state and back: before the work the progress bar shows and the
     * actions are hidden, afterwards the result replaces them and the start button gets back its
     * label and enabled state.
     */
    private class DiagnosticTask extends AsyncTaskwdh<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            if (actionArea.isShown()) {
                actionArea.setVisibility(View.GONE);
            }

            if (resultArea.isShown()) {
                // INVISIBLE rather than GONE keeps the result area's space in the layout during a
                // rerun.
                resultArea.setVisibility(View.INVISIBLE);
            }

            startButton.setText(getString(R.string.in_diagnostic));
            startButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... paramUnits) {
            // The report waits for the ping commands to finish and for the address request's
            // result, so it is built in the task's background step rather than in the click
            // handler.
            return buildDiagnosticReport();
        }

        @Override
        protected void onPostExecute(String paramT) {
            // Stored before the views update, so copy and mail use exactly the text that is shown.
            diagnosticResult = paramT;
            resultView.setText(diagnosticResult);
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.start_diagnostic));
            if (!actionArea.isShown()) {
                actionArea.setVisibility(View.VISIBLE);
            }

            if (!resultArea.isShown()) {
                resultArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle mail, and the report goes in
     * as the body to a fixed recipient. If no app can take the intent, the
     * ActivityNotFoundException is caught and a toast is shown instead of crashing.
     */
    private void sendEmail(String result) {
        if (TextUtils.isEmpty(result))
            return;

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType(MAIL_TYPE);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        email.putExtra(Intent.EXTRA_SUBJECT, "助手网络诊断报告");
        email.putExtra(Intent.EXTRA_TEXT, result);
        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(email, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            ToastUtil.show("There are no email clients installed.");
        }
    }

    /**
     * Assembles a plain-text report section by section: device data, mobile and WiFi state, DNS
     * servers and lookups, two pings, then address info from the API. Screen size is written width
     * first, so a 1080 by 1920 pixel display prints as 1080*1920.
     */
    private String buildDiagnosticReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("-----diagnostic begin-----").append("\n");

        //device info
        sb.append("[--device info--]").append("\n");
        sb.append("android ver: ").append(Build.VERSION.RELEASE)
                .append("\n");
        sb.append("zs apk verName: ").append("8.1").append("\n");
        sb.append("zs apk verCode: ").append(134).append("\n");
        sb.append("device name: ").append(NetworkUtil.getDeviceName()).append("\n");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        sb.append("screen size: ").append(screenWidth).append("*")
                .append(screenHeight).append("\n");

        //mobile info
        sb.append("[--network info--]").append("\n");
        sb.append("mobile status: ")
                .append(NetworkChecker.isMobileActive(AppContext.getContext()) ? "active" : "inactive")
                .append("\n");
        sb.append("carrier: ")
                .append(NetworkChecker.getCarrier(AppContext.getContext())).append("\n");
        sb.append("mobile type: ")
                .append(NetworkChecker.getMobileType(AppContext.getContext()))
                .append("\n");
        sb.append("ip address: ")
                .append(NetworkChecker.getIpAddress(true)).append("\n");

        //wifi info
        sb.append("WiFi status: ")
                .append(NetworkChecker.isWifiActive(AppContext.getContext()) ? "active" : "inactive")
                .append("\n");
        sb.append("ip address: ")
                .append(NetworkChecker.getWifiIpAddress(AppContext.getContext())).append("\n");
        sb.append("DNS server: ").append("\n");
        ArrayList<String> dns = NetworkChecker.getDnsServers();
        // Each server gets an index label, so two servers print as dns_0 and dns_1; an empty list
        // leaves only the header line.
        for (int i = 0; i < dns.size(); i++) {
            sb.append("dns_" + i + " ").append(dns.get(i)).append("\n");
        }

        sb.append("dns resolution").append("\n");
        sb.append("primary-host.example").append(" --> ")
                .append(NetworkChecker.resolveHost("primary-host.example"))
                .append("\n");
        sb.append("secondary-host.example").append(" --> ")
                .append(NetworkChecker.resolveHost("secondary-host.example"))
                .append("\n");

        sb.append("ping result").append("\n");
        // -c3 makes ping stop after three requests so the command ends. On exit code 0 its
        // standard output is appended, otherwise its error output, so a failed ping still leaves
        // its message in the report.
        ShellUtils.CommandResult pingResult = ShellUtils.execCommand("ping -c3 primary-host.example", false);
        if (pingResult.exitCode == 0) {
            sb.append(pingResult.successOutput).append("\n");
        } else {
            sb.append(pingResult.errorOutput).append("\n");
        }
        pingResult = ShellUtils.execCommand("ping -c3 secondary-host.example", false);
        if (pingResult.exitCode == 0) {
            sb.append(pingResult.successOutput).append("\n");
        } else {
            sb.append(pingResult.errorOutput).append("\n");
        }

        // collect address info
        appendAddressInfo(sb);

        sb.append("----- diagnostic end -----");
        // The whole report is also written to the debug log before it is returned.
        DebugLogger.debug("DiagnosticActivity", sb.toString());
        return sb.toString();
    }

    private void appendAddressInfo(@NonNull final StringBuilder sb) {
        try {
            // A null result leaves out the whole section, channel line included. Any exception
            // from the request prints its stack trace and skips the section without ending the
            // report.
            AddressInfo addressInfo = ApiClient.getInstance().getAddressInfo().execute();
            if (addressInfo != null) {
                sb.append("[--Address info--]\n");
                sb.append("ip:").append(addressInfo.ip).append("\n");
                sb.append("address:").append(addressInfo.address).append("\n");
                sb.append("channel:").append(NetworkUtil.getChannel()).append("\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConnectivity() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }


    /**
     * All three buttons share clickListener. The action area starts hidden and first appears when
     * a run finishes.
     */
    private void initViews() {
        startButton = (CapsuleButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(clickListener);

        copyButton = (CapsuleButton) findViewById(R.id.btn_copy);
        mailButton = (CapsuleButton) findViewById(R.id.btn_mail);
        actionArea = findViewById(R.id.action_area);
        resultArea = findViewById(R.id.sv_result_area);

        copyButton.setOnClickListener(clickListener);
        mailButton.setOnClickListener(clickListener);
        actionArea.setVisibility(View.GONE);

        resultView = (TextView) findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progressbar);
    }

}
