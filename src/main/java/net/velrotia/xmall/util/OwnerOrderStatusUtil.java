package net.velrotia.xmall.util;

import android.content.Context;

import net.velrotia.xmall.R;

public class OwnerOrderStatusUtil {
    /**
     * Maps an order status to a color int. A null status throws NullPointerException from the
     * string switch. Unlisted statuses, "paid" among them, return 0.
     */
    public static int getStatusColor(String orderStatus, Context context) {
        int num = 0;
        switch (orderStatus) {
            case "created":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "recepted":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "waitConfirm":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "confirmed":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "serviced":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "balanced":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            case "modifying":
                num = context.getResources().getColor(R.color.waitStatus);
                break;
            // Both locked states share the primary color. Completed and both cancelled states
            // share the success color.
            case "ownerlocked":
                num = context.getResources().getColor(R.color.colorPrimary);
                break;
            case "shoplocked":
                num = context.getResources().getColor(R.color.colorPrimary);
                break;
            case "completed":
                num = context.getResources().getColor(R.color.successStatus);
                break;
            case "shopCancelled":
                num = context.getResources().getColor(R.color.successStatus);
                break;
            case "ownerCancelled":
                num = context.getResources().getColor(R.color.successStatus);
                break;

        }
        return num;
    }
    /**
     * Returns the display label. Unlisted statuses give an empty string, and null throws. The two
     * cancelled states share one label.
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
     * This method uses a different status vocabulary from the two above. "locked" and any unknown
     * status give false, and null throws.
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
