/*
 * Shows the delivery tracking of one order, fetched once when the view is first built. The request
 * sends the order id, or the order number if no id was given. On success, the tracking entries
 * fill a ListView. A header row above them shows the carrier name and tracking number when both
 * are present, and the courier's name, phone and photo when courier info is present. An empty
 * tracking list shows a prompt in place of the scroll view, and analytics page start and end calls
 * are paired with `onResume` and `onPause`.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.LogisticsAdapter;
import net.velrotia.xmall.ui.order.OrderLogisticsDetailActivity;
import net.velrotia.xmall.vo.LogisticsVO;

public class LogisticsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = "LogisticsFragment";

    private Activity activity;

    private View fragmentView;

    private View headView;

    // 下拉刷新
    private PullToRefreshScrollView refreshScrollView = null;
    /**
     * The scrollable view inside the pull-to-refresh wrapper; its height is used in `update` to
     * stretch the content.
     */
    ScrollView scrollView = null;
    private LinearLayout pullChild = null;//scrollView里主体ListView所在linearLayout
    private LinearLayout content = null; //内容
    private FrameLayout container = null;
    TextView frontLine = null;// 竖线

    private LinearLayout completedLayout, deliverymanLayout;
    private TextView deliveryName, deliveryMobile;
    private ImageView deliveryImg;

    private TextView promptText;
    private TextView logisticsCompanyNameText, logisticsNumText;

    private ListView listView;

    private Context context;

    /**
     * Shared image loader; the courier photo is displayed through it with the app-wide display
     * options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView nextImg;

    private RelativeLayout logisticsLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LogisticsFragment.
     */
    public static LogisticsFragment newInstance(String param1, String param2) {
        // `initData` reads these arguments by the literal keys "param1" and "param2", so the
        // fragment must be created with arguments; calling `getArguments()` on a fragment without
        // them throws.
        LogisticsFragment fragment = new LogisticsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LogisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. If the view is recreated, the same layout is returned and
        // neither the UI setup nor the network request runs again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_logistics, null);
            context = getActivity();
            initUI();
            initData();
        }
        return fragmentView;
    }

    private void initUI() {


        // 绑定下拉刷新
        refreshScrollView = (PullToRefreshScrollView) fragmentView.findViewById(R.id.pull_refresh_scrollview);
        scrollView = refreshScrollView.getRefreshableView();
        pullChild = (LinearLayout) fragmentView.findViewById(R.id.pull_child);
        container = (FrameLayout) fragmentView.findViewById(R.id.order_status_container);
        content = (LinearLayout) fragmentView.findViewById(R.id.order_status_content);
        frontLine = (TextView) fragmentView.findViewById(R.id.order_status_front_line);
        // Pulling is turned off; the wrapper is used only as a scroll container.
        refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = (ListView) fragmentView.findViewById(R.id.order_status_list_view);
        promptText = (TextView) fragmentView.findViewById(R.id.promptText);


        // The header is inflated on its own and added to the ListView, so the carrier and courier
        // rows scroll with the tracking entries.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_logistics_head, null);

        completedLayout = (LinearLayout) headView.findViewById(R.id.completedLayout);
        deliverymanLayout = (LinearLayout) headView.findViewById(R.id.deliverymanLayout);
        deliveryName = (TextView) headView.findViewById(R.id.deliveryName);
        deliveryMobile = (TextView) headView.findViewById(R.id.deliveryMobile);
        deliveryImg = (ImageView) headView.findViewById(R.id.deliveryImg);

        logisticsCompanyNameText = (TextView) headView.findViewById(R.id.logisticsCompanyNameText);
        logisticsNumText = (TextView) headView.findViewById(R.id.logisticsNumText);
        nextImg = (ImageView) headView.findViewById(R.id.nextImg);
        logisticsLayout = (RelativeLayout) headView.findViewById(R.id.logisticsLayout);

        // The header is added here, before `update` sets the adapter, which older ListView
        // versions require.
        listView.addHeaderView(headView);

    }

    private void initData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The order id takes priority over the order number. If both are null, the request is sent
        // with no parameters.
        if (getArguments().getString("param2") != null) {
            params.put("orderId", getArguments().getString("param2"));
        } else if (getArguments().getString("param1") != null) {
            params.put("sn", getArguments().getString("param1"));
        }
        RestRequest request = new RestRequest.Builder<LogisticsVO>()
                .url("https://www.mall.example/api/members/orders/deliveryinfo.jhtml")
                .method(2)
                .params(params)
                .clazz(LogisticsVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        request.request(new RestCallback<LogisticsVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Object... baseResponse) {
            }

            @Override
            public void onSuccess(LogisticsVO info) {
                if (info.isSuccess()) {
                    // An empty or missing tracking list shows the prompt and hides the scroll
                    // view, but `update` still runs, so the header data is still bound.
                    if (info.getData().getDeliveryInfo() == null || info.getData().getDeliveryInfo().size() == 0) {
                        promptText.setVisibility(View.VISIBLE);
                        refreshScrollView.setVisibility(View.GONE);
                    }
                    update(info);
                } else {
                    // The callback can arrive after the fragment has left its activity, so the
                    // toast is shown only while the fragment is added.
                    if (isAdded()) {
                        Toast.makeText(context, info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (isAdded()) {
                    Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }
        });
    }

    private void update(final LogisticsVO logisticsVO) {
        // Binding is skipped if the fragment is no longer attached when the response arrives.
        if (isAdded() && context != null) {
            final LogisticsVO.LogisticsData data = logisticsVO.getData();
            LogisticsAdapter adapter = new LogisticsAdapter(context, data.getDeliveryInfo());
            listView.setAdapter(adapter);
            // The list container and frame are stretched to at least the scroll view's height, and
            // the vertical line is sized to the content height so it runs alongside every entry.
            pullChild.setMinimumHeight(scrollView.getHeight());
            container.setMinimumHeight(scrollView.getHeight());
            frontLine.setMinimumHeight(content.getHeight());
            frontLine.setHeight(content.getHeight());
            frontLine.invalidate();

            // The carrier block appears only when the carrier name and tracking number are both
            // non-empty; otherwise it is hidden.
            if (data.getOrderLogisticsInfo() != null &&
                    !TextUtils.isEmpty(data.getOrderLogisticsInfo().getLogisticsName()) &&
                    !TextUtils.isEmpty(data.getOrderLogisticsInfo().getLogisticsSn()) ){

                completedLayout.setVisibility(View.VISIBLE);
                logisticsCompanyNameText.setText(data.getOrderLogisticsInfo().getLogisticsName());
                logisticsNumText.setText(data.getOrderLogisticsInfo().getLogisticsSn());
                logisticsNumText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                        // A long press copies the trimmed tracking number to the system clipboard.
                        // Returning false leaves the long click unconsumed.
                        clip.setText(logisticsNumText.getText().toString().trim()); // 复制
                        Toast.makeText(context, "物流单号已复制", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });

                // The arrow and the tap-through to the detail screen are enabled only when the
                // logistics list has more than one entry, e.g. a size of 2 enables them and a size
                // of 1 does not.
                if(data.getOrderLogisticsInfo().getLogisticsList() != null && data.getOrderLogisticsInfo().getLogisticsList().size() > 1){
                    nextImg.setVisibility(View.VISIBLE);
                    logisticsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),OrderLogisticsDetailActivity.class);
                            // The whole logistics-info object is passed to the detail screen as an
                            // intent extra.
                            intent.putExtra("logistics",logisticsVO.getData().getOrderLogisticsInfo());
                            getContext().startActivity(intent);
                        }
                    });
                }

            }else {
                completedLayout.setVisibility(View.GONE);
            }

            if (data.getDeliverymanInfo() != null) {
                final LogisticsVO.DeliverymanInfo deliverymanInfo = data.getDeliverymanInfo();
                deliverymanLayout.setVisibility(View.VISIBLE);
                deliveryName.setText(deliverymanInfo.getName());
                deliveryMobile.setText(deliverymanInfo.getMobile());
                deliveryMobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the courier's number filled in,
                        // without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + deliverymanInfo.getMobile()));
                        startActivity(intent);
                    }
                });
                imageLoader.displayImage(deliverymanInfo.getPicture(), deliveryImg, XmallApplication.options, null);
            } else {
                deliverymanLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept in a field; all other code here uses `context` or
        // `getContext()`.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is keyed by `TAG`, and `onPause` ends the same page, so the two calls stay
        // paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
