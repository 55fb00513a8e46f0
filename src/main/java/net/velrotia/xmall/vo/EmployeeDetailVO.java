/*
 * Response carrying one employee record under data. Unlike most beans here the record is
 * Serializable and has setters for most fields, so it can be edited after loading and passed on
 * through Java serialization. The id and locked flag have no setters and keep whatever value the
 * parsed response gave them.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;

public class EmployeeDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Boxed Integer, so a missing shop id stays null; unboxing it into an int without a check
         * throws NullPointerException.
         */
        private Integer chainShopId;
        private String chainShopName;
        /**
         * Primitive int: an absent gender reads as 0.
         */
        private int gender;
        private int id;
        private String idNo;
        private String mobile;
        private String name;
        private String userTypeCode;
        private String userTypeName;
        private String weixinNo;
        /**
         * Read-only: with no setter, only the loaded value is ever seen.
         */
        private boolean locked;

        public Integer getChainShopId() {
            return chainShopId;
        }

        /**
         * Accepts null, which clears the shop id; nothing keeps it in step with chainShopName, so
         * callers set both together.
         */
        public void setChainShopId(Integer chainShopId) {
            this.chainShopId = chainShopId;
        }

        public String getChainShopName() {
            return chainShopName;
        }

        public void setChainShopName(String chainShopName) {
            this.chainShopName = chainShopName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getId() {
            return id;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserTypeCode() {
            return userTypeCode;
        }

        public void setUserTypeCode(String userTypeCode) {
            this.userTypeCode = userTypeCode;
        }

        public String getUserTypeName() {
            return userTypeName;
        }

        public void setUserTypeName(String userTypeName) {
            this.userTypeName = userTypeName;
        }

        public String getWeixinNo() {
            return weixinNo;
        }

        public void setWeixinNo(String weixinNo) {
            this.weixinNo = weixinNo;
        }

        public boolean isLocked() {
            return locked;
        }
    }
}
