package com.zenbefen.android.factory.comp.logic;

import android.os.Bundle;

import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;

import java.util.ArrayList;

/**
 * What differs between backends: the list format, the subscribe id and the detail bundle.
 */
public interface IServerAction {

    Bundle generateBundle(CompSubscribeBean curBean);

    String getSubscribeId(CompSubscribeBean curBean);

    ArrayList<CompSubscribeBean> getSubscribeList(String resultStr);
}
