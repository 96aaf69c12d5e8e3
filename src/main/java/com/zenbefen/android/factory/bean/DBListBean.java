package com.zenbefen.android.factory.bean;

/**
 * A cached answer: the raw data saved under its request URL.
 */
public class DBListBean {
    private String url;
    private String data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
