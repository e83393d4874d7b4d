/*
 * Serializable pair of page title and address, which ProgressWebView fills from the current page
 * when that page reports share info.
 */
package com.braravex.detector.model;

import java.io.Serializable;

/**
 * 一种分享方式的内容：网页的标题和地址
 */
public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
