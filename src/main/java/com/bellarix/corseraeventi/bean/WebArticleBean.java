/*
 * An article that keeps the model's URL and returns it from getUrl. The URL is empty until the
 * bean is populated.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ArticleModel;

public class WebArticleBean extends BaseArticleBean {

	private String mUrl = "";

	@Override
	protected void populateSpecificDataFrom(ArticleModel articleModel) {
		this.mUrl = articleModel.getUrl();
	}

	@Override
	public String getUrl() {
		return mUrl;
	}
}
