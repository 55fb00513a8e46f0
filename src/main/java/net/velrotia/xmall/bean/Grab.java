/*
 * Holds the fields of one order or demand entry, mostly through plain getters and setters, along
 * with a list of attached files. Each attachment is a NeedFile tagged with a FileType. The helper
 * methods scan filePath to report whether any image or media file is attached, and to copy those
 * files into new lists. The helpers read the field directly after a null and size check, so they
 * reflect whatever list was last set. The nested types are Serializable, so a Grab can be
 * serialized together with its attachments.
 */
package net.velrotia.xmall.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Grab implements Serializable {

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    private  String orderStatus;
    private Integer orderId;

    public void setProjectCode(GrabProject projectCode) {
        this.projectCode = projectCode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setStatus(GrabStatus status) {
        this.status = status;
    }

    public void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    private GrabProject projectCode;
    private String serviceMode;
    private Long vehicleId;
    private GrabStatus status;
    private Long demandId;
    private String serviceTime;
    private String vehicleName;
    /**
     * endDate is a plain int, unlike the boxed ids, so it reads as 0 when it was never set.
     */
    private int endDate;
    private String projectName;

    public GrabProject getProjectCode() {
        return projectCode;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public GrabStatus getStatus() {
        return status;
    }

    public Long getDemandId() {
        return demandId;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public int getEndDate() {
        return endDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<NeedFile> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<NeedFile> filePath) {
        this.filePath = filePath;
    }

    private List<NeedFile> filePath;

    private String ownerPhone;
    private String posAddr;
    private String serviceShopNum;

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getPosAddr() {
        return posAddr;
    }

    public void setPosAddr(String posAddr) {
        this.posAddr = posAddr;
    }

    public String getServiceShopNum() {
        return serviceShopNum;
    }

    public void setServiceShopNum(String serviceShopNum) {
        this.serviceShopNum = serviceShopNum;
    }

    public String getDesInfo() {
        return desInfo;
    }

    public void setDesInfo(String desInfo) {
        this.desInfo = desInfo;
    }

    private String desInfo;

    public boolean isSound(){

        // Stops at the first media entry, and a null or empty list gives false. Every entry's type
        // must be non-null, because equals is called on it.
        if(getFilePath()!=null&&getFilePath().size()>0){
            for (NeedFile needFile:filePath) {
                // equals on an enum is identity, so this matches only FileType.media.
                if(needFile.type.equals(FileType.media)){
                    return true;
                }
            }
        }
        return false;
    }
    public boolean isImage(){

        if(getFilePath()!=null&&getFilePath().size()>0){
            for (NeedFile needFile:filePath) {
                if(needFile.type.equals(FileType.image)){
                    return true;
                }
            }
        }
        return false;
    }

    public List<NeedFile> getSoundFiles(){

        // A null or empty filePath returns null, while a non-empty list with no media entries
        // returns an empty list, so callers must handle both results.
        if(getFilePath()!=null&&getFilePath().size()>0){
            // A fresh list is built on each call, so changing it does not alter filePath, although
            // the NeedFile objects themselves are shared.
            List<NeedFile>needFiles=new LinkedList<>();
            for (NeedFile needFile:filePath) {
                if(needFile.type.equals(FileType.media)){
                    needFiles.add(needFile);
                }
            }
            return needFiles;
        }
        return null;
    }
    public List<NeedFile> getImageFiles(){

        // Follows the same rules as getSoundFiles, but filters for FileType.image instead.
        if(getFilePath()!=null&&getFilePath().size()>0){
            List<NeedFile>needFiles=new LinkedList<>();
            for (NeedFile needFile:filePath) {
                if(needFile.type.equals(FileType.image)){
                    needFiles.add(needFile);
                }
            }
            return needFiles;
        }
        return null;
    }
    /**
     * It is a static nested class, so it serializes without an enclosing Grab.
     */
    public static class  NeedFile implements Serializable{

        public FileType getType() {
            return type;
        }

        public void setType(FileType type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Decides whether the file counts as an image or as media in the Grab helper methods.
         */
        private  FileType type;
        private String url;
    }

    /**
     * Enum constants serialize by name, so renaming image or media would stop already-serialized
     * data from reading back.
     */
    public enum  FileType{
        image("图片"),
        media("media");
        /**
         * Display text supplied per constant. The matching helpers ignore it and compare the
         * constants themselves.
         */
        private String text;
        FileType(String text) {
            this.text=text;
        }

        public String getText() {
            return text;
        }
    }

}
