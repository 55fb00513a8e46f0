package net.velrotia.http.vo;

/**
 * Envelope of the Shenzhen service: resultCode "10001" means OK, resultContent holds
 * GZipUtils-packed JSON.
 */
public class BaseShenzhenVO {
    private String resultCode;
    private String resultContent;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultContent() {
        return resultContent;
    }
}
