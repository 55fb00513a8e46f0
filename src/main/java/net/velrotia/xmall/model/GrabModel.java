/*
 * Fetches a paged list for a service shop as a GrabVO. The parameter map is created in the
 * constructor and kept, so request() always posts, and setPageNo writes into that same map, which
 * changes what the next request sends. Replies reach the ModelCallback as success, as failure with
 * the server message, or as exception -1 when the reply is null.
 */
package net.velrotia.xmall.model;

import java.util.Map;

import net.velrotia.http.RestRequest;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.vo.GrabVO;

public class GrabModel extends AbsNetworkModel<GrabVO> {
    private MapBean params = new MapBean();
    private Long memberId;

    public GrabModel(Long serviceShopId) {
        // No tags are passed, so list requests carry an empty tag array.
        super();
        params.put("serviceShopId", serviceShopId);
    }

    @Override
    Class getClazz() {
        return GrabVO.class;
    }

    @Override
    Map<String, Object> postParams() {
        return params;
    }

    @Override
    String getUrl() {
        return "https://www.shop.example/api/owner/demand/list_member.jhtml";
    }

    /**
     * Overwrites the pageNo key on each call, for example setPageNo(2) then setPageNo(3) sends 3;
     * it must be called before request(), and if it is never called no pageNo is sent.
     */
    public void setPageNo(int pageNo) {
        params.put("pageNo", pageNo);
    }
    @Override
    public void onStart() {
        modelCallback.onStart();
    }

    @Override
    public void onSuccess(GrabVO grabVO) {
        if (grabVO != null) {
            if (grabVO.isSuccess()) {
                modelCallback.onSuccess(grabVO);
            } else {
                modelCallback.onFailure(grabVO.getMsg());
            }
        } else {
            modelCallback.onException(-1, new NullPointerException("数据为空"));
        }
    }

    @Override
    public void onFailure(Exception e) {
        // errMsg takes the default text only when the exception is null.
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

}
