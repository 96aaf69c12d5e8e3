/*
 * Default IServerAction: the bean's id goes into both Bundle keys and serves as the subscribe id,
 * and list text is parsed by getSubscribeColumnList.
 */
package com.zenbefen.android.factory.comp.logic;

import android.os.Bundle;

import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;
import com.zenbefen.android.factory.comp.util.CompSubscribeDataPrase;

import java.util.ArrayList;

public class PlusServerActionImpl implements IServerAction {

    @Override
    public Bundle generateBundle(CompSubscribeBean curBean) {
        Bundle bundle = new Bundle();
        // A null bean gives an empty Bundle rather than null.
        if (null != curBean) {
            bundle.putString("id", curBean.getId());
            bundle.putString("help3_subscribe_detail_subscribe_id", curBean.getId());
        }
        return bundle;
    }

    @Override
    public String getSubscribeId(CompSubscribeBean curBean) {
        // A null bean gives "", but a bean whose id was never set still gives null.
        return null == curBean ? "" : curBean.getId();
    }

    @Override
    public ArrayList<CompSubscribeBean> getSubscribeList(String resultStr) {
        return CompSubscribeDataPrase.getSubscribeColumnList(resultStr);
    }
}
