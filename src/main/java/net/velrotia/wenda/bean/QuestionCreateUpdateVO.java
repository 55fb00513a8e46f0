/*
 * Carries the question a user is writing from the form to the topic step. The form fills it
 * through setters. The intent extra carries it by Java serialization, and the topic step reads it
 * back through getters. All values are strings as typed or chosen on the form. The two flag
 * setters are named setIsAnonymous and setIsFromDetail, while their getters are isAnonymous and
 * isFromDetail.
 */
package net.velrotia.wenda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A question being asked, handed from the question form to the topic step as an intent extra.
 */
public class QuestionCreateUpdateVO implements Serializable {
    private String createTitle;
    private String createContext;
    /**
     * The chosen vehicle's code and name are set side by side; neither is derived from the other
     * here.
     */
    private String createVehicleCode;
    private String createVehicleName;
    /** Bounty coins and answer time, as shown on the form. */
    private String createCion;
    private String createDate;
    /**
     * Product id and name stay null unless a caller sets them.
     */
    private String productId;
    private String productName;
    /** Paths of the compressed photos. */
    private List<String> imgs;
    /**
     * Both flags are false until set.
     */
    private boolean anonymous;
    /** True when asked from a product's Q&A. */
    private boolean fromDetail;

    public String getCreateTitle() {
        return createTitle;
    }

    public void setCreateTitle(String createTitle) {
        this.createTitle = createTitle;
    }

    public String getCreateContext() {
        return createContext;
    }

    public void setCreateContext(String createContext) {
        this.createContext = createContext;
    }

    public String getCreateVehicleCode() {
        return createVehicleCode;
    }

    public void setCreateVehicleCode(String createVehicleCode) {
        this.createVehicleCode = createVehicleCode;
    }

    public String getCreateVehicleName() {
        return createVehicleName;
    }

    public void setCreateVehicleName(String createVehicleName) {
        this.createVehicleName = createVehicleName;
    }

    public String getCreateCion() {
        return createCion;
    }

    public void setCreateCion(String createCion) {
        this.createCion = createCion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setIsAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isFromDetail() {
        return fromDetail;
    }

    public void setIsFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }
}
