package com.obnonia.android.events;

/**
 * A music file from the media store: its path (data), title, artist and duration.
 */
public class Music {
	private String data;
	private String title;
	private String artist;
	private String duration;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
