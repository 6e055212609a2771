/*
 * An article known only by its id and detail URL. Its empty populateSpecificDataFrom skips the
 * action and share setup that the parent performs.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ArticleModel;

public class NewsShowAndCultureBean extends NativeArticleBean {

	private String mDetailUrl;

	public NewsShowAndCultureBean(String articleId, String newsDetailUrl) {
		this.mId = articleId;
		this.mDetailUrl = newsDetailUrl;
	}

	@Override
	protected void populateSpecificDataFrom(ArticleModel articleModel) {}

	public String getDetailUrl() {
		return mDetailUrl;
	}
}
