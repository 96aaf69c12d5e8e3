/*
 * Plain data holder for one playable item: its id, channel and bundle ids, title, start and end
 * times kept as strings, danmaku address and live flag, each with a getter and setter.
 */
package com.zenbefen.android.factory.player.bean;

/**
 * What a player plays: the item, its channel and its danmaku address.
 */
public class PlayBean {

	private String id;
	private String channel_id;
	private String bundle_id;
	private String title;
	private String start_time;
	private String end_time;
	private String danmu;
	private boolean live;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getBundle_id() {
		return bundle_id;
	}

	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getDanmu() {
		return danmu;
	}

	public void setDanmu(String danmu) {
		this.danmu = danmu;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	@Override
	public String toString() {
		// Prints only id, channel_id, bundle_id, title and live; start_time, end_time and danmu
		// are left out of the text.
		return "PlayBean{id=" + id + ", channel_id=" + channel_id + ", bundle_id=" + bundle_id
				+ ", title=" + title + ", live=" + live + "}";
	}
}
