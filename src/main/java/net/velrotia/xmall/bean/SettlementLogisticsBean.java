/*
 * Holds the list of logistics levels offered at settlement. Each SettlementLogistic is fully
 * mutable, and Member reuses the same type for its own level list. Both classes implement
 * Serializable, so the levels can be serialized along with the objects that hold them.
 */
package net.velrotia.xmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logistics levels offered at settlement.
 */
public class SettlementLogisticsBean implements Serializable {
    private List<SettlementLogistic> logistics;

    public List<SettlementLogistic> getLogistics() {
        return logistics;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setLogistics(List<SettlementLogistic> logistics) {
        this.logistics = logistics;
    }

    /** A logistics level: code name, label, fee description, icon and whether it is picked. */
    public static class SettlementLogistic implements Serializable {
        private String name;
        private String text;
        private String description;
        private String icon;
        /**
         * Nothing here keeps at most one level selected, so callers must clear the other levels'
         * flags themselves.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
