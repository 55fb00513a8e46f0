/*
 * Response model whose data is a flat list of CloudCategoryVO entries.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CloudCategorySelectVO extends BaseVO {

    private List<CloudCategoryVO> data;

    public List<CloudCategoryVO> getData() {
        return data;
    }
}
