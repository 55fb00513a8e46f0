/*
 * Reply wrapper whose single data field carries a User bean, returned as is.
 */
package net.velrotia.xmall.vo;

import net.velrotia.xmall.bean.User;

public class UserVO extends BaseVO {

    private User data;

    public User getData() {
        return data;
    }
}
