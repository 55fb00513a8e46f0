/*
 * Groups a list of InquiryCategoryItemVO.DataBean items under a string key; both fields are set
 * through plain setters with no checks.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryCategoryChildVO {

    /**
     * setChild stores the list reference as given, without copying it.
     */
    private List<InquiryCategoryItemVO.DataBean> child;
    private String key;

    public List<InquiryCategoryItemVO.DataBean> getChild() {
        return child;
    }

    public void setChild(List<InquiryCategoryItemVO.DataBean> child) {
        this.child = child;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
