/*
 * Holds a nickname that is only read and a unionId that is only written; nothing here reads
 * unionId back.
 */
package net.velrotia.xmall.vo;

public class QQResultJsonVO {

    private String nickname;
    private String unionId;

    public String getNickname() {
        return nickname;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
