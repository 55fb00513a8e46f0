/*
 * Response for one reservation: data wraps reservationStatus, an instance of the Reservation class
 * declared below, which holds owner, vehicle, date, status and service-order fields. This
 * Reservation is a different type from ReservationListVO.Reservation, which has an id and fewer
 * fields, so the two cannot be swapped.
 */
package net.velrotia.xmall.vo;

public class ReservationDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Despite its name, this field holds the full Reservation record, not a status value
         * alone.
         */
        private Reservation reservationStatus;

        public Reservation getReservationStatus() {
            return reservationStatus;
        }
    }

    public static class Reservation {

        private String memo;
        private String ownerMobile;
        private String ownerName;
        private String ownerVehicleName;
        /**
         * reservationDate is kept as the raw String; nothing here parses it into a date.
         */
        private String reservationDate;
        private String reservationStatusCode;
        private String reservationStatusName;
        private String serviceCategory;
        /**
         * serviceOrderId is a primitive int, so a missing id reads as 0, unlike the nullable
         * Integer of the same name in ReservationResultVO.
         */
        private int serviceOrderId;
        private String serviceOrderStatus;

        public String getMemo() {
            return memo;
        }

        public String getOwnerMobile() {
            return ownerMobile;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getOwnerVehicleName() {
            return ownerVehicleName;
        }

        public String getReservationDate() {
            return reservationDate;
        }

        public String getReservationStatusCode() {
            return reservationStatusCode;
        }

        public String getReservationStatusName() {
            return reservationStatusName;
        }

        public String getServiceCategory() {
            return serviceCategory;
        }

        public int getServiceOrderId() {
            return serviceOrderId;
        }

        public String getServiceOrderStatus() {
            return serviceOrderStatus;
        }
    }
}
