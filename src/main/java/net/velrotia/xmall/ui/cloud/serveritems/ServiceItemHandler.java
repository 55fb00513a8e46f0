package net.velrotia.xmall.ui.cloud.serveritems;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.vo.ServiceItemVO;

/**
 * Holds the service-item categories that ServiceItemsActivity last loaded, split into system and
 * user-defined items, for the add/edit screen's category picker and name check.
 */
public class ServiceItemHandler {

    private static final ServiceItemHandler instance = new ServiceItemHandler();

    private ArrayList<ServiceItemVO.DataBean> sysItemList = new ArrayList<>();
    private ArrayList<ServiceItemVO.DataBean> userItemList = new ArrayList<>();

    public static ServiceItemHandler getInstance() {
        return instance;
    }

    public ArrayList<ServiceItemVO.DataBean> getSysItemList() {
        return sysItemList;
    }

    public void setSysItemList(List<ServiceItemVO.DataBean> sysItemList) {
        this.sysItemList = new ArrayList<>(sysItemList);
    }

    public ArrayList<ServiceItemVO.DataBean> getUserItemList() {
        return userItemList;
    }

    public void setUserItemList(List<ServiceItemVO.DataBean> userItemList) {
        this.userItemList = new ArrayList<>(userItemList);
    }
}
