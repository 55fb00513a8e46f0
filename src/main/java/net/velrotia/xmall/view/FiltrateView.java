/*
 * Builds one collapsible filter section for a single product attribute: a title row, a text
 * showing the currently chosen value, and a grid of all values that starts hidden. The constructor
 * picks which value is checked in the attribute's value list, either each one whose id matches the
 * given id or else the first entry, and hands that list, the text and the grid to a
 * FiltrateAdapter. Tapping the title row toggles the grid and flips the arrow. resetData makes the
 * first value the only checked one and refreshes the grid.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.FiltrateAdapter;
import net.velrotia.xmall.vo.MerchandiselistVO;

/**
 * 刷选
 */
public class FiltrateView extends FrameLayout {

    private TextView titleTextView,filtrateText;
    private RelativeLayout titleLayout;
    /**
     * The attribute's value list is the same list given to the adapter, so check flags set here
     * are what the grid shows.
     */
    private MerchandiselistVO.Attributelist attribute;
    private GridView gradlist;
    private FiltrateAdapter filtrateAdapter;
    private ImageView arrowImg;

    public FiltrateView(Context context, MerchandiselistVO.Attributelist bean, String isChooseId) {
        super(context);
        this.attribute = bean;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_filtrate, this);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        filtrateText = (TextView) view.findViewById(R.id.filtrateText);
        arrowImg = (ImageView) view.findViewById(R.id.arrowImg);
        gradlist = (GridView) view.findViewById(R.id.gradlist);

        if (!TextUtils.isEmpty(attribute.getAttributeName())) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(attribute.getAttributeName());
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // With an id, every value whose id equals it is checked and its name is shown in the
        // primary color. With duplicate ids the last match's name is shown; with no match nothing
        // is checked and the text keeps its layout default. Flags already set on other values are
        // left as they are.
        if (!TextUtils.isEmpty(isChooseId)) {
            for (MerchandiselistVO.AttValueList vo : attribute.getAttValueList()) {
                if (vo.getAttValueId().equals(isChooseId)) {
                    vo.setIsCheak(true);
                    filtrateText.setText(vo.getAttValueName());
                    filtrateText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        } else {
            // Without an id the first value is the default choice, so the list must hold at least
            // one entry or get(0) throws.
            attribute.getAttValueList().get(0).setIsCheak(true);
            filtrateText.setText(attribute.getAttValueList().get(0).getAttValueName());
            filtrateText.setTextColor(getResources().getColor(R.color.cor6));
        }

        filtrateAdapter = new FiltrateAdapter(context,attribute.getAttValueList(),filtrateText,gradlist);
        gradlist.setAdapter(filtrateAdapter);

        gradlist.setVisibility(View.GONE);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gradlist.getVisibility()==View.VISIBLE){
                    gradlist.setVisibility(View.GONE);
                    arrowImg.setImageResource(R.drawable.bg_arrow_bottom);
                }else{
                    gradlist.setVisibility(View.VISIBLE);
                    arrowImg.setImageResource(R.drawable.bg_arrow_top);
                }
            }
        });
    }

    public void resetData(){
        // Clearing every flag first leaves exactly one checked value, the first, after the reset;
        // notifyDataSetChanged then redraws the grid from the updated flags.
        for (MerchandiselistVO.AttValueList vo : attribute.getAttValueList()) {
            if (vo.isCheak()){
                vo.setIsCheak(false);
            }
        }

        attribute.getAttValueList().get(0).setIsCheak(true);
        filtrateText.setText(attribute.getAttValueList().get(0).getAttValueName());
        filtrateText.setTextColor(getResources().getColor(R.color.cor6));

        filtrateAdapter.notifyDataSetChanged();
    }
}
