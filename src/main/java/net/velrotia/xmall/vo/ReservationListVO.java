/*
 * Response holding a list of reservation summaries: data wraps reservationList, whose entries are
 * this file's own Reservation class with an id plus vehicle, date, status and category strings.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ReservationListVO extends BaseVO {

    private ReservationListData data;

    public ReservationListData getData() {
        return data;
    }

    public static class ReservationListData {

        private List<Reservation> reservationList;

        public List<Reservation> getReservationList() {
            return reservationList;
        }
    }

    /**
     * This type is separate from ReservationDetailVO.Reservation despite the shared simple name,
     * so references must name the right outer class.
     */
    public static class Reservation {

        /**
         * id is an int and reads 0 when the key is absent.
         */
        private int id;
        private String ownerVehicleName;
        private String reservationDate;
        private String reservationStatusCode;
        private String reservationStatusName;
        private String serviceCategory;

        public int getId() {
            return id;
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
    }
}
