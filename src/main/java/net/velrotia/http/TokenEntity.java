package net.velrotia.http;

/**
 * The OAuth token response; only the access token is read.
 */
public class TokenEntity {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
