package com.melrevik.ui.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Target of the desktop speed-up shortcut: speeds the phone up at once, shows how much memory was
 * freed and closes, without opening the app's screens.
 */
public class ShortcutActivity extends Activity {

    /**
     * Download source recorded for downloads started from a shortcut.
     */
    public static final String SHORTCUT_SOURCE = "shortcut";

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MemoryHelper.MSG_ACCELERATED) {
                String freed = msg.getData() == null ? null : msg.getData().getString(MemoryHelper.KEY_PROCESS_SIZE);
                Toast.makeText(getApplicationContext(),
                        freed == null ? "加速完成" : "加速完成，释放内存" + freed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MemoryHelper(this).accelerate(handler);
    }
}
