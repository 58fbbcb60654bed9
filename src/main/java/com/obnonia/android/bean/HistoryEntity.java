/*
 * A plain record of a browsed or downloaded article: string fields with getters and setters, plus
 * a boolean canComment flag.
 */
package com.obnonia.android.bean;

import java.io.Serializable;

/**
 * 浏览历史或下载记录的一条。Serializable, because util.FileHelper stores the lists with
 * ObjectOutputStream. In a download record url is the copy's path under FileHelper's folder.
 */
public class HistoryEntity implements Serializable {
	/**
	 * Holding this fixed keeps earlier stored lists readable after compatible changes to the
	 * fields. If it changes, ObjectInputStream rejects files written before.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String imgUrl;
	/**
	 * This field has a setter but no getter; it is still part of the serialized form.
	 */
	private String deailUrl;
	private String url;
	private String commentUrl;
	private String countCommentUrl;
	/**
	 * Unlike NewsListBean.News's commentcount, which NewsAdapter compares with 0, the count here
	 * is kept as a String.
	 */
	private String commentCount;
	private String commentListUrl;
	private boolean canComment;
	/**
	 * The date is stored as text; DownloadAdapter shows it after its download-time caption.
	 */
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDeailUrl(String deailUrl) {
		this.deailUrl = deailUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public String getCountCommentUrl() {
		return countCommentUrl;
	}

	public void setCountCommentUrl(String countCommentUrl) {
		this.countCommentUrl = countCommentUrl;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentListUrl() {
		return commentListUrl;
	}

	public void setCommentListUrl(String commentListUrl) {
		this.commentListUrl = commentListUrl;
	}

	public boolean getCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
