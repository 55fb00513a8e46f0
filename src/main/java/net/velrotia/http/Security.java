package net.velrotia.http;

/**
 * OAuth client id and secret of the client_credentials token call. The code holds no values: they
 * come from the settings xmall.oauth.client and xmall.oauth.secret, empty when unset, so the token
 * call fails against the real server.
 */
public class Security {

    public static String getUsername() {
        return System.getProperty("xmall.oauth.client", "");
    }

    public static String getPassword() {
        return System.getProperty("xmall.oauth.secret", "");
    }
}
