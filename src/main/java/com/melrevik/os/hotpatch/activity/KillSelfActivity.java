package com.melrevik.os.hotpatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Ends the app: it closes its task and kills the process, so the next start runs fresh code.
 */
public class KillSelfActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KillSelfActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
