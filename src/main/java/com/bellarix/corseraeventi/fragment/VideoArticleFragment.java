package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.manager.DataManager;

/**
 * Plays a video article. The arguments carry only the article id, so the video URL is taken from
 * the article bean (VideoArticleBean.getUrl) and VideoFragment plays it.
 */
public class VideoArticleFragment extends VideoFragment {
	/**
	 * This runs after VideoFragment.onActivityCreated, so the article URL replaces the missing
	 * "bundle_key_url" value before onResume plays it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			String idDetailString = args.getString("bundle_key_current_article_detail_id");
			BaseArticleBean article = DataManager.getInstance().getArticleBeanFrom(idDetailString);
			mVideoUrl = article.getUrl();
		}
	}
}
