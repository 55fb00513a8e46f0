/*
 * Shows the coupons for a settlement in one of two modes, chosen by the canUse argument: usable
 * coupons with single-choice ticks and a submit button, or unusable coupons shown read-only.
 * newInstance packs the arguments, onCreate unpacks them, and initUI, called from onCreateView,
 * picks the list, the adapter and whether the empty message or the list is visible. In usable
 * mode, item clicks flip isCheck on the elements of settlementCouponVOs, which the adapter
 * renders. Submit then scans that same list, posts a MyCouponUseEvent on the bus and finishes the
 * host activity.
 */
package net.velrotia.xmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyCouponCannotUseAdapter;
import net.velrotia.xmall.adapter.MyCouponUseAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyCouponUseEvent;
import net.velrotia.xmall.vo.SettlementCouponListVO;

/**
 * 结算时选择优惠券的列表（可用 / 不可用）
 */
public class MyCouponUseFragment extends Fragment {

    private ListView couponListView;
    private LinearLayout noDateLLayout;
    private TextView noDataText;
    private RelativeLayout dataLayout;
    /**
     * 是否可用（上一页传来）
     */
    private boolean canUse;
    /**
     * Set only from the arguments in onCreate; initUI calls methods on it directly, so newInstance
     * must be given a non-null list.
     */
    private SettlementCouponListVO couponList;
    /**
     * The list the adapter renders; the item click listener writes isCheck on its elements and the
     * submit handler reads it back, so both work on this same list.
     */
    private List<SettlementCouponListVO.SettlementCouponVO> settlementCouponVOs;

    private MyCouponUseAdapter myCouponUseAdapter;
    private MyCouponCannotUseAdapter myCouponCannotUseAdapter;

    private LinearLayout bottomLayout;
    private Button confirmBtn;

    private View myCouponUseFragment;
    private View viewFoot;

    private TextView submitText;
    /**
     * 已使用的优惠券ID
     */
    private String usedCouponId;



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyCouponUseFragment.
     */
    public static MyCouponUseFragment newInstance(boolean canUse, SettlementCouponListVO couponList, String couponId) {
        MyCouponUseFragment fragment = new MyCouponUseFragment();
        // These keys must match the ones read in onCreate.
        Bundle args = new Bundle();
        args.putBoolean("canUse", canUse);
        args.putSerializable("couponList", couponList);
        args.putString("usedCouponId",couponId);
        fragment.setArguments(args);
        return fragment;
    }

    public MyCouponUseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, canUse stays false and couponList stays null.
        if (getArguments() != null) {
            canUse = getArguments().getBoolean("canUse");
            couponList = (SettlementCouponListVO) getArguments().getSerializable("couponList");
            usedCouponId = getArguments().getString("usedCouponId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myCouponUseFragment  =  inflater.inflate(R.layout.fragment_my_coupon_use, container, false);
        initUI();
        return myCouponUseFragment;
    }

    private void initUI() {
        couponListView = (ListView) myCouponUseFragment.findViewById(R.id.couponListView);
        noDateLLayout = (LinearLayout) myCouponUseFragment.findViewById(R.id.noDateLLayout);
        noDataText = (TextView) myCouponUseFragment.findViewById(R.id.noDataText);
        dataLayout = (RelativeLayout) myCouponUseFragment.findViewById(R.id.dataLayout);

        if (canUse) {
            settlementCouponVOs = couponList.getUsableCouponList();
            // A null list and an empty list both lead to the empty message.
            if (settlementCouponVOs==null || settlementCouponVOs.size()==0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                noDataText.setText("暂无可以使用的优惠券");
                dataLayout.setVisibility(View.GONE);
            } else {
                //将之前使用的优惠券设置为选中
                for (int i = 0; i < settlementCouponVOs.size(); i++) {
                    // Matching is by text, e.g. id 12 becomes "12" and equals a usedCouponId of
                    // "12"; a null usedCouponId never matches, so nothing starts ticked.
                    if (String.valueOf(settlementCouponVOs.get(i).getId()).equals(usedCouponId)) {
                        settlementCouponVOs.get(i).setIsCheck(true);
                    }
                }
                // The submit views are looked up and shown only in this branch, so read-only mode
                // keeps whatever visibility the layout gives bottomLayout.
                submitText = (TextView) myCouponUseFragment.findViewById(R.id.submitText);
                bottomLayout = (LinearLayout) myCouponUseFragment.findViewById(R.id.bottomLayout);
                bottomLayout.setVisibility(View.VISIBLE);
                submitText.setOnClickListener(new MyCouponUseOnClickListener());
                myCouponUseAdapter = new MyCouponUseAdapter(getActivity(),settlementCouponVOs);
                couponListView.setAdapter(myCouponUseAdapter);
                // Item clicks are wired only here, which guarantees myCouponUseAdapter is non-null
                // whenever the listener runs.
                couponListView.setOnItemClickListener(new MyCouponUseOnItemClickListener());
                noDateLLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            settlementCouponVOs = couponList.getUnusableCouponList();
            if (settlementCouponVOs==null || settlementCouponVOs.size()==0) {
                noDataText.setText("暂无不可用的优惠券");
                noDateLLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                myCouponCannotUseAdapter = new MyCouponCannotUseAdapter(getActivity(), settlementCouponVOs);
                couponListView.setAdapter(myCouponCannotUseAdapter);
                noDateLLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Keeps at most one coupon ticked at a time.
     */
    class MyCouponUseOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the ticked coupon clears it and leaves none ticked, which makes submit post
            // the no-coupon event.
            if (settlementCouponVOs.get(position).isCheck()) {
                settlementCouponVOs.get(position).setIsCheck(false);
                myCouponUseAdapter.notifyDataSetChanged();
            } else {
                //如果点击某一项，则其他项都取消勾选
                for (int i = 0; i < settlementCouponVOs.size(); i++) {
                    if (settlementCouponVOs.get(i).isCheck()) {
                        settlementCouponVOs.get(i).setIsCheck(false);
                    }
                }
                settlementCouponVOs.get(position).setIsCheck(true);
                myCouponUseAdapter.notifyDataSetChanged();
            }
        }
    }

    class MyCouponUseOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only submitText is given this listener.
            switch (v.getId()) {
                case R.id.submitText:
                    //遍历找出勾选的
                    for (int i = 0; i < settlementCouponVOs.size(); i++) {
                        // The first ticked coupon wins; the item click listener keeps it the only
                        // one.
                        if (settlementCouponVOs.get(i).isCheck()) {
                            BusProvider.getInstance().post(new MyCouponUseEvent(String.valueOf(settlementCouponVOs.get(i).getId()), settlementCouponVOs.get(i).getBenefit()));
                            getActivity().finish();
                            // Returning here skips the no-coupon event posted after the loop.
                            return;
                        }
                    }
                    // No coupon ticked: a null id and a 0.0 benefit tell the receiver that no
                    // coupon is used.
                    BusProvider.getInstance().post(new MyCouponUseEvent(null,0.0));
                    getActivity().finish();
                    break;
            }
        }
    }
}
