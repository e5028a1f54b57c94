/*
 * Stand-in for the HiPermission library (not served by any registry): checks one runtime
 * permission and calls back granted or denied. Only the members the app calls.
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
