/*
 * Response for a list of enquiries. DataBean bundles a chain shop id, the list of EnquiryListBean
 * rows, an EnquiryStatBean holding bidding, closed, completed and partBided values, and a flag for
 * whether chain shops can be selected. Each row is read-only and carries identifiers, timing,
 * counts, names and vehicle text for one enquiry. Nothing here filters, sorts or totals the rows,
 * so callers see them in stored order.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryListTwoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int chainShopId;
        private List<EnquiryListBean> enquiryList;
        private EnquiryStatBean enquiryStat;
        /**
         * Primitive flag, so a missing value reads false rather than null.
         */
        private boolean canSelectChainShops;

        public int getChainShopId() {
            return chainShopId;
        }

        public List<EnquiryListBean> getEnquiryList() {
            return enquiryList;
        }

        public EnquiryStatBean getEnquiryStat() {
            return enquiryStat;
        }

        public boolean isCanSelectChainShops() {
            return canSelectChainShops;
        }

        /**
         * One enquiry row. enquiryStatus and statusText are separate strings, and nothing here
         * keeps them in step.
         */
        public static class EnquiryListBean {

            private int bidItemNum;
            private String chainShopName;
            private String enquiryStatus;
            /**
             * enquiryTime is a long passed through as is; no unit or conversion is applied here.
             */
            private long enquiryTime;
            private String enquiryUserName;
            private int id;
            private String insuranceNames;
            /**
             * bidItemNum and itemCount are independent ints, and no check ties one to the other.
             */
            private int itemCount;
            private String sn;
            private String statusText;
            private String type;
            private String vehicleInfo;
            private String vin;
            private boolean insuranceEnquiry;

            public int getBidItemNum() {
                return bidItemNum;
            }

            public String getChainShopName() {
                return chainShopName;
            }

            public String getEnquiryStatus() {
                return enquiryStatus;
            }

            public long getEnquiryTime() {
                return enquiryTime;
            }

            public String getEnquiryUserName() {
                return enquiryUserName;
            }

            public int getId() {
                return id;
            }

            public String getInsuranceNames() {
                return insuranceNames;
            }

            public int getItemCount() {
                return itemCount;
            }

            public String getSn() {
                return sn;
            }

            public String getStatusText() {
                return statusText;
            }

            public String getType() {
                return type;
            }

            public String getVehicleInfo() {
                return vehicleInfo;
            }

            public String getVin() {
                return vin;
            }

            public boolean isInsuranceEnquiry() {
                return insuranceEnquiry;
            }
        }

        /**
         * Its four values are Strings, not numbers, so a caller adding or comparing them must
         * parse each first, and a null field fails that parse.
         */
        public static class EnquiryStatBean {

            private String bidding;
            private String closed;
            private String completed;
            private String partBided;

            public String getBidding() {
                return bidding;
            }

            public String getClosed() {
                return closed;
            }

            public String getCompleted() {
                return completed;
            }

            public String getPartBided() {
                return partBided;
            }
        }
    }
}
