// Part of the Tencent IM stand-in (see TIMManager): a user's profile. There is no profile service
// here, so only the identifier is known; the other fields are empty.
package com.tencent.imsdk;

public class TIMUserProfile {

    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public String getSelfSignature() {
        return "";
    }
}
