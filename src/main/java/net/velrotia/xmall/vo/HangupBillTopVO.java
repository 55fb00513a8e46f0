/*
 * Wraps a list of RetListBean entries, each with a long id, full and short names, a default flag
 * and a paid flag.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HangupBillTopVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RetListBean> retList;

        public List<RetListBean> getRetList() {
            return retList;
        }

        public static class RetListBean {

            private String fullName;
            private long id;
            private String shortName;
            /**
             * default is a reserved word in Java, so the field is named defaultX, Gson maps the
             * JSON key default onto it, and isDefault exposes it.
             */
            @SerializedName("default")
            private boolean defaultX;
            private boolean isPaid;

            public String getFullName() {
                return fullName;
            }

            public long getId() {
                return id;
            }

            public String getShortName() {
                return shortName;
            }

            public boolean isDefault() {
                return defaultX;
            }

            public boolean isIsPaid() {
                return isPaid;
            }
        }
    }
}
