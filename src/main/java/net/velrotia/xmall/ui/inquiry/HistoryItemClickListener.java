/*
 * Handles a tap on a vehicle history row by turning the saved comma-separated ids and
 * space-separated name into result extras, then closing the owning selection activity. It reads
 * the row through the activity's history adapter and records an analytics event. It returns
 * RESULT_OK only when the id string splits into two or three parts; any other count leaves the
 * activity open with no result set.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.velrotia.xmall.bean.InquiryVehicleHistory;
import net.velrotia.xmall.util.UmengUtil;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Owning activity, which supplies the history adapter and receives setResult and finish.
     */
    final InquiryVehicleVTwoActivity activity;

    HistoryItemClickListener(InquiryVehicleVTwoActivity inquiryVehicleVTwoActivity) {
        this.activity = inquiryVehicleVTwoActivity;
    }

    /**
     * Ids "12,345" give make 12 and model 345, and "12,345,678" adds submodel 678. The first two
     * space-separated words of the name become the make and model names, while the whole name is
     * passed as vehicleName.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InquiryVehicleHistory inquiryVehicleHistory = activity.inquiryVehicleHistoryAdapter.getItem(position);
        String vehicleid = inquiryVehicleHistory.getVehicleid();
        String[] vids = vehicleid.split(",");
        // The event is recorded before the id count is checked, so it fires even when no result
        // follows.
        UmengUtil.umengMobclick(activity, "询货-选择车型-根据历史记录选择车型", "inquire_vehiclehistory");
        String vehiclename = inquiryVehicleHistory.getVehiclename();
        String[] vnames = vehiclename.split(" ");
        if (vids.length == 2) {
            Intent intent = new Intent();
            intent.putExtra("vehicleMakeId", vids[0]);
            intent.putExtra("vehicleModelId", vids[1]);
            intent.putExtra("vehicleName", inquiryVehicleHistory.getVehiclename());
            intent.putExtra("vehicleMakeName", vnames[0]);
            intent.putExtra("vehicleModelName", vnames[1]);
            activity.setResult(InquiryVehicleVTwoActivity.RESULT_OK, intent);
            activity.finish();
        } else if (vids.length == 3) {
            Intent intent = new Intent();
            intent.putExtra("vehicleMakeId", vids[0]);
            intent.putExtra("vehicleModelId", vids[1]);
            intent.putExtra("vehicleSubmodelId", vids[2]);
            intent.putExtra("vehicleName", inquiryVehicleHistory.getVehiclename());
            intent.putExtra("vehicleMakeName", vnames[0]);
            intent.putExtra("vehicleModelName", vnames[1]);
            activity.setResult(InquiryVehicleVTwoActivity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
