/*
 * Gate screen that moves on to HomeActivity once Permission_Utility.checkPermission reports the
 * permissions granted, either at creation or after the system dialog returns.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.rallabex.facechanger.Util.Permission_Utility;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission);
        if (Permission_Utility.checkPermission(this, this, true)) {
            startActivity(new Intent(PermissionActivity.this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the utility's request code counts. Both of the first two results must be granted;
        // otherwise checkPermission runs again with false as its last argument.
        if (requestCode == Permission_Utility.REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(PermissionActivity.this, HomeActivity.class));
                finish();
            } else {
                Permission_Utility.checkPermission(getApplicationContext(), this, false);
            }
        }
    }
}
