/*
 * Response wrapper for one page of Demand entries, where OwnerRobData pairs the list with a
 * nextPage flag. Each Demand holds an int id, an int end date, a GrabProject code object, a
 * project name, a vehicle name and a service mode.
 */
package net.velrotia.xmall.vo;

import java.util.List;

import net.velrotia.xmall.bean.GrabProject;

public class OwnerRobVO extends BaseVO {

    private OwnerRobData data;

    public OwnerRobData getData() {
        return data;
    }

    public static class OwnerRobData {

        private List<Demand> demandList;
        private boolean nextPage;

        public List<Demand> getDemandList() {
            return demandList;
        }

        public boolean isNextPage() {
            return nextPage;
        }
    }

    public static class Demand {

        private int demandId;
        /**
         * endDate is an int and the only field in this file with a setter, so code holding a
         * Demand can overwrite it in place after the payload is read.
         */
        private int endDate;
        private GrabProject projectCode;
        private String projectName;
        private String serviceMode;
        private String vehicleName;

        public int getDemandId() {
            return demandId;
        }

        public int getEndDate() {
            return endDate;
        }

        public void setEndDate(int endDate) {
            this.endDate = endDate;
        }

        public GrabProject getProjectCode() {
            return projectCode;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getServiceMode() {
            return serviceMode;
        }

        public String getVehicleName() {
            return vehicleName;
        }
    }
}
