// Stand-in for the Baidu location SDK's result (location service, not served): a failed fix
// with no address.
package com.baidu.location;

public class BDLocation {

    private String addrStr;

    public String getAddrStr() {
        return addrStr;
    }
}
