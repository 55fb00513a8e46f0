/*
 * Posts a service-shop id and a demand id to fetch one demand's details as a GrabInfoVO, then
 * relays the outcome to a ModelCallback. It follows the same path as GrabCancelModel, with the
 * same response class, parameters and tags, but a different URL and a stricter success check.
 */
package net.velrotia.xmall.model;

import java.util.Map;

import net.velrotia.http.RestRequest;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.vo.GrabInfoVO;

public class GrabInfoModel extends AbsNetworkModel<GrabInfoVO> {

    private MapBean params = new MapBean();

    public GrabInfoModel(Long serviceShopId, Long demandId) {
        super(serviceShopId, demandId);
        params.put("serviceShopId", serviceShopId);
        params.put("demandId", demandId);
    }

    @Override
    Class getClazz() {
        return GrabInfoVO.class;
    }

    @Override
    public void onStart() {
        modelCallback.onStart();
    }

    @Override
    public void onSuccess(GrabInfoVO grabInfoVO) {
        // A null reply is reported as onException with code -1 and a NullPointerException.
        if (grabInfoVO == null) {
            modelCallback.onException(-1, new NullPointerException("数据为空"));
        } else {
            // Success needs both the flag and a non-null data payload; a successful reply with no
            // data is sent to onFailure with that reply's message.
            if (grabInfoVO.isSuccess() && grabInfoVO.getData() != null) {
                modelCallback.onSuccess(grabInfoVO);
            } else {
                modelCallback.onFailure(grabInfoVO.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Falls back to the fixed message only when the exception itself is null.
        String errMsg = e != null ? e.getMessage() : "加载信息出错";
        modelCallback.onFailure(errMsg, e);
    }

    @Override
    public void onFinish(Object... extras) {
        modelCallback.onFinish(extras);
    }

    @Override
    public <D> void cacheRequest(String cacheKey, ModelCallback<D> callback) {

    }

    @Override
    public void cancelRequest() {
        RestRequest.cancelRequest(getClazz().getSimpleName());
    }

    @Override
    String getUrl() {
        return "https://www.shop.example/api/owner/demand/view_member.jhtml";
    }

    @Override
    Map<String, Object> postParams() {
        return params;
    }
}
