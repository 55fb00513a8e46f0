// Part of the Tencent IM stand-in (see TIMManager): a user's profile, as the run gives it (else
// only the identifier is known and the other fields are empty).
package com.tencent.imsdk;

public class TIMUserProfile {

    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String selfSignature;

    TIMUserProfile(String identifier, String nickName, String faceUrl, String selfSignature) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.selfSignature = selfSignature;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
