// Stand-in for the Baidu location SDK's result (location service, not served): a failed fix
// carries its error type and no address.
package com.baidu.location;

public class BDLocation {

    public static final int TypeServerError = 167;

    private final int locType;
    private String addrStr;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
