/*
 * Cloud-server IServerAction: it fills the Bundle and the subscribe id from harvestId and parses
 * list text with the cloud parser.
 */
package com.zenbefen.android.factory.comp.logic;

import android.os.Bundle;

import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;
import com.zenbefen.android.factory.comp.util.CompSubscribeDataPrase;

import java.util.ArrayList;

public class CloudServerActionImpl implements IServerAction {

    @Override
    public Bundle generateBundle(CompSubscribeBean curBean) {
        Bundle bundle = new Bundle();
        // A null bean gives an empty Bundle, not null. The "id" key gets harvestId, while the
        // detail subscribe-id key gets the plain id.
        if (null != curBean) {
            bundle.putString("id", curBean.getHarvestId());
            bundle.putString("help3_subscribe_detail_subscribe_id", curBean.getId());
        }
        return bundle;
    }

    @Override
    public String getSubscribeId(CompSubscribeBean curBean) {
        return null == curBean ? "" : curBean.getHarvestId();
    }

    @Override
    public ArrayList<CompSubscribeBean> getSubscribeList(String resultStr) {
        return CompSubscribeDataPrase.getSubscribesFromCloudServer(resultStr);
    }
}
