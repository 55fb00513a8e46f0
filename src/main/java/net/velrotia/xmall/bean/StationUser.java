/*
 * A service station contact with read-only name, mobile, img and hornBizUsername values. Member
 * holds two of them, and being Serializable lets them serialize with Member.
 */
package net.velrotia.xmall.bean;

import java.io.Serializable;

/**
 * A service station user: name, phone, photo and chat account.
 */
public class StationUser implements Serializable {
    private String name;
    private String mobile;
    private String img;
    private String hornBizUsername;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImg() {
        return img;
    }

    public String getHornBizUsername() {
        return hornBizUsername;
    }
}
