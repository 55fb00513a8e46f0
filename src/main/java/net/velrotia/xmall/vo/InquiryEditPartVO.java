/*
 * Holds an editable list of parts, each with a name, OEM text, amount, id and a check flag, set
 * and read through accessors.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Both this class and Items implement Serializable because Java serialization of the outer object
 * writes each list element too. The list implementation passed to setItems must also be
 * serializable, or writing fails.
 */
public class InquiryEditPartVO implements Serializable {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items implements Serializable {

        private String name;
        private boolean check;
        private int amount;
        private int id;
        private String oem;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOem() {
            return oem;
        }

        public void setOem(String oem) {
            this.oem = oem;
        }
    }
}
