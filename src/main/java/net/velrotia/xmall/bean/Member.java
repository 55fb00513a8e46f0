/*
 * Holds the garage member's account data as read-only values: every field has a getter and none
 * has a setter, so values come from whatever builds the object, not from this class. Member and
 * every nested type it holds implement Serializable: HangupInfo, ReturnAmountInfo, Area,
 * StationUser and SettlementLogistic. Java serialization needs that for each non-null object it
 * reaches, so the whole graph can be passed as one serialized value. Fields that are never given
 * keep Java defaults: 0 or false for primitives and null for objects and lists.
 */
package net.velrotia.xmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The garage member's account page data: balances, order counts, hang-up credit, station contacts
 * and logistics levels.
 */
public class Member implements Serializable {
    private String garageName;
    private String mobile;
    private int versionNum;
    private int serviceShopId;
    private double amountBalance;
    /**
     * coinBalance and couponNum are whole numbers, while every money amount here is a double.
     */
    private int coinBalance;
    private int couponNum;
    private double freightBalance;
    /**
     * The order counters are primitives, so a count that is not given reads as 0, the same as no
     * orders.
     */
    private int unpaidNum;
    private int unshippedNum;
    private int unresolvedNum;
    private int unReviewOrderNum;
    /**
     * Null when not given, so it must be checked before any HangupInfo value is read.
     */
    private HangupInfo hangupInfo;
    private boolean isOpenShareStock;
    private double diamondBalance;
    private double redshellBalance;
    private double todaySaleAmount;
    private double todayDiamond;
    private double todayRedshell;
    /**
     * Both contacts use the StationUser type, and either may be null independently of the other.
     */
    private StationUser stationUserInfo;
    private StationUser saleAssistUser;
    /**
     * Reuses the settlement logistic type, so each level here also carries that type's mutable
     * select flag.
     */
    private List<SettlementLogisticsBean.SettlementLogistic> logisticsLevelList;
    private String defaultLogisticsLevel;
    private boolean canValetOrder;
    private String name;
    private String legalName;
    private String legalPhone;
    private String legalIdPositive;
    private String businessLicenseImg;
    private String hangupApplyProtocol;
    private double goodwill;
    private ReturnAmountInfo returnAmountInfo;
    /**
     * Null when not given; check it before indexing into the area path.
     */
    private List<Area> areaList;

    public String getGarageName() {
        return garageName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public int getServiceShopId() {
        return serviceShopId;
    }

    public double getAmountBalance() {
        return amountBalance;
    }

    public int getCoinBalance() {
        return coinBalance;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public double getFreightBalance() {
        return freightBalance;
    }

    public int getUnpaidNum() {
        return unpaidNum;
    }

    public int getUnshippedNum() {
        return unshippedNum;
    }

    public int getUnresolvedNum() {
        return unresolvedNum;
    }

    public int getUnReviewOrderNum() {
        return unReviewOrderNum;
    }

    public HangupInfo getHangupInfo() {
        return hangupInfo;
    }

    public boolean getIsOpenShareStock() {
        return isOpenShareStock;
    }

    public double getDiamondBalance() {
        return diamondBalance;
    }

    public double getRedshellBalance() {
        return redshellBalance;
    }

    public double getTodaySaleAmount() {
        return todaySaleAmount;
    }

    public double getTodayDiamond() {
        return todayDiamond;
    }

    public double getTodayRedshell() {
        return todayRedshell;
    }

    public StationUser getStationUserInfo() {
        return stationUserInfo;
    }

    public StationUser getSaleAssistUser() {
        return saleAssistUser;
    }

    public List<SettlementLogisticsBean.SettlementLogistic> getLogisticsLevelList() {
        return logisticsLevelList;
    }

    public String getDefaultLogisticsLevel() {
        return defaultLogisticsLevel;
    }

    public boolean getCanValetOrder() {
        return canValetOrder;
    }

    public String getName() {
        return name;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalPhone() {
        return legalPhone;
    }

    public String getLegalIdPositive() {
        return legalIdPositive;
    }

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public String getHangupApplyProtocol() {
        return hangupApplyProtocol;
    }

    public double getGoodwill() {
        return goodwill;
    }

    public ReturnAmountInfo getReturnAmountInfo() {
        return returnAmountInfo;
    }

    /** The member's area path, province first; a fourth entry holds the street address. */
    public List<Area> getAreaList() {
        return areaList;
    }

    /**
     * Hang-up (credit) state: status code, credit amounts and the bill being repaid (billId -1 for
     * none).
     */
    public static class HangupInfo implements Serializable {
        private String status;
        private int billId;
        private String name1;
        private String name2;
        private double billAmount;
        /**
         * leftHangupAmount and totalHangupAmount are stored separately; nothing here derives one
         * from the other.
         */
        private double leftHangupAmount;
        private double totalHangupAmount;
        private List<String> supplyComments;

        public String getStatus() {
            return status;
        }

        public int getBillId() {
            return billId;
        }

        public String getName1() {
            return name1;
        }

        public String getName2() {
            return name2;
        }

        public double getBillAmount() {
            return billAmount;
        }

        public double getLeftHangupAmount() {
            return leftHangupAmount;
        }

        public double getTotalHangupAmount() {
            return totalHangupAmount;
        }

        public List<String> getSupplyComments() {
            return supplyComments;
        }
    }

    /** The wallet's return amount and its validity range (millisecond timestamps). */
    public static class ReturnAmountInfo implements Serializable {
        private double totalAmount;
        private long effectiveDate;
        private long expireDate;

        public double getTotalAmount() {
            return totalAmount;
        }

        public long getEffectiveDate() {
            return effectiveDate;
        }

        public long getExpireDate() {
            return expireDate;
        }
    }

    /**
     * One level of the member's area path: a numeric id and its display name.
     */
    public static class Area implements Serializable {
        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
