// Part of the Tencent IM stand-in (see TIMManager): profiles of the given users (see TIMUserProfile).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final List<TIMUserProfile> profiles = new ArrayList<>();
        for (String identifier : identifiers) {
            profiles.add(new TIMUserProfile(identifier));
        }
        TIMManager.post(() -> callBack.onSuccess(profiles));
    }

    public int getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final TIMUserProfile profile = new TIMUserProfile(TIMManager.getInstance().getLoginUser());
        TIMManager.post(() -> callBack.onSuccess(profile));
        return 0;
    }
}
