package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * A subscription strip that a host list shows as one of its rows.
 */
public abstract class CompSubscirbeBase extends FrameLayout {
	/** The backend type; 1001 is the cloud server. */
	protected int currentServerType;

	public CompSubscirbeBase(Context context) {
		super(context);
	}

	public void setServerType(int serverType) {
		this.currentServerType = serverType;
	}

	public abstract void setParams(String paramsMap);

	public abstract CompSubscirbeBase setModule_data(Map<String, String> module_data);

	public abstract ArrayList setDataList(ArrayList list, Object o);

	public abstract CompSubscirbeBase setAdapter(Object adapter);

	public abstract CompSubscirbeBase refreshData();

	public abstract boolean hasData();

	public abstract void setSubscribe_pos(int pos);

	public abstract void hideTopLayout();
}
