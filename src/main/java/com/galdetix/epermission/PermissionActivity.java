package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.rendador.PermissionRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Invisible screen that asks for the permissions of one {@link PermissionRequester}, reports the
 * outcome to it and closes.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    /** The requester of the request in progress; one request runs at a time. */
    private static PermissionRequester pendingRequester;

    public static void start(Context context, PermissionRequester requester) {
        pendingRequester = requester;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRequester requester = pendingRequester;
        String[] permissions = requester == null ? null : requester.getPermissions();
        if (permissions == null || permissions.length == 0) {
            finishWith(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    alwaysDenied.add(permissions[i]);
                }
            }
        }
        String[] requested = pendingRequester == null ? null : pendingRequester.getPermissions();
        if (grantResults.length == 0 && requested != null) {
            Collections.addAll(denied, requested);
        }
        finishWith(granted, denied, alwaysDenied);
    }

    private void finishWith(List<String> granted, List<String> denied, List<String> alwaysDenied) {
        PermissionRequester requester = pendingRequester;
        pendingRequester = null;
        if (requester != null) {
            if (denied.isEmpty()) {
                requester.onPermissionsGranted(granted);
                requester.onPermissionGranted();
            } else {
                requester.onPermissionsDenied(denied, alwaysDenied);
            }
        }
        finish();
    }
}
