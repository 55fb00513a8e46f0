/*
 * Serializable read-only record of three contact strings; with private fields and no setters,
 * values can only be set reflectively, and unset fields stay null.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;

public class ContactAgents implements Serializable {

    private String supplierUsername;
    private String username;
    private String supplierUserIM;

    public String getSupplierUsername() {
        return supplierUsername;
    }

    public String getUsername() {
        return username;
    }

    public String getSupplierUserIM() {
        return supplierUserIM;
    }
}
