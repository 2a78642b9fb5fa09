/*
 * Turns a scanned QR string into a screen that matches its content: an APK address offered for
 * download or opening, a web address, a vCard shown field by field with an add-contact action, or
 * plain text to copy. onCreate classifies the trimmed text with detectType and builds the view
 * with createResultView; an empty result shows an error message instead. Each button stores its
 * State as its plain tag and its payload under a resource-id key, and the single onClick
 * dispatches on that State. For vCards, addVcardField pulls each field out with a regex, adds a
 * row, and fills the contact-insert Intent through setVcardFieldLabel.
 */
package com.melrevik.ui.qrscan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.NetworkUtil;
import com.rendador.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码扫描结果处理
 *
 */
public class QRResultActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Each pattern needs a newline on both sides of its field, so a field on the card's first line
     * is never matched. Order matters: createResultView stops once NAME yields a value, so N is
     * read only when NAME is absent, and rows are inserted at the top, so they display in reverse
     * of this order.
     */
    private static final String[] VCARD_PATTERNS = {
        "\\nTITLE:(.+?)\\n",
        "\\nORG:(.+?)\\n",
        "\\nADR:(.+?)\\n",
        "\\nTEL;CELL:(.+?)\\n",
        "\\nCELL:(.+?)\\n",
        "\\nTEL:(.+?)\\n",
        "\\nEMAIL:(.+?)\\n",
        "\\nNAME:(.+?)\\n",
        "\\nN:(.+?)\\n"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = null;
        String result = getIntent().getStringExtra("scan_result");
        if (!TextUtils.isEmpty(result)) {
            // Type detection sees the trimmed raw text, while createResultView works on its
            // half-width form.
            view = createResultView(detectType(result.trim()), result.trim());
        } else {
            // An empty or missing result falls back to a padded plain TextView with an error
            // message, without the title-bar layout.
            TextView textView = new TextView(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.qr_code_margin);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText("二维码扫描出错，请重新扫描!");
            view = textView;
        }

        setContentView(view);
    }

    @SuppressLint("CutPasteId")
    private View createResultView(State state, String result) {
        // The conversion happens before anything is shown or tagged, so buttons carry the
        // converted text.
        result = StringUtils.toHalfWidth(result);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.qr_result, null);
        TitleBar titleBar = (TitleBar) contentView.findViewById(R.id.title_bar);
        View resultView = null;
        switch (state) {
            case APK: {
                titleBar.setTitle(R.string.qr_result_apk);
                resultView = inflater.inflate(R.layout.qr_result_apk, null);
                TextView textView = (TextView) resultView.findViewById(R.id.qr_apk_tv);
                // Shows only what follows the last slash, so a result ending in /files/game.apk
                // shows game.apk; without a slash, lastIndexOf gives -1 and the whole string is
                // shown.
                textView.setText(result.substring(result.lastIndexOf("/") + 1));

                Button bt = (Button) resultView.findViewById(R.id.qr_down);
                Button bt2 = (Button) resultView.findViewById(R.id.qr_goto_url);

                // Both buttons carry the same text but dispatch to different onClick branches:
                // download versus open in a browser.
                bt.setTag(State.APK);
                bt.setTag(R.id.qr_scan_result_text, result);
                bt2.setTag(State.URL);
                bt2.setTag(R.id.qr_scan_result_text, result);

                bt.setOnClickListener(this);
                bt2.setOnClickListener(this);
                break;
            }
            case VCARD: {
                titleBar.setTitle(R.string.qr_result_vcard);
                // The insert intent collects extras while fields are parsed and is started only
                // when the add button is pressed.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                // 联系人的类型
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                resultView = inflater.inflate(R.layout.qr_result_vcard, null);

                // 添加vCard字段
                LinearLayout container = (LinearLayout) resultView.findViewById(R.id.qr_vcard_container);
                // Ends the scan once NAME produces a non-empty value, so N cannot add a second
                // name row or overwrite the NAME extra.
                for (String pattern : VCARD_PATTERNS) {
                    String value = addVcardField(result, inflater, container, pattern, intent);
                    if (pattern.equals("\\nNAME:(.+?)\\n") && !TextUtils.isEmpty(value)) {
                        break;
                    }
                }
                Button addButton = (Button) resultView.findViewById(R.id.qr_add);
                Button showCodeButton = (Button) resultView.findViewById(R.id.qr_show_code);
                // The code container shows the whole card text and is toggled by the show-code
                // button.
                RelativeLayout codeContainer = (RelativeLayout) resultView.findViewById(R.id.qr_vcard_indicator_container);
                ((TextView) codeContainer.findViewById(R.id.qr_vcard_code)).setText(result);

                addButton.setTag(State.VCARD);
                addButton.setTag(R.id.qr_scan_add_vcard, intent);
                addButton.setOnClickListener(this);
                showCodeButton.setTag(State.VCARDCODE);
                showCodeButton.setTag(R.id.qr_scan_add_vcard, codeContainer);
                // onClick casts this view to ScrollView, so the root of qr_result_vcard must be a
                // ScrollView.
                showCodeButton.setTag(R.id.qr_scan_add_vcard_container, resultView);
                showCodeButton.setOnClickListener(this);
                break;
            }
            case URL: {
                titleBar.setTitle(R.string.qr_result_url);
                resultView = inflater.inflate(R.layout.qr_result_url, null);
                ((TextView) resultView.findViewById(R.id.url_tv)).setText(result);
                Button bt = (Button) resultView.findViewById(R.id.button);
                bt.setText(R.string.qr_goto_url);
                bt.setTag(State.URL);
                bt.setTag(R.id.qr_scan_result_text, result);
                bt.setOnClickListener(this);
                break;
            }
            case TEXT:
            default: {
                titleBar.setTitle(R.string.qr_result_text);
                // Text reuses the URL layout and only changes the button label to copy.
                resultView = inflater.inflate(R.layout.qr_result_url, null);
                ((TextView) resultView.findViewById(R.id.url_tv)).setText(result);
                Button bt = (Button) resultView.findViewById(R.id.button);
                bt.setText(R.string.qr_copy);
                bt.setTag(State.TEXT);
                bt.setTag(R.id.qr_scan_result_text, result);
                bt.setOnClickListener(this);
                break;
            }
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // 8 dp converted to pixels and truncated: density 2.0 gives 16 px and density 1.5 gives 12
        // px.
        int margin = (int) (1 * 8 * dm.density);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        contentView.addView(resultView, lp);
        return contentView;
    }

    /**
     * Returns the trimmed value of the first match, or null when inflater is null, nothing matches
     * or the value is blank. A row is inflated and the Intent filled only for a non-blank value.
     */
    private String addVcardField(String vcard, LayoutInflater inflater, LinearLayout container, String regex, Intent intent) {
        if (inflater == null) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(vcard);
        if (m.find()) {
            String group = m.group();
            // The match includes the surrounding newlines and the key, so the value is taken after
            // the colon: "\nTEL:123\n" splits into "\nTEL" and "123\n", which trims to "123".
            String content = group.split(":")[1].trim();
            if (!TextUtils.isEmpty(content)) {
                RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.qr_result_vcard_item, null);
                TextView title = (TextView) item.findViewById(R.id.title);
                TextView contentTV = (TextView) item.findViewById(R.id.content);

                setVcardFieldLabel(title, regex, intent, content);
                contentTV.setText(content);
                if (container != null) {
                    // Index 0 places each new row above the rows added before it.
                    container.addView(item, 0);
                }
                return content;
            }
        }
        return null;
    }

    /**
     * Matches on the exact pattern text, so any edit to VCARD_PATTERNS must be repeated here. CELL
     * fills the secondary phone, TEL;CELL the tertiary and TEL the primary, each with a work type.
     * NAME and N both set NAME, and an unmatched key changes nothing.
     */
    private void setVcardFieldLabel(TextView title, String key, Intent intent, String content) {
        if (title == null || intent == null) {
            return;
        }
        if ("\\nADR:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_adr);
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, content);
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

        } else if ("\\nCELL:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_cel);
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, content);
        } else if ("\\nTEL;CELL:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_cel);
            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, content);
        } else if ("\\nEMAIL:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_email);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, content);
        } else if ("\\nN:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_name);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, content);
        } else if ("\\nNAME:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_name);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, content);
        } else if ("\\nORG:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_org);
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, content);
        } else if ("\\nTEL:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_tel);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
        } else if ("\\nTITLE:(.+?)\\n".equals(key)) {
            title.setText(R.string.qr_vcard_title);
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, content);
        }
    }

    private State detectType(String result) {
        if (result == null) {
            return State.TEXT;
        }
        if (!URLUtil.isValidUrl(result) && !result.startsWith("www.")) {
            return result.startsWith("BEGIN:VCARD") && result.endsWith("END:VCARD") ? State.VCARD : State.TEXT;
        } else {
            return result.endsWith(".apk") ? State.APK : State.URL;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener received a State tag in createResultView, and the cast
        // relies on that.
        State state = (State) v.getTag();
        switch (state) {
            case APK: {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    String result = (String) v.getTag(R.id.qr_scan_result_text);
                    // Drops the path and the last four characters, so .../game.apk yields the
                    // title game.
                    String title = result.substring(result.lastIndexOf("/") + 1, result.length() - 4);
                    App app = new App();
                    app.url = result;
                    app.packageName = result;
                    app.title = title;
                    // The App uses the address as both url and packageName, with sid -1000. After
                    // the download is queued, the home tab opens with notification extra 1.
                    app.sid = -1000;

                    DownloadManager2.getInstance(this).download(new App[]{app});


                    Intent intent = new Intent().putExtra("notification", 1);
                    HomeTabLauncher.startHomeTab((Context) this, intent);

                } else {
                    showNetworkErrorDialog();
                }
                break;
            }
            case URL: {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    Intent viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    String url = ((String) v.getTag(R.id.qr_scan_result_text)).trim();
                    viewIntent.setData(Uri.parse(url.startsWith("www.") ? "http://" + url : url));
                    try {
                        // If no activity can handle VIEW, the exception becomes a toast; the
                        // screen finishes in both cases.
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        ToastUtil.show("您的手机没有浏览器.下载软件需要打开浏览器");
                    }
                    finish();
                } else {
                    showNetworkErrorDialog();
                }
                break;
            }
            case VCARD: {
                // Starts the insert intent built during parsing, with whatever extras the matched
                // fields added.
                startActivity((Intent) v.getTag(R.id.qr_scan_add_vcard));
                finish();
                break;
            }
            case VCARDCODE: {
                final View indicator = (View) v.getTag(R.id.qr_scan_add_vcard);
                final ScrollView scrollView = (ScrollView) v.getTag(R.id.qr_scan_add_vcard_container);
                if (indicator.getVisibility() == View.GONE) {
                    indicator.setVisibility(View.VISIBLE);
                    // Posting the scroll lets it run after the layout pass for the visibility
                    // change, so fullScroll sees the new content height: down after showing the
                    // code, up after hiding it.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    indicator.setVisibility(View.GONE);
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
                break;
            }
            case TEXT:
            default: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the original scan_result extra rather than the trimmed, half-width text
                // shown on screen.
                clipboard.setText(getIntent().getStringExtra("scan_result"));
                ToastUtil.show(R.string.qr_copy_over);
            }
        }
    }

    /**
     * Two-button alert: the first button only dismisses it, and the second dismisses it and opens
     * the system Settings screen.
     */
    private void showNetworkErrorDialog() {
        final MarketDialog dialog = new MarketDialog(this);
        dialog.setTitleRes(R.string.alert)
            .addMessageRes(R.string.qr_network_error)
            .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }, R.string.qr_network_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        dialog.show();
    }

    /**
     * Takes a View so it can serve as a click handler, and delegates to onBackPressed.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * detectType never returns VCARDCODE; it only tags the show-code button.
     */
    private enum State {
        APK, VCARD, VCARDCODE, TEXT, URL
    }

}
