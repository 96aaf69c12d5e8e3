/*
 * A spot for ModSpotLivePlayActivity, which reads it as a Serializable Intent extra. For that
 * reason Avatar is Serializable too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A spot to play: its stream, whether it is a record (replay) or live, and its anchor.
 */
public class SpotBean implements Serializable {
    private String url;
    private boolean record;
    private String username;
    private Avatar avatar;

    public SpotBean(String url, boolean record, String username, String avatarUrl) {
        this.url = url;
        this.record = record;
        this.username = username;
        // An Avatar is made even for a null avatarUrl, so getAvatar is never null; only its URL
        // may be.
        this.avatar = new Avatar(avatarUrl);
    }

    public String getUrl() {
        return url;
    }

    public boolean isRecord() {
        return record;
    }

    public String getUsername() {
        return username;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public static class Avatar implements Serializable {
        private String url;

        public Avatar(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
