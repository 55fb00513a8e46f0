/*
 * Gathers the values for a shared upload: vehicle and contact text, manager percent, markup and
 * price, a part map and a service map keyed by String, and a list of car contacts. Callers fill it
 * through setters; six top-level fields have no getter. The nested beans store everything as
 * Strings, including counts and prices. No setter derives or checks one field from another.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import java.util.Map;

public class InquiryOwnerBaojiadanShareUploadModel {

    private String carContact;
    private String carName;
    private String carNo;
    private String carPhone;
    /**
     * managerPercent, markup and managerPrice are all Strings. None is parsed or checked here, so
     * "10" and "10%" are both stored unchanged.
     */
    private String managerPercent;
    private String markup;
    private Map<String, PartItemBean> part;
    private Map<String, ServiceItemBean> service;
    /**
     * carContactList can be set but has no getter, so it can only be read by code reaching the
     * field directly.
     */
    private List<CarContactListBean> carContactList;
    private String carTime;
    private String carType;
    private String carVin;
    private String garageName;
    private String managerPrice;

    public String getCarContact() {
        return carContact;
    }

    public void setCarContact(String carContact) {
        this.carContact = carContact;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarPhone() {
        return carPhone;
    }

    public void setCarPhone(String carPhone) {
        this.carPhone = carPhone;
    }

    public String getManagerPercent() {
        return managerPercent;
    }

    public void setManagerPercent(String managerPercent) {
        this.managerPercent = managerPercent;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public Map<String, PartItemBean> getPart() {
        return part;
    }

    /**
     * Stores the caller's map itself. Later edits to that map show through this object and its
     * getter.
     */
    public void setPart(Map<String, PartItemBean> part) {
        this.part = part;
    }

    public Map<String, ServiceItemBean> getService() {
        return service;
    }

    public void setService(Map<String, ServiceItemBean> service) {
        this.service = service;
    }

    /**
     * Stores the list reference as given, with no copy, so it may be null or shared with the
     * caller.
     */
    public void setCarContactList(List<CarContactListBean> carContactList) {
        this.carContactList = carContactList;
    }

    public void setCarTime(String carTime) {
        this.carTime = carTime;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public void setManagerPrice(String managerPrice) {
        this.managerPrice = managerPrice;
    }

    /**
     * One part entry. count, each price and totalPrice are Strings, and no setter derives one from
     * another, so setting count "2" and price "15" leaves totalPrice as it was.
     */
    public static class PartItemBean {

        private String brandName;
        private String count;
        private String name;
        private String price;
        private String qualityText;
        private String selaPrice;
        private String ssssPrice;
        private String totalPrice;
        /**
         * nuit has a setter but no getter in this bean, unlike ServiceItemBean, where both exist.
         */
        private String nuit;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQualityText() {
            return qualityText;
        }

        public void setQualityText(String qualityText) {
            this.qualityText = qualityText;
        }

        public String getSelaPrice() {
            return selaPrice;
        }

        public void setSelaPrice(String selaPrice) {
            this.selaPrice = selaPrice;
        }

        public String getSsssPrice() {
            return ssssPrice;
        }

        public void setSsssPrice(String ssssPrice) {
            this.ssssPrice = ssssPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setNuit(String nuit) {
            this.nuit = nuit;
        }
    }

    /**
     * One service entry in the same String-only style as PartItemBean. Its name can be set but not
     * read through a getter.
     */
    public static class ServiceItemBean {

        private String brandName;
        private String count;
        private String nuit;
        private String qualityText;
        private String name;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getNuit() {
            return nuit;
        }

        public void setNuit(String nuit) {
            this.nuit = nuit;
        }

        public String getQualityText() {
            return qualityText;
        }

        public void setQualityText(String qualityText) {
            this.qualityText = qualityText;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Contact entry built only through setters. It has no getters, so its values leave the object
     * only by direct field access.
     */
    public static class CarContactListBean {

        private int id;
        private String name;
        private String mobile;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
