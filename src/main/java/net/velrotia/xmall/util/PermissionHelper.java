package net.velrotia.xmall.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import net.velrotia.chaim.permissions.PermissionsManager;
import net.velrotia.chaim.permissions.PermissionsResultAction;

public class PermissionHelper {
    private static final PermissionHelper mPermissionHelper = new PermissionHelper();
    private IPermissionHelper mIPermissionHelper;

    private PermissionHelper() {}

    public static PermissionHelper getInstance(){
        return mPermissionHelper;
    }

    public void doCall(Context context, IPermissionHelper helper){
        mIPermissionHelper = helper;
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, permissions, new PermissionsResultAction() {
            @Override
            public boolean onGranted() {
                mIPermissionHelper.onPermissionSuccess();
                return Boolean.FALSE;
            }

            @Override
            public void onDenied(String s) {
                mIPermissionHelper.onPermissionDenied("请在设置-应用-修车人中打开拨打电话的权限");
            }
        });
    }
}
