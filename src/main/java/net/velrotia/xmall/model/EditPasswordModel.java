/*
 * Sends a password change for one user: the constructor builds the parameter map, so request()
 * always posts it, and the RestCallback methods turn the parsed BaseVO into ModelCallback calls. A
 * reply with isSuccess() true goes to onSuccess, a false flag goes to onFailure with the server
 * message, and a missing body goes to onException with code -1.
 */
package net.velrotia.xmall.model;

import android.content.Context;

import java.util.Map;

import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.vo.BaseVO;

/**
 * 修改密码
 */
public class EditPasswordModel extends AbsNetworkModel<BaseVO> {

    private MapBean params = new MapBean();
    private Context context;

    public EditPasswordModel(String oldPassword, String newPassword, Context context, Long userId) {
        super();
        this.context = context;
        params.put("userId", userId);
        // Both passwords pass through GZipUtils.gzipString before they are stored, while the user
        // id is put unchanged.
        params.put("oldPassword", GZipUtils.gzipString(oldPassword));
        params.put("password", GZipUtils.gzipString(newPassword));
    }


    @Override
    Class getClazz() {
        return BaseVO.class;
    }

    @Override
    public void onStart() {
        modelCallback.onStart();
    }

    @Override
    public void onSuccess(BaseVO vo) {
        if (vo != null) {
            if (vo.isSuccess()) {
                modelCallback.onSuccess(vo);
            } else {
                modelCallback.onFailure(vo.getMsg());
            }
        } else {
            modelCallback.onException(-1, new NullPointerException("数据为空"));
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A null exception yields a fixed server-error message; otherwise the exception's own
        // message, which may itself be null, is passed on together with the exception.
        String errMsg = e != null ? e.getMessage() : "服务器异常，请稍后再试";
        modelCallback.onFailure(errMsg, e);
    }

    @Override
    public void onFinish(Object... extras) {

    }

    @Override
    public void cancelRequest() {
        // Cancels by the flag "BaseVO", the same string request() attached.
        RestRequest.cancelRequest(getClazz().getSimpleName());
    }

    @Override
    public <D> void cacheRequest(String cacheKey, ModelCallback<D> callback) {

    }

    @Override
    Map<String, Object> postParams() {
        return params;
    }

    @Override
    String getUrl() {
        return "https://www.shop.example/api/members/changePassword.jhtml";
    }
}
