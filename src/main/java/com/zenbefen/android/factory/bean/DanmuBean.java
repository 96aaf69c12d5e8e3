/*
 * Holds one danmaku's fields as strings, filled in one by one through setters, and turns them into
 * a JSONObject. DanmakuLiveDataUtil sends that object's text over its socket. bundle_id is the
 * only field that can be read back.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One danmaku as it is sent: to the create request as params, or over the live socket as JSON.
 */
public class DanmuBean {
    /**
     * Each field's name is also its key in toJson, so renaming a field here does not change the
     * JSON; the string in the matching put call must change too.
     */
    private String content;
    private String color;
    private String createtime;
    private String fontsize;
    private String model;
    private String bundle_id;
    private String playtime;
    private String original_content_title;
    private String program_start_time;
    private String program_end_time;
    private String source_bundle;
    private String source_title;
    private String source_id;
    private String original_content_id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setOriginal_content_title(String original_content_title) {
        this.original_content_title = original_content_title;
    }

    public void setProgram_start_time(String program_start_time) {
        this.program_start_time = program_start_time;
    }

    public void setProgram_end_time(String program_end_time) {
        this.program_end_time = program_end_time;
    }

    public void setSource_bundle(String source_bundle) {
        this.source_bundle = source_bundle;
    }

    public void setSource_title(String source_title) {
        this.source_title = source_title;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setOriginal_content_id(String original_content_id) {
        this.original_content_id = original_content_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    /** The fields that are set, by name; null ones are left out. */
    public JSONObject toJson() {
        // Each call builds a new object, so changes to the result never reach the bean.
        JSONObject json = new JSONObject();
        // If a put throws, the remaining puts are skipped and the object is returned holding only
        // the keys put before it.
        try {
            json.put("content", content);
            json.put("color", color);
            json.put("createtime", createtime);
            json.put("fontsize", fontsize);
            json.put("model", model);
            json.put("bundle_id", bundle_id);
            json.put("playtime", playtime);
            json.put("original_content_title", original_content_title);
            json.put("program_start_time", program_start_time);
            json.put("program_end_time", program_end_time);
            json.put("source_bundle", source_bundle);
            json.put("source_title", source_title);
            json.put("source_id", source_id);
            json.put("original_content_id", original_content_id);
        } catch (JSONException e) {
        }
        return json;
    }
}
