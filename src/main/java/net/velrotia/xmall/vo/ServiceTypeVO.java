/*
 * Serializable triple of id, name and isCheck; isCheck can be set after creation through
 * setIsCheck, while id and name have no setters.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;

public class ServiceTypeVO implements Serializable {

    private String id;
    private String name;
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
