/*
 * A parcelable holder for one subscription entry's string fields. The parsers fill it through
 * setters from JSON, and the Parcel constructor and writeToParcel move its twelve fields in one
 * fixed order, so a bean can be put into an Intent or Bundle and read back.
 */
package com.zenbefen.android.factory.comp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompSubscribeBean implements Parcelable {

    /**
     * Every field, counts and flags included, is a String, so the parcel code needs only
     * readString and writeString; a field that is never set stays null.
     */
    private String id;
    private String name;
    private String column_id;
    private String current_num;
    private String has_live;
    private String indexpic;
    private String is_subscribe;
    private String brief;
    private String app_uuid;
    private String mcrosite_url;
    private String is_outlink;
    /**
     * Of the shown parsers, only the cloud-server one sets harvestId; getSubscribeColumnList
     * leaves it null.
     */
    private String harvestId;

    /**
     * Leaves every field null so the parsers can fill only the keys they find.
     */
    public CompSubscribeBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other moves every later value into the wrong
     * field.
     */
    protected CompSubscribeBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        column_id = in.readString();
        current_num = in.readString();
        has_live = in.readString();
        indexpic = in.readString();
        is_subscribe = in.readString();
        brief = in.readString();
        app_uuid = in.readString();
        mcrosite_url = in.readString();
        is_outlink = in.readString();
        harvestId = in.readString();
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild beans; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<CompSubscribeBean> CREATOR = new Creator<CompSubscribeBean>() {
        @Override
        public CompSubscribeBean createFromParcel(Parcel in) {
            return new CompSubscribeBean(in);
        }

        @Override
        public CompSubscribeBean[] newArray(int size) {
            return new CompSubscribeBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(String current_num) {
        this.current_num = current_num;
    }

    public String getHas_live() {
        return has_live;
    }

    public void setHas_live(String has_live) {
        this.has_live = has_live;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getApp_uuid() {
        return app_uuid;
    }

    public void setApp_uuid(String app_uuid) {
        this.app_uuid = app_uuid;
    }

    public String getMcrosite_url() {
        return mcrosite_url;
    }

    public void setMcrosite_url(String mcrosite_url) {
        this.mcrosite_url = mcrosite_url;
    }

    public String getIs_outlink() {
        return is_outlink;
    }

    public void setIs_outlink(String is_outlink) {
        this.is_outlink = is_outlink;
    }

    public String getHarvestId() {
        return harvestId;
    }

    public void setHarvestId(String harvestId) {
        this.harvestId = harvestId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; each field is written with writeString, which also accepts
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(column_id);
        parcel.writeString(current_num);
        parcel.writeString(has_live);
        parcel.writeString(indexpic);
        parcel.writeString(is_subscribe);
        parcel.writeString(brief);
        parcel.writeString(app_uuid);
        parcel.writeString(mcrosite_url);
        parcel.writeString(is_outlink);
        parcel.writeString(harvestId);
    }
}
