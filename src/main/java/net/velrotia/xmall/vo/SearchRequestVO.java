/*
 * Response whose data carries associationInfo, a list of strings that is null rather than empty
 * when the key is absent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SearchRequestVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> associationInfo;

        public List<String> getAssociationInfo() {
            return associationInfo;
        }
    }
}
