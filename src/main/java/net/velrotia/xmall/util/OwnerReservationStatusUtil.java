/*
 * Gives the display colour for a reservation status in two steps: the string is first turned into
 * a code from 0 to 3, then the code picks a colour resource. waitConfirm and cancel share
 * waitStatus, success uses successStatus and failure uses cor11. Any other string keeps code -1
 * and returns 0, and a null status throws in the String switch.
 */
package net.velrotia.xmall.util;

import android.content.Context;

import net.velrotia.xmall.R;

public class OwnerReservationStatusUtil {
     public static int getStatusColor(String orderStatus, Context context) {
        int color = 0;

        byte status = -1;
        switch (orderStatus) {
            case "waitConfirm":
                status = 0;
                break;
            case "cancel":
                status = 1;
                break;
            case "success":
                status = 2;
                break;
            case "failure":
                status = 3;
                break;

        }
        switch (status) {
            case 0://待确认
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case 1://已取消
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case 2://预约成功
                color = context.getResources().getColor(R.color.successStatus);
                break;
            case 3://已失效
                color = context.getResources().getColor(R.color.cor11);
                break;
        }
        return color;
    }
}
