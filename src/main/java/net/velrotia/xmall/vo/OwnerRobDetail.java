/*
 * Holds a deserialized order detail response: the payload object carries the order fields and a
 * list of attached files, each tagged with a type string. The outer class adds queries that scan
 * that file list, treating type "media" as sound and "image" as pictures, so screens can check
 * whether attachments of a kind exist and fetch them. Every query reads data directly, so setData
 * must run before any of them.
 */
package net.velrotia.xmall.vo;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.xmall.bean.GrabProject;

public class OwnerRobDetail extends BaseVO {

    private OwnerRobDetailData data;

    public OwnerRobDetailData getData() {
        return data;
    }

    public void setData(OwnerRobDetailData data) {
        this.data = data;
    }

    /**
     * Returns true on the first file whose type equals "media"; a null or empty file list gives
     * false. A file with a null type throws NullPointerException, because equals is called on the
     * type.
     */
    public boolean isSound() {
        if (data.getFilePath() != null && data.getFilePath().size() > 0) {
            for (NeedFile file : data.getFilePath()) {
                if (file.type.equals("media")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isSound but for type "image"; for example, files typed media and image make
     * both this and isSound return true.
     */
    public boolean isImage() {
        if (data.getFilePath() != null && data.getFilePath().size() > 0) {
            for (NeedFile file : data.getFilePath()) {
                if (file.type.equals("image")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the file list is null or empty, but an empty list when files exist and
     * none are "media", so callers must handle both. For files typed image, media, media the
     * result holds the two media entries in their original order.
     */
    public List<NeedFile> getSoundFiles() {
        if (data.getFilePath() != null && data.getFilePath().size() > 0) {
            List<NeedFile> list = new LinkedList<>();
            for (NeedFile file : data.getFilePath()) {
                if (file.type.equals("media")) {
                    list.add(file);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Mirrors getSoundFiles for type "image", with the same null versus empty list results.
     */
    public List<NeedFile> getImageFiles() {
        if (data.getFilePath() != null && data.getFilePath().size() > 0) {
            List<NeedFile> list = new LinkedList<>();
            for (NeedFile file : data.getFilePath()) {
                if (file.type.equals("image")) {
                    list.add(file);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Payload fields filled from the response; only filePath is read by the outer class's queries.
     */
    public static class OwnerRobDetailData {

        private int demandId;
        private String posAddr;
        private String vehicleId;
        private String vehicleName;
        private String serviceMode;
        private GrabProject projectCode;

        private String projectName;
        private String serviceTime;
        private String desInfo;
        /**
         * Attachment list scanned by the outer queries; it can be null when the response omits it.
         */
        private List<NeedFile> filePath;
        private String ownerPhone;

        private int endDate;
        private String serviceShopNum;
        private String status;

        public int getDemandId() {
            return demandId;
        }

        public void setDemandId(int demandId) {
            this.demandId = demandId;
        }

        public String getPosAddr() {
            return posAddr;
        }

        public void setPosAddr(String posAddr) {
            this.posAddr = posAddr;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

        public String getServiceMode() {
            return serviceMode;
        }

        public void setServiceMode(String serviceMode) {
            this.serviceMode = serviceMode;
        }

        public GrabProject getProjectCode() {
            return projectCode;
        }

        public void setProjectCode(GrabProject projectCode) {
            this.projectCode = projectCode;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getDesInfo() {
            return desInfo;
        }

        public void setDesInfo(String desInfo) {
            this.desInfo = desInfo;
        }

        public List<NeedFile> getFilePath() {
            return filePath;
        }

        public void setFilePath(List<NeedFile> filePath) {
            this.filePath = filePath;
        }

        public String getOwnerPhone() {
            return ownerPhone;
        }

        public void setOwnerPhone(String ownerPhone) {
            this.ownerPhone = ownerPhone;
        }

        public int getEndDate() {
            return endDate;
        }

        public void setEndDate(int endDate) {
            this.endDate = endDate;
        }

        public String getServiceShopNum() {
            return serviceShopNum;
        }

        public void setServiceShopNum(String serviceShopNum) {
            this.serviceShopNum = serviceShopNum;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * One attachment: its type decides which outer query returns it, and the url is carried along
     * unchanged.
     */
    public static class NeedFile {

        /**
         * Compared case-sensitively against "media" and "image"; any other value is skipped by all
         * four queries.
         */
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
