package net.velrotia.chaim.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks for the permissions an action needs and runs its result. The activity hands the system's
 * answer on through notifyPermissionsChange from its onRequestPermissionsResult.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 0x7e00;
    private static final PermissionsManager instance = new PermissionsManager();

    /** Actions waiting for an answer, with the permissions each still lacks. */
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    /** Runs onGranted at once when all are granted; otherwise asks for the missing ones. */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, new HashSet<>(missing));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** A refusal ends each action that waits for it with onDenied; an action with all granted gets onGranted. */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        Map<PermissionsResultAction, String> denied = new LinkedHashMap<>();
        List<PermissionsResultAction> granted = new ArrayList<>();
        synchronized (this) {
            Iterator<Map.Entry<PermissionsResultAction, Set<String>>> iterator = pending.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<PermissionsResultAction, Set<String>> entry = iterator.next();
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    if (!entry.getValue().contains(permissions[i])) {
                        continue;
                    }
                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.put(entry.getKey(), permissions[i]);
                        break;
                    }
                    entry.getValue().remove(permissions[i]);
                }
                if (denied.containsKey(entry.getKey())) {
                    iterator.remove();
                } else if (entry.getValue().isEmpty()) {
                    iterator.remove();
                    granted.add(entry.getKey());
                }
            }
        }
        for (Map.Entry<PermissionsResultAction, String> entry : denied.entrySet()) {
            entry.getKey().onDenied(entry.getValue());
        }
        for (PermissionsResultAction action : granted) {
            action.onGranted();
        }
    }
}
