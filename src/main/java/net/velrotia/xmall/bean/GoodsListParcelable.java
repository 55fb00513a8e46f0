/*
 * Carries goods-list query parameters between Android components as a Parcelable: a brand id, a
 * category id, a string map of extra keys and optional search text. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order (brandId, categoryId, keys,
 * searchKey), because a Parcel is read by position. The framework uses CREATOR to rebuild
 * instances from a Parcel.
 */
package net.velrotia.xmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class GoodsListParcelable implements Parcelable {

    private String brandId;
    private String categoryId;
    private Map<String, String> keys;
    private String searchKey;


    public GoodsListParcelable(String brandId, String categoryId, Map<String, String> map) {
        super();
        this.brandId = brandId;
        this.categoryId = categoryId;
        // The map is kept by reference, so changes the caller makes to it afterwards show through
        // getKeys.
        this.keys = map;
        // The three-argument form means there is no search text.
        this.searchKey=null;
    }

    public GoodsListParcelable(String brandId, String categoryId, Map<String, String> map,String searchKey) {
        super();
        this.brandId = brandId;
        this.categoryId = categoryId;
        this.keys = map;
        this.searchKey=searchKey;
    }

    public GoodsListParcelable(Parcel in) {

        brandId = in.readString();
        categoryId = in.readString();
        // This read must stay third, because the map sits between the two id strings and searchKey
        // in the parcel. Reordering any read shifts every later field.
        keys = in.readHashMap(new ClassLoader() {});
        searchKey=in.readString();
    }

    public static final Creator<GoodsListParcelable> CREATOR = new Creator<GoodsListParcelable>() {
        @Override
        public GoodsListParcelable createFromParcel(Parcel in) {
            return new GoodsListParcelable(in);
        }

        @Override
        public GoodsListParcelable[] newArray(int size) {
            return new GoodsListParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brandId);
        dest.writeString(this.categoryId);
        dest.writeMap(this.keys);
        dest.writeString(this.searchKey);
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Returns the same shared CREATOR instance on every call.
     */
    public static Creator<GoodsListParcelable> getCREATOR() {
        return CREATOR;
    }

}
