/*
 * Handles a tap on a history entry. It reads the entry from the activity's history adapter, splits
 * its comma-separated ids and logs an analytics event. It then returns the ids and names to the
 * caller and finishes the activity, the same way the activity's own picks do.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.velrotia.xmall.bean.InquiryVehicleHistory;
import net.velrotia.xmall.util.UmengUtil;

class InquiryVehicleHistoryClickListener implements AdapterView.OnItemClickListener {
    final InquiryVehicleActivity activity;

    InquiryVehicleHistoryClickListener(InquiryVehicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InquiryVehicleHistory vehicleHistory = activity.inquiryVehicleHistoryAdapter.getItem(i);
        String vehicleid = vehicleHistory.getVehicleid();
        // For example "12,34" gives a make id and a model id, and "12,34,56" adds a submodel id;
        // any other count leaves the activity open with no result.
        String[] vehicleids = vehicleid.split(",");
        UmengUtil.umengMobclick(activity,"询货-选择车型-根据历史记录选择车型","inquire_vehiclehistory");

        // The first two space-separated words of the stored name are taken as the make name and
        // the model name.
        String[] vehiclenames = vehicleHistory.getVehiclename().split(" ");
        if(vehicleids.length==2){
            Intent data = new Intent();
            data.putExtra("vehicleMakeId",vehicleids[0]);
            data.putExtra("vehicleModelId",vehicleids[1]);
            data.putExtra("vehicleName",vehicleHistory.getVehiclename());
            data.putExtra("vehicleMakeName",vehiclenames[0]);
            data.putExtra("vehicleModelName",vehiclenames[1]);
            activity.setResult(Activity.RESULT_CANCELED,data);
            activity.finish();
        }else if(vehicleids.length==3){
            Intent data = new Intent();
            data.putExtra("vehicleMakeId",vehicleids[0]);
            data.putExtra("vehicleModelId",vehicleids[1]);
            data.putExtra("vehicleSubmodelId",vehicleids[2]);
            data.putExtra("vehicleName",vehicleHistory.getVehiclename());
            data.putExtra("vehicleMakeName",vehiclenames[0]);
            data.putExtra("vehicleModelName",vehiclenames[1]);
            activity.setResult(Activity.RESULT_CANCELED,data);
            activity.finish();
        }


    }
}
