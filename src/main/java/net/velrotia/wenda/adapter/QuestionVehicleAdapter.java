/*
 * RecyclerView adapter that lists related vehicles by name as clickable labels. It reuses the
 * topic label layout and its questionTopic view. Tapping a label starts
 * QuestionVehicleDetailActivity, which is passed the vehicle's id as a string under "vehicleId".
 * The label view is looked up once per holder in onCreateViewHolder.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.QuestionVehicleDetailActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.VehicleDetailVO;

public class QuestionVehicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VehicleDetailVO.RelatedVehicle> data;
    private LayoutInflater mInflater;

    public QuestionVehicleAdapter(Context context, List<VehicleDetailVO.RelatedVehicle> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the same layout as QuestionTopicAdapter, so both adapters depend on the
        // questionTopic id existing in it.
        View itemView = mInflater.inflate(R.layout.layout_question_topic, viewGroup, false);
        VIHolder vi = new VIHolder(itemView);
        vi.questionTopic = (TextView) itemView.findViewById(R.id.questionTopic);
        return vi;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final VIHolder v = (VIHolder) viewHolder;
        v.questionTopic.setText(data.get(position).getVehicleName());
        // A new listener is set on every bind, so a recycled holder always opens the vehicle at
        // the position it was bound to.
        v.questionTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionVehicleDetailActivity.class);
                // The vehicle id is converted to a String, so the detail activity has to read this
                // extra as a String.
                intent.putExtra("vehicleId", String.valueOf(data.get(position).getVehicleId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class VIHolder extends RecyclerView.ViewHolder {
        private TextView questionTopic;

        public VIHolder(View itemView) {
            super(itemView);
        }
    }

}
