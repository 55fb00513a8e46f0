package net.velrotia.chaim.model;

import com.google.gson.annotations.SerializedName;

/**
 * One quick reply (常用语) of the list the Shenzhen service returns, named as in its requests
 * (Id, CustomText). Flag "1" marks the user's own entries; others are system defaults.
 */
public class ChangyongyuModel {
    @SerializedName("Id")
    private String id;
    @SerializedName("CustomText")
    private String content;
    @SerializedName("Flag")
    private String flag;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }
}
