/*
 * Response wrapper whose data is a single Member object.
 */
package net.velrotia.xmall.vo;

import net.velrotia.xmall.bean.Member;

public class MemberVO extends BaseVO {

    private Member data;

    public Member getData() {
        return data;
    }
}
