/*
 * An article whose only specific data is the model URL, which is stored as the video URL and
 * returned by getUrl.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ArticleModel;

public class VideoArticleBean extends BaseArticleBean {

	private String mVideoUrl = "";

	@Override
	protected void populateSpecificDataFrom(ArticleModel articleModel) {
		this.mVideoUrl = articleModel.getUrl();
	}

	@Override
	public String getUrl() {
		return mVideoUrl;
	}
}
