package com.rallabex.facechanger.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the two storage permissions the app needs and asks for them with request code 123.
 */
public class Permission_Utility {

    public static final int REQUEST_CODE = 123;

    /**
     * True when both are granted. Otherwise it requests them and returns false; with firstTime
     * false (after a refusal) it first tells the user why they are needed.
     */
    public static boolean checkPermission(Context context, Activity activity, boolean firstTime) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (!firstTime) {
            Toast.makeText(context, "Storage permission is needed to open and save your photos", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }
}
