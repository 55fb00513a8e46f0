/*
 * Collects car-prefixed contact and vehicle fields (address, people, phone, time, type, unit,
 * VIN), a remark, and a map of PartBean entries keyed by String. Every field in both classes has
 * only a setter, so values can be put in through this API but read only by direct field access.
 */
package net.velrotia.xmall.vo;

import java.util.Map;

public class InquiryOwnerXunhuoModel {

    private String carAddress;
    private String carPeople;
    private String carPhone;
    private String carTime;
    private String carType;
    private String carUnit;
    private String carVin;
    private Map<String, PartBean> part;
    private String remark;

    public void setCarAddress(String carAddress) {
        this.carAddress = carAddress;
    }

    public void setCarPeople(String carPeople) {
        this.carPeople = carPeople;
    }

    public void setCarPhone(String carPhone) {
        this.carPhone = carPhone;
    }

    public void setCarTime(String carTime) {
        this.carTime = carTime;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCarUnit(String carUnit) {
        this.carUnit = carUnit;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    /**
     * Stores the caller's map itself, so entries added to it afterwards appear here too, and null
     * is accepted.
     */
    public void setPart(Map<String, PartBean> part) {
        this.part = part;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * One requested part. count is a String, so a value such as "2" is kept as text and never
     * checked as a number.
     */
    public static class PartBean {

        private String count;
        private String description;
        private String name;
        private String oem;
        private String partGroupName;
        private String qualityText;

        public void setCount(String count) {
            this.count = count;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOem(String oem) {
            this.oem = oem;
        }

        public void setPartGroupName(String partGroupName) {
            this.partGroupName = partGroupName;
        }

        public void setQualityText(String qualityText) {
            this.qualityText = qualityText;
        }
    }
}
