/*
 * Turns response text into lists of CompSubscribeBean, with one parser per server type. Both
 * parsers walk a JSON array of objects and copy values from JsonUtil.parseJsonBykey into setters.
 * Both build indexpic by joining host, dir, filepath and filename. Errors are caught and printed,
 * so the caller always gets a list. That list may be empty, or may hold only the beans parsed
 * before the failure.
 */
package com.zenbefen.android.factory.comp.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompSubscribeDataPrase {

    public static ArrayList<CompSubscribeBean> getSubscribeColumnList(String result) {
        ArrayList<CompSubscribeBean> list = new ArrayList<>();
        try {
            // Accepts either an object that wraps the list under "data" or a bare array. Text that
            // is not a JSON object makes the catch use it unchanged as the array text.
            String result_new = "";
            try {
                JSONObject base = new JSONObject(result);
                if (base.has("data")) {
                    result_new = JsonUtil.parseJsonBykey(base, "data");
                }
            } catch (Exception e) {
                result_new = result;
            }

            JSONArray array = new JSONArray(result_new);
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                CompSubscribeBean bean = new CompSubscribeBean();
                bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));

                // Example: site_id "7" with id "" gives id "7". If id is "12", the later check
                // overwrites it, so id wins over site_id.
                String site_id = JsonUtil.parseJsonBykey(obj, "site_id");

                if (!TextUtils.isEmpty(site_id)) {
                    bean.setId(site_id);
                }
                String id = JsonUtil.parseJsonBykey(obj, "id");
                if (!TextUtils.isEmpty(id)) {
                    bean.setId(id);
                }
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                // A num that is empty or "0" is skipped. A non-empty current_num then replaces it,
                // so "num":"8" with no current_num gives "8".
                String num = JsonUtil.parseJsonBykey(obj, "num");
                if (!TextUtils.isEmpty(num) && !TextUtils.equals(num, "0")) {
                    bean.setCurrent_num(num);
                }
                String currentNum = JsonUtil.parseJsonBykey(obj, "current_num");
                if (!TextUtils.isEmpty(currentNum)) {
                    bean.setCurrent_num(JsonUtil.parseJsonBykey(obj, "current_num"));
                }
                bean.setHas_live(JsonUtil.parseJsonBykey(obj, "has_live"));
                bean.setIs_subscribe(JsonUtil.parseJsonBykey(obj, "is_subscribe"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setApp_uuid(JsonUtil.parseJsonBykey(obj, "app_uuid"));
                bean.setMcrosite_url(JsonUtil.parseJsonBykey(obj, "mcrosite_url"));
                bean.setIs_outlink(JsonUtil.parseJsonBykey(obj, "is_outlink"));

                // The string check only confirms that something is there. If indexpic is not an
                // object, getJSONObject throws, indexpic stays null and the bean is still added.
                if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "indexpic"))) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject("indexpic");
                        bean.setIndexpic(JsonUtil.parseJsonBykey(jsonObject, "host") + JsonUtil.parseJsonBykey(jsonObject, "dir") + JsonUtil.parseJsonBykey(jsonObject, "filepath") + JsonUtil.parseJsonBykey(jsonObject, "filename"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                list.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Needs a bare JSON array with no "data" wrapper. It maps cloud keys onto the shared bean:
     * title to name, cares_num to current_num, is_care to is_subscribe, and harvest_id to
     * harvestId.
     */
    public static ArrayList<CompSubscribeBean> getSubscribesFromCloudServer(String result) {
        ArrayList<CompSubscribeBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                CompSubscribeBean bean = new CompSubscribeBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setHarvestId(JsonUtil.parseJsonBykey(obj, "harvest_id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setCurrent_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
                bean.setIs_subscribe(JsonUtil.parseJsonBykey(obj, "is_care"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "indexpic"))) {
                    try {
                        JSONObject indexpic = obj.getJSONObject("indexpic");
                        bean.setIndexpic(JsonUtil.parseJsonBykey(indexpic, "host") + JsonUtil.parseJsonBykey(indexpic, "dir") + JsonUtil.parseJsonBykey(indexpic, "filepath") + JsonUtil.parseJsonBykey(indexpic, "filename"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
