/*
 * Adds a video URL to an image bean. The no-argument constructor leaves all three values empty.
 */
package com.bellarix.corseraeventi.bean;

public class VideoBean extends ImageBean {
	private String mVideoUrl;
	
	public VideoBean(String videoUrl, String imageUrl, String imageCaption)  {
		super(imageUrl, imageCaption);
		this.mVideoUrl = videoUrl;
	}
	
	public VideoBean() {
		this.mVideoUrl = "";
	}
	
	public String getVideoUrl() {
		return mVideoUrl;
	}
}
