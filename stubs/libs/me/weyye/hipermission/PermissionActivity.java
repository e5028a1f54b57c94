/*
 * Stand-in for the HiPermission library (not served by any registry): checks one runtime
 * permission and calls back granted or denied. Only the members the app calls.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Asks for the permission and hands the answer to the waiting callback. */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSION = "permission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = HiPermission.sCallback;
        HiPermission.sCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        if (grantResults.length == 0) {
            callback.onClose();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permissions[0], 0);
        } else {
            callback.onDeny(permissions[0], 0);
        }
    }
}
