// Part of the Tencent IM stand-in (see TIMManager): profiles of the given users, as the run gives
// them at the time of the request (see TIMManager.profile).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final List<TIMUserProfile> profiles = new ArrayList<>();
        JSONObject run = identifiers.isEmpty() ? new JSONObject() : TIMManager.fromRun();
        for (String identifier : identifiers) {
            profiles.add(TIMManager.profile(run, identifier));
        }
        TIMManager.post(() -> callBack.onSuccess(profiles));
    }

    public int getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final TIMUserProfile profile = TIMManager.profile(TIMManager.fromRun(), TIMManager.getInstance().getLoginUser());
        TIMManager.post(() -> callBack.onSuccess(profile));
        return 0;
    }
}
