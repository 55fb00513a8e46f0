/*
 * Shows the service and part line items of one service order, lets the user edit them, and sends
 * the changes back. The host CloudOrderDetailActivity pushes loaded order data into
 * onCloudServiceSheetDetailFragmentDataFinish, which fills two lists that back two list adapters
 * and tags every loaded row "update". Toggling edit mode shows delete icons and the add rows.
 * Picker screens started for results append new rows tagged "create" or merge picks into existing
 * parts. Deleted saved rows are parked in side lists tagged "delete". Saving posts all rows as one
 * indexed items form to the handleOrderItem endpoint and, on success, asks the activity to reload
 * the order.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.cloud.partdepot.PartUsedSelectByOrderActivity;
import net.velrotia.xmall.ui.cloud.serveritems.ServiceItemsActivity;
import net.velrotia.xmall.util.DialogHelper;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CommonAdapter;
import net.velrotia.xmall.view.CommonListView;
import net.velrotia.xmall.view.ViewHolder;
import net.velrotia.xmall.vo.CloudEditOrderItemVO;
import net.velrotia.xmall.vo.CloudEmployeeVO;
import net.velrotia.xmall.vo.CloudOrderDetailVO;
import net.velrotia.xmall.vo.PartDepotVO;
import net.velrotia.xmall.vo.ServiceItemVO;

/**
 * Implements the detail-fragment interface so the host activity can hand it order data; the
 * fragment must live inside CloudOrderDetailActivity, since several methods cast getActivity() to
 * it.
 */
