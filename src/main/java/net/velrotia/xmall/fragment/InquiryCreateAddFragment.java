/*
 * Shows a frameless dialog at the left edge of the screen, a given distance from the top, offering
 * three ways to add an entry; each choice opens its own activity and then dismisses the dialog.
 * onCreate copies the bundle into fields and sets the style, onCreateView inflates and binds the
 * layout and places the window, and onViewClicked reads the stored fields to fill the intents.
 * newInstance puts only the two param keys into the bundle, so the vehicle fields stay null unless
 * the bundle also holds keys such as facNumber or vin.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.inquiry.InquiryPartByDrawActivity;
import net.velrotia.xmall.ui.inquiry.InquiryRepairItemActivity;
import net.velrotia.xmall.ui.inquiry.InquirySearchByNameActivity;

/**
 * 输入方式选择对话框fragment
 */
public class InquiryCreateAddFragment extends DialogFragment {

    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM2 = "param2";
    @Bind(R.id.ll_main)
    LinearLayout llMain;
    @Bind(R.id.ll_by_repair)
    LinearLayout llByRepair;
    @Bind(R.id.ll_by_hand)
    LinearLayout llByHand;
    @Bind(R.id.ll_by_mind)
    LinearLayout llByMind;
    @Bind(R.id.iv_close)
    ImageView ivClose;


    //点击添加按钮的位置
    private int mParam1;
    private String mParam2;

    /**
     * Vehicle details read from the arguments in onCreate; only the ll_by_mind and ll_by_hand
     * branches use them.
     */
    private String facNumber;
    private String seriesNumber;
    private String facType;
    private String models;
    private String modelYear;
    private String grpId;
    private String brandNumber;
    private String vin;


    public static InquiryCreateAddFragment newInstance(int param1, String param2) {
        InquiryCreateAddFragment fragment = new InquiryCreateAddFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            facNumber = getArguments().getString("facNumber");
            seriesNumber = getArguments().getString("seriesNumber");
            facType = getArguments().getString("facType");
            models = getArguments().getString("models");
            modelYear = getArguments().getString("modelYear");
            grpId = getArguments().getString("grpId");
            brandNumber = getArguments().getString("brandNumber");
            vin = getArguments().getString("vin");
        }
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyMiddleDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inquiry_create_add, container, false);
        ButterKnife.bind(this, view);
        // Relies on the fragment being shown as a dialog, so that getDialog() has a window to
        // move.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner: mParam1 = 300 puts
        // the dialog's top 300 px down, flush with the left edge.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        wlp.x = 0;
        wlp.y = mParam1;
        window.setAttributes(wlp);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife view references once the view is gone, since the fragment object
        // can outlive its view.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll_by_repair, R.id.iv_close, R.id.ll_by_hand, R.id.ll_by_mind})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_by_repair:
                intent = new Intent(getActivity(), InquiryRepairItemActivity.class);
                startActivity(intent);
                dismiss();
                break;
            case R.id.ll_by_mind:
                intent = new Intent(getActivity(), InquiryPartByDrawActivity.class);
                // Each value goes under both a camelCase and a snake_case key (facNumber and
                // fac_number carry the same string), so the target activity can read either; null
                // fields are passed on as null extras.
                intent.putExtra("facNumber", facNumber);
                intent.putExtra("seriesNumber", seriesNumber);
                intent.putExtra("vin", vin);
                intent.putExtra("fac_type", facType);
                intent.putExtra("fac_number", facNumber);
                intent.putExtra("series_number", seriesNumber);
                intent.putExtra("models", models);
                intent.putExtra("modelyear", modelYear);
                intent.putExtra("grp_id", grpId);
                intent.putExtra("brand_number", brandNumber);
                startActivity(intent);
                dismiss();
                break;
            case R.id.ll_by_hand:
                intent = new Intent(getActivity(), InquirySearchByNameActivity.class);
                intent.putExtra("position", -1);
                // Only non-empty numbers are added, so the search screen sees a missing extra
                // instead of an empty string.
                if (!TextUtils.isEmpty(facNumber)) {
                    intent.putExtra("facNumber", facNumber);
                }
                if (!TextUtils.isEmpty(seriesNumber)) {
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
