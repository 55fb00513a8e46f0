/*
 * Holds a list of MatchSupplierListBean entries with both getter and setter, so a caller can build
 * it and assign the list directly; it implements Serializable instead of extending BaseVO.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class InquirymatchSupplierListVO implements Serializable {

    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    public List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> getMatchSupplierList() {
        return matchSupplierList;
    }

    public void setMatchSupplierList(List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList) {
        this.matchSupplierList = matchSupplierList;
    }
}
