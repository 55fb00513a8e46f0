/*
 * Response whose data wraps a ReservationStatusBean holding an order status code, a status name
 * and a serviceOrderId.
 */
package net.velrotia.xmall.vo;

public class ReservationResultVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ReservationStatusBean reservationStatus;

        public ReservationStatusBean getReservationStatus() {
            return reservationStatus;
        }

        public static class ReservationStatusBean {

            private String orderStatusCode;
            private String orderStatusName;
            /**
             * This is an Integer rather than an int, so a missing serviceOrderId stays null, and
             * callers must check it before unboxing.
             */
            private Integer serviceOrderId;

            public String getOrderStatusCode() {
                return orderStatusCode;
            }

            public String getOrderStatusName() {
                return orderStatusName;
            }

            public Integer getServiceOrderId() {
                return serviceOrderId;
            }
        }
    }
}
