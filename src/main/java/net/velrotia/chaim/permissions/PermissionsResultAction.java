package net.velrotia.chaim.permissions;

/**
 * The answer to a request made through PermissionsManager.
 */
public abstract class PermissionsResultAction {

    /** Every asked permission is granted. */
    public abstract boolean onGranted();

    /** The user refused this permission; the request ends with it. */
    public abstract void onDenied(String permission);
}
