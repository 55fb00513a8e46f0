/*
 * Maps owner service-order status strings to a display colour and a Chinese label, and isOwnerDo
 * answers true or false for a second set of status strings. Each method is a standalone switch
 * with no shared state. isOwnerDo's vocabulary (waitService, servicing, unconfirmed and so on)
 * overlaps the other two methods only in confirmed, paid and completed. A null status makes any of
 * these String switches throw a NullPointerException.
 */
package net.velrotia.xmall.util;

import android.content.Context;

import net.velrotia.xmall.R;

public class OwnerOrderStatusUtil {
    /**
     * Pending and in-progress states share waitStatus, the two locked states use colorPrimary, and
     * completed plus both cancelled states use successStatus. Any other status, paid included,
     * returns 0.
     */
    public static int getStatusColor(String orderStatus, Context context) {
        int color = 0;
        switch (orderStatus) {
            case "created":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "recepted":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "waitConfirm":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "confirmed":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "serviced":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "balanced":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "modifying":
                color = context.getResources().getColor(R.color.waitStatus);
                break;
            case "ownerlocked":
                color = context.getResources().getColor(R.color.colorPrimary);
                break;
            case "shoplocked":
                color = context.getResources().getColor(R.color.colorPrimary);
                break;
            case "completed":
                color = context.getResources().getColor(R.color.successStatus);
                break;
            case "shopCancelled":
                color = context.getResources().getColor(R.color.successStatus);
                break;
            case "ownerCancelled":
                color = context.getResources().getColor(R.color.successStatus);
                break;

        }
        return color;
    }
    /**
     * Unknown statuses return an empty string, and shopCancelled and ownerCancelled share one
     * label. paid has a label here but no colour in getStatusColor.
     */
    public static String getStatusName(String orderStatus) {
        String name = "";
        switch (orderStatus) {
            case "created":
                name = "等待到店";
                break;
            case "recepted":
                name = "已接车";
                break;
            case "waitConfirm":
                name = "等待确认";
                break;
            case "confirmed":
                name = "服务中";
                break;
            case "serviced":
                name = "已完工";
                break;
            case "balanced":
                name = "待付款";
                break;
            case "paid":
                name = "支付确认";
                break;
            case "completed":
                name = "服务完成";
                break;
            case "shoplocked":
                name = "已申请终止";
                break;
            case "shopCancelled":
                name = "服务关闭";
                break;
            case "ownerlocked":
                name = "车主申请终止";
                break;
            case "ownerCancelled":
                name = "服务关闭";
                break;
            case "modifying":
                name = "变更待确认";
                break;

        }
        return name;
    }

    /**
     * Returns true only for servicing, confirmed, cancelled and paid. locked and any unlisted
     * status fall through to false.
     */
    public static boolean isOwnerDo(String status) {
        switch (status) {
            case "waitService":
                return false;
            case "servicing":
                return true;
            case "unconfirmed":
                return false;
            case "confirmed":
                return true;
            case "cancelled":
                return true;
            case "paid":
                return true;
            case "completed":
                return false;
            case "locked":
            default:
                return false;
        }
    }
}
