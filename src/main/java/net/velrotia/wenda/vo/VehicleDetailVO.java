/*
 * Holds the vehicle page reply. data carries the vehicle, a list of related vehicles by id and
 * name, one page of questions in QuestionListVO's row form, and a hasNext flag. Its wrapper is
 * named TopicDetail but is a separate class from TopicDetailVO.TopicDetail, so an import must pick
 * the right one. VehicleModelTopicVO reuses the Vehicle type. No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A vehicle with its related vehicles and one page of its questions.
 */
public class VehicleDetailVO extends BaseVO {
    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public static class TopicDetail {
        private Vehicle vehicle;
        private List<RelatedVehicle> relatedVehicles;
        private List<QuestionListVO.Question> questions;
        /**
         * True when more questions follow and false on the last page.
         */
        private boolean hasNext;

        public Vehicle getVehicle() {
            return vehicle;
        }

        public List<RelatedVehicle> getRelatedVehicles() {
            return relatedVehicles;
        }

        public List<QuestionListVO.Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class Vehicle {
        private String vehicleId;
        private String vehicleName;
        /** HTML. */
        private String vehicleSearchName;
        private String logo;
        /** 1 when the user follows the vehicle. */
        private int vehicleFocus;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleSearchName() {
            return vehicleSearchName;
        }

        public String getLogo() {
            return logo;
        }

        public int getVehicleFocus() {
            return vehicleFocus;
        }
    }

    public static class RelatedVehicle {
        private String vehicleId;
        private String vehicleName;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }
    }
}
