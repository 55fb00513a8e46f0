/*
 * Serializable pair of a phone string and a username, readable only through getters; absent values
 * are null.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;

public class ContactTel implements Serializable {

    private String userTel;
    private String username;

    public String getUserTel() {
        return userTel;
    }

    public String getUsername() {
        return username;
    }
}
