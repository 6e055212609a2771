/*
 * Holds an image URL and caption, both empty by default. The two-argument constructor overwrites
 * those defaults, so null arguments stay null.
 */
package com.bellarix.corseraeventi.bean;

public class ImageBean {
	protected String mImageUrl;
	protected String mImageCaption;

	public ImageBean() {
		mImageUrl = "";
		mImageCaption = "";
	}

	public ImageBean(String imageUrl, String imageCaption) {
		this();
		this.mImageUrl = imageUrl;
		this.mImageCaption = imageCaption;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getImageCaption() {
		return mImageCaption;
	}
}
