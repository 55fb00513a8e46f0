package net.velrotia.xmall.util;

/**
 * Result of a permission request made through PermissionHelper.
 */
public interface IPermissionHelper {
    void onPermissionSuccess();

    void onPermissionDenied(String msg);
}