public class CloudServiceSheetDetailFragment extends Fragment implements ICloudServiceSheetDetailFragmentInterface {
    private static final String TAG = "CloudServiceSheetDetailFragment";
    View rootView;
    @Bind(R.id.lv_service)
    CommonListView lvService;
    @Bind(R.id.lv_part)
    CommonListView lvPart;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.tv_edit)
    TextView tvEdit;
    @Bind(R.id.ll_add_service_item)
    LinearLayout llAddServiceItem;
    @Bind(R.id.tv_add_service_item)
    TextView tvAddServiceItem;
    @Bind(R.id.ll_add_part_item)
    LinearLayout llAddPartItem;
    @Bind(R.id.tv_add_part_item)
    TextView tvAddPartItem;
    @Bind(R.id.sv)
    ScrollView sv;
    @Bind(R.id.rl_top)
    RelativeLayout rlTop;
    @Bind(R.id.tv_service_text)
    TextView tvServiceText;
    @Bind(R.id.tv_part_text)
    TextView tvPartText;
    /**
     * Rows handed to the service adapter; each row carries an action of update (loaded), create
     * (picked here) or delete, and that action is sent as-is on save.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> servcieList = new ArrayList<>();
    //存储需要编辑的列表
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> editServiceList = new ArrayList<>();
    /**
     * Part rows handed to the part adapter, tagged with actions the same way as service rows.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> partList = new ArrayList<>();
    //存储需要编辑的列表
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> editPartList = new ArrayList<>();
    //存储配件列表信息
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> tempPartList = new ArrayList<>();
    private CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> partAdapter;
    private CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> serviceAdapter;
    /**
     * True while in edit mode; both adapters read it on every bind to choose between the delete
     * icon and the technician label, so each toggle must be followed by notifyDataSetChanged.
     */
    private boolean flag_isEdit = false;
    //当前选择的item
    private int select_item = -1;
    /**
     * Service status of the last loaded order; balanced or completed makes the sheet read-only.
     */
    private String orderStatusCode = "";

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Resolves the src of an inline img tag as a drawable resource id, as produced by
     * transferBiaoQing, so a non-numeric src would throw NumberFormatException. Bounds are set to
     * the intrinsic size because a drawable without bounds takes no space in the rendered text.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getActivity().getApplicationContext().getResources().getDrawable(id);
            drawable.setState(new int[]{id});
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
    /**
     * Shop of the loaded order, passed to the employee picker as a string extra.
     */
    private int serviceShopId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_service_sheet_detail, container, false);
        // Views are bound before the bus registration and before initViews builds adapters on the
        // bound lists; onDestroyView undoes both steps.
        ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        initViews();
        return rootView;
    }

    private void initViews() {
        ((CloudOrderDetailActivity) getActivity()).setCloudServiceSheetDetailFragmentInterface(this);
        // Service rows show the name, the total price after a ¥ sign and, outside edit mode, the
        // assigned technician.
        serviceAdapter = new CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity>(getActivity(), servcieList, R.layout.item_cloud_service) {
            @Override
            public void convert(final ViewHolder holder, final CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity entity) {
                holder.setText(R.id.tv_service_name, entity.getName());
                holder.setText(R.id.tv_price, "￥ " + entity.getTotalPrice());
                // In edit mode the delete icon replaces the technician label, so a technician can
                // only be picked outside edit mode.
                if (flag_isEdit) {
                    holder.setVisible(R.id.iv_delete, true);
                    holder.setVisible(R.id.tv_technician, false);
                } else {
                    holder.setVisible(R.id.iv_delete, false);
                    holder.setVisible(R.id.tv_technician, true);
                }
                if (!TextUtils.isEmpty(entity.getMemberUserName())) {
                    holder.setText(R.id.tv_technician, "施工人：" + entity.getMemberUserName());
                }
                // Delete marks a saved row "delete" and parks it in editServiceList so it is still
                // sent on save, then drops it from the visible list by its current position.
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows still tagged create were never saved, so they are simply dropped
                        // and nothing is sent for them.
                        if (!"create".equals(entity.getAction())) {
                            entity.setAction("delete");
                            editServiceList.add(entity);
                        }
                        servcieList.remove(holder.getPosition());
                        notifyDataSetChanged();
                    }
                });

                holder.setOnClickListener(R.id.tv_technician, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remembers which row asked for a technician; the result for request 2004
                        // writes the chosen employee into this position and resets it to -1.
                        select_item = holder.getPosition();
                        doSelectEmployee(entity.getMemberUserId());
                    }
                });
            }
        };
        lvService.setAdapter(serviceAdapter);
        // Part rows show image, name, total price, quantity and unit; the delete icon follows edit
        // mode.
        partAdapter = new CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity>(getActivity(), partList, R.layout.item_cloud_part) {
            @Override
            public void convert(final ViewHolder holder, final CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity entity) {
                // The image field may hold several comma-separated URLs; only the first one is
                // displayed.
                if (entity.getImage().contains(",")) {
                    imageLoader.displayImage(entity.getImage().split(",")[0], (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);
                } else {
                    imageLoader.displayImage(entity.getImage(), (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);
                }
                // Parts with an xxCode get a small inline icon appended after the name through
                // transferBiaoQing.
                if (TextUtils.isEmpty(entity.getXxCode())) {
                    holder.setText(R.id.tv_product_name, entity.getName());

                } else {
                    ((TextView) holder.getView(R.id.tv_product_name)).setText(transferBiaoQing(entity.getName() + "  ", R.drawable.img_order_detail_xiu_coin));
                }
                holder.setText(R.id.tv_price, "￥ " + entity.getTotalPrice());
                holder.setText(R.id.tv_quantity, "X" + entity.getQuantity());
                holder.setText(R.id.tv_unit, entity.getMeasureUnit());
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same delete rule as service rows: saved parts are parked in editPartList
                        // tagged delete so the save still reports them, while unsaved create rows
                        // just disappear.
                        if (!"create".equals(entity.getAction())) {
                            entity.setAction("delete");
                            editPartList.add(entity);
                        }
                        partList.remove(holder.getPosition());
                        notifyDataSetChanged();
                    }
                });
                if (flag_isEdit) {
                    holder.setVisible(R.id.iv_delete, true);
                } else {
                    holder.setVisible(R.id.iv_delete, false);
                }
            }
        };
        lvPart.setAdapter(partAdapter);
    }

    /**
     * Opens the employee picker with the row's current member id and the shop id; the choice comes
     * back under request code 2004.
     */
    private void doSelectEmployee(int employeeId) {
        Intent intent = new Intent(getActivity(), EmployeeListActivity.class);
        intent.putExtra("id", employeeId);
        intent.putExtra("serviceShopId", String.valueOf(serviceShopId));
        startActivityForResult(intent, 2004);
    }

    @Override
    public void onCloudServiceSheetDetailFragmentDataFinish(CloudOrderDetailVO vo) {
        // A cancelled order shows a notice and closes the host activity; the method still
        // continues and fills the views.
        if (vo.getData().getOrderDetail().getServiceStatusCode().equals("ownerCancelled") || vo.getData().getOrderDetail().getServiceStatusCode().equals("shopCancelled")) {
            Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        orderStatusCode = vo.getData().getOrderDetail().getServiceStatusCode();
        // A fresh load discards pending deletions and re-tags every server row as update, so any
        // unsaved edits are dropped whenever the activity pushes new data.
        if (vo.getData().getOrderDetail().getMap().get服务() != null) {
            editServiceList.clear();
            servcieList.clear();
            servcieList.addAll(vo.getData().getOrderDetail().getMap().get服务());
            for (CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity serviceEntity : servcieList) {
                serviceEntity.setAction("update");
            }
            serviceAdapter.notifyDataSetChanged();
        } else {
            servcieList.clear();
            serviceAdapter.notifyDataSetChanged();
        }
        // Parts are reset the same way as services; a null group simply empties the list.
        if (vo.getData().getOrderDetail().getMap().get配件() != null) {
            editPartList.clear();
            partList.clear();
            partList.addAll(vo.getData().getOrderDetail().getMap().get配件());
            for (CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity partEntity : partList) {
                partEntity.setAction("update");
            }
            partAdapter.notifyDataSetChanged();
        } else {
            partList.clear();
            partAdapter.notifyDataSetChanged();
        }
        tvTotalPrice.setText("￥ " + vo.getData().getOrderDetail().getTotalPrice());
        // The header area is hidden only when both groups are null; empty lists still show it.
        // Each add row is shown only when its own group has no rows, inviting the first item.
        if (vo.getData().getOrderDetail().getMap().get服务() == null && vo.getData().getOrderDetail().getMap().get配件() == null) {
            rlTop.setVisibility(View.GONE);
            tvServiceText.setVisibility(View.GONE);
            tvPartText.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.VISIBLE);
            if (vo.getData().getOrderDetail().getMap().get服务() != null && vo.getData().getOrderDetail().getMap().get服务().size() > 0) {
                tvServiceText.setVisibility(View.VISIBLE);
                llAddServiceItem.setVisibility(View.GONE);
            } else {
                tvServiceText.setVisibility(View.GONE);
                llAddServiceItem.setVisibility(View.VISIBLE);
            }
            // A null parts list and an empty one are handled alike.
            if (vo.getData().getOrderDetail().getMap().get配件() == null) {
                tvPartText.setVisibility(View.GONE);
                llAddPartItem.setVisibility(View.VISIBLE);
            } else if (vo.getData().getOrderDetail().getMap().get配件().size() == 0) {
                tvPartText.setVisibility(View.GONE);
                llAddPartItem.setVisibility(View.VISIBLE);
            } else {
                tvPartText.setVisibility(View.VISIBLE);
                llAddPartItem.setVisibility(View.GONE);
            }
        }
        // Kept so a later technician pick can scope the employee picker.
        serviceShopId = vo.getData().getOrderDetail().getServiceShopId();
        serviceAdapter.notifyDataSetChanged();
        partAdapter.notifyDataSetChanged();
        // Balanced or completed orders are read-only: the edit button and both add rows are
        // hidden, overriding the visibility chosen above.
        if (orderStatusCode.equals("balanced") || orderStatusCode.equals("completed")) {
            tvEdit.setVisibility(View.GONE);
            llAddPartItem.setVisibility(View.GONE);
            llAddServiceItem.setVisibility(View.GONE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles edit mode; leaving it (the button back to 修改) saves at once through doEditOrderitem,
     * while entering it reveals delete icons and both add rows.
     */
    @OnClick(R.id.tv_edit)
    public void doEdit() {
        if (flag_isEdit) {
            flag_isEdit = false;
            tvEdit.setText("修改");
            llAddPartItem.setVisibility(View.GONE);
            llAddServiceItem.setVisibility(View.GONE);
            doEditOrderitem();
        } else {
            flag_isEdit = true;
            tvEdit.setText("保存");
            llAddPartItem.setVisibility(View.VISIBLE);
            llAddServiceItem.setVisibility(View.VISIBLE);
        }
        serviceAdapter.notifyDataSetChanged();
        partAdapter.notifyDataSetChanged();
    }

    /**
     * 编辑订单项
     */
    private void doEditOrderitem() {
        MapBean params = new MapBean();
        // Sends the stored user id, or 0 when none is stored.
        params.put("memberUserId", String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0)));
        // Parked deletions are appended to the main lists so the request carries them alongside
        // the visible rows.
        if (editPartList.size() > 0) {
            partList.addAll(editPartList);
        }
        if (editServiceList.size() > 0) {
            servcieList.addAll(editServiceList);
        }
        // Services take form indices 0 to n-1 and parts follow them, so with 2 services and 3
        // parts the parts become items[2], items[3] and items[4]. Every service is sent with
        // quantity 1.
        for (int i = 0; i < servcieList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity serviceEntity = servcieList.get(i);
            params.put("items[" + i + "].type", "service");
            params.put("items[" + i + "].categoryCode", serviceEntity.getCategoryCode());
            params.put("items[" + i + "].price", serviceEntity.getPrice());
            params.put("items[" + i + "].quantity", "1");
            params.put("items[" + i + "].action", serviceEntity.getAction());
            params.put("items[" + i + "].serviceItemId", String.valueOf(serviceEntity.getServiceItemId()));
            // Only rows that already exist on the server send their id; create rows send none.
            if (!serviceEntity.getAction().equals("create")) {
                params.put("items[" + i + "].id", String.valueOf(serviceEntity.getId()));
            }
            // A technician is sent only when both its id is non-zero and its name is non-empty.
            if (serviceEntity.getMemberUserId() != 0 && !TextUtils.isEmpty(serviceEntity.getMemberUserName())) {
                params.put("items[" + i + "].memberUserId", String.valueOf(serviceEntity.getMemberUserId()));
                params.put("items[" + i + "].memberUserName", String.valueOf(serviceEntity.getMemberUserName()));
            }
        }
        // Part indices are offset by the service count so both groups share one items sequence
        // without collisions.
        for (int i = 0; i < partList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity partEntity = partList.get(i);
            params.put("items[" + (servcieList.size() + i) + "].type", "part");
            params.put("items[" + (servcieList.size() + i) + "].price", partEntity.getPrice());
            params.put("items[" + (servcieList.size() + i) + "].quantity", String.valueOf(partEntity.getQuantity()));
            params.put("items[" + (servcieList.size() + i) + "].materialId", String.valueOf(partEntity.getMaterialId()));
            params.put("items[" + (servcieList.size() + i) + "].action", partEntity.getAction());
            if (!partEntity.getAction().equals("create")) {
                params.put("items[" + (servcieList.size() + i) + "].id", String.valueOf(partEntity.getId()));
            }
        }
        // The order id in the URL comes from the host activity; the TAG flag identifies this
        // request.
        RestRequest<CloudEditOrderItemVO> request = new RestRequest.Builder<CloudEditOrderItemVO>()
                .url(String.format("https://www.shop.example/api/member/serviceOrder/%s/handleOrderItem.jhtml", ((CloudOrderDetailActivity) getActivity()).getOrderId())).method(2).params(params)
                .clazz(CloudEditOrderItemVO.class).flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<CloudEditOrderItemVO>() {
            @Override
            public void onStart() {
                DialogHelper.showDialog(getActivity(), "加载中...");
            }

            @Override
            public void onSuccess(CloudEditOrderItemVO result) {
                // On success the host activity reloads the order; a failed result shows the
                // server's message instead.
                if (result.isSuccess()) {
                    ((CloudOrderDetailActivity) getActivity()).loadData();
                } else {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... param) {
                // The parked deletion lists are cleared whether the request succeeded or failed,
                // so a failed save does not resend them.
                editServiceList.clear();
                editPartList.clear();
                DialogHelper.dissmissDialog();
            }
        });
    }

    /**
     * Opens the service catalogue in choice mode; picked items return under request code 2002.
     */
    @OnClick(R.id.tv_add_service_item)
    public void setTvAddServiceItem() {
        Intent intent = new Intent(getActivity(), ServiceItemsActivity.class);
        intent.putExtra("choiceMode", true);
        startActivityForResult(intent, 2002);
    }

    /**
     * Opens the part picker; picked parts return under request code 2003.
     */
    @OnClick(R.id.tv_add_part_item)
    public void doAddPartItem() {
        Intent intent = new Intent(getActivity(), PartUsedSelectByOrderActivity.class);
        startActivityForResult(intent, 2003);
    }

    /**
     * Turns picked depot parts into part rows. When tempPartList is empty every pick becomes a new
     * create row. Otherwise each pick is matched by depot id against the material ids of the
     * snapshot taken in onActivityResult, and a match updates the row at that same index in
     * partList, which lines up because the snapshot copies partList just before this call and new
     * rows are only appended.
     */
    public void doAddPartItem(List<PartDepotVO.PartDepot> list) {
        if (tempPartList.size() == 0) {
            for (PartDepotVO.PartDepot partDepot : list) {
                CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity partEntity = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity();
                partEntity.setType("part");
                partEntity.setPrice(String.valueOf(partDepot.getUsedPrice()));
                partEntity.setQuantity(partDepot.getUsedNum());
                // Both id and materialId hold the depot id; for create rows only materialId is
                // sent on save.
                partEntity.setId(Integer.valueOf(String.valueOf(partDepot.getId())));
                partEntity.setAction("create");
                partEntity.setMeasureUnit(partDepot.getMeasureUnitName());
                partEntity.setMaterialId(Integer.valueOf(String.valueOf(partDepot.getId())));
                partEntity.setTotalPrice(String.valueOf(partDepot.getUsedPrice()));
                partEntity.setName(partDepot.getName());
                partEntity.setMeasureUnit(partDepot.getMeasureUnitName());
                if (partDepot.getImage().contains(",")) {
                    partEntity.setImage(partDepot.getImage().split(",")[0]);
                } else {
                    partEntity.setImage(partDepot.getImage());
                }
                partList.add(partEntity);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                boolean flag = false;
                int index = 0;
                for (int j = 0; j < tempPartList.size(); j++) {
                    if (list.get(i).getId() == tempPartList.get(j).getMaterialId()) {
                        flag = true;
                        index = j;
                        break;
                    } else {
                        index = 0;
                    }
                }
                // A match adds the picked amount to the existing quantity, so 2 already on the
                // order plus 3 picked gives 5, and replaces price, unit, image and name with the
                // pick's values.
                if (flag) {
                    CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity partEntity = partList.get(index);
                    partEntity.setType("part");
                    partEntity.setPrice(String.valueOf(list.get(i).getUsedPrice()));
                    int quantity = partEntity.getQuantity();
                    partEntity.setQuantity(quantity + list.get(i).getUsedNum());
                    partEntity.setMeasureUnit(list.get(i).getMeasureUnitName());
                    if (list.get(i).getImage().contains(",")) {
                        partEntity.setImage(list.get(i).getImage().split(",")[0]);
                    } else {
                        partEntity.setImage(list.get(i).getImage());
                    }
                    // A row never saved stays create; a saved one becomes update so its new
                    // quantity is sent together with its id.
                    partEntity.setAction("create".equals(partEntity.getAction()) ? "create" : "update");
                    partEntity.setMaterialId(Integer.valueOf(String.valueOf(list.get(i).getId())));
                    partEntity.setTotalPrice(String.valueOf(list.get(i).getUsedPrice()));
                    partEntity.setName(list.get(i).getName());
                    partEntity.setMeasureUnit(list.get(i).getMeasureUnitName());
                } else {
                    CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity partEntity = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity();
                    partEntity.setType("part");
                    partEntity.setPrice(String.valueOf(list.get(i).getUsedPrice()));
                    partEntity.setQuantity(list.get(i).getUsedNum());
                    partEntity.setMeasureUnit(list.get(i).getMeasureUnitName());
                    partEntity.setAction("create");
                    partEntity.setMaterialId(Integer.valueOf(String.valueOf(list.get(i).getId())));
                    partEntity.setTotalPrice(String.valueOf(list.get(i).getUsedPrice()));
                    partEntity.setName(list.get(i).getName());
                    partEntity.setMeasureUnit(list.get(i).getMeasureUnitName());
                    if (list.get(i).getImage().contains(",")) {
                        partEntity.setImage(list.get(i).getImage().split(",")[0]);
                    } else {
                        partEntity.setImage(list.get(i).getImage());
                    }
                    partList.add(partEntity);
                }

            }
        }
        partAdapter.notifyDataSetChanged();
    }

    /**
     * Each picked catalogue item becomes a create row with quantity 1 and a total equal to its
     * price; the service label is shown once any row exists.
     */
    private void doAddServiceItem(List<ServiceItemVO.DataBean.ItemsBean> list) {
        for (ServiceItemVO.DataBean.ItemsBean itemsBean : list) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity serviceEntity = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity();
            serviceEntity.setServiceItemId(itemsBean.getId());
            serviceEntity.setDelete(false);
            serviceEntity.setType("service");
            serviceEntity.setCategoryCode(itemsBean.getCategoryCode());
            serviceEntity.setPrice(String.valueOf(itemsBean.getPrice()));
            serviceEntity.setQuantity(1);
            serviceEntity.setId(itemsBean.getId());
            serviceEntity.setAction("create");
            serviceEntity.setTotalPrice(String.valueOf(itemsBean.getPrice()));
            serviceEntity.setName(itemsBean.getName());
            servcieList.add(serviceEntity);
        }
        if (servcieList.size() > 0) {
            tvServiceText.setVisibility(View.VISIBLE);
        }
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Appends an img tag whose src is the drawable resource id, then renders the HTML with
     * imageGetter so the icon appears inline after the text.
     */
    public CharSequence transferBiaoQing(String content, int assetId) {
        return Html.fromHtml(content + "<img src=\"" + assetId + "\">", imageGetter, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            // A pick made outside edit mode first switches into edit mode, so the new rows are
            // saved on the next tap of the button; the header is reshown because it may have been
            // hidden for an order with no items.
            if (tvEdit.getText().equals("修改")) {
                doEdit();
                rlTop.setVisibility(View.VISIBLE);
            }
            // The catalogue returns its choice as a Serializable list under the itemList extra.
            List<ServiceItemVO.DataBean.ItemsBean> list = (List<ServiceItemVO.DataBean.ItemsBean>) data.getSerializableExtra("itemList");
            doAddServiceItem(list);
        } else if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
            if (tvEdit.getText().equals("修改")) {
                doEdit();
                rlTop.setVisibility(View.VISIBLE);
            }
            List<PartDepotVO.PartDepot> list = (List<PartDepotVO.PartDepot>) data.getSerializableExtra("partDepots");
            // Snapshot the current parts so doAddPartItem can merge picks into matching rows
            // instead of duplicating them.
            tempPartList.clear();
            tempPartList.addAll(partList);
            doAddPartItem(list);
        } else if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
            CloudEmployeeVO.DataEntity employee = (CloudEmployeeVO.DataEntity) data.getSerializableExtra("employee");
            // The chosen technician is written into the row recorded in select_item and saved at
            // once, without entering edit mode.
            if (select_item >= 0) {
                CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity serviceEntity = servcieList.get(select_item);
                serviceEntity.setMemberUserId(employee.getId());
                serviceEntity.setMemberUserName(employee.getName());
                select_item = -1;
            }
            serviceAdapter.notifyDataSetChanged();
            doEditOrderitem();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and leaves the bus, mirroring onCreateView.
        ButterKnife.unbind(this);
        BusProvider.getInstance().unregister(this);
    }
}
