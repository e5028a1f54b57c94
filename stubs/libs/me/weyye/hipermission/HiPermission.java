/*
 * Stand-in for the HiPermission library (not served by any registry): checks one runtime
 * permission and calls back granted or denied. Only the members the app calls.
 */
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class HiPermission {
    static PermissionCallback sCallback;
    private final Context mContext;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    /** Granted already: onGuarantee at once; otherwise PermissionActivity asks the user. */
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23 || mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(mContext, PermissionActivity.class).putExtra(PermissionActivity.EXTRA_PERMISSION, permission);
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
