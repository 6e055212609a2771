/*
 * Chooses the fragment for an article by looking up its bean through the DataManager singleton and
 * testing the bean's runtime type. Each call builds a fresh fragment and sets no arguments on it,
 * so the caller supplies what to show.
 */
package com.bellarix.corseraeventi.factories;

import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.NativeArticleBean;
import com.bellarix.corseraeventi.bean.NewsShowAndCultureBean;
import com.bellarix.corseraeventi.bean.VideoArticleBean;
import com.bellarix.corseraeventi.bean.WebArticleBean;
import com.bellarix.corseraeventi.fragment.BaseCentralFragment;
import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.fragment.NewsShowAndCultureDetailFragment;
import com.bellarix.corseraeventi.fragment.VideoArticleFragment;
import com.bellarix.corseraeventi.fragment.WebArticleFragment;
import com.bellarix.corseraeventi.manager.DataManager;

public class ArticleFragmentFactory {

	public static final String TAG = ArticleFragmentFactory.class
			.getSimpleName();
	

	/**
	 * Crea il {@link BaseCentralFragment} corrispondente al tipo di articolo
	 * che viene visualizzato dall'utente.
	 * 
	 * @param articleID
	 *            l'identificativo dell'articolo
	 * @return il {@link BaseCentralFragment} che rappresenta l'articolo da
	 *         visualizzare
	 */
	public static BaseCentralFragment getArticleFragmentFrom(String articleID) {

		// Default result: a null bean, or one matching none of the four types, still yields a
		// native fragment, never null.
		BaseCentralFragment fragment = new NativeArticleFragment();

		BaseArticleBean articleBean = DataManager.getInstance()
				.getArticleBeanFrom(articleID);

		if (articleBean instanceof NativeArticleBean){
			fragment = new NativeArticleFragment();
		}
			

		// The checks are separate ifs, not else-if, so if a bean matched several types the last
		// matching check would decide.
		if (articleBean instanceof WebArticleBean)
			fragment = new WebArticleFragment();

		
		if (articleBean instanceof VideoArticleBean)
			fragment = new VideoArticleFragment();

		if (articleBean instanceof NewsShowAndCultureBean){
			fragment = new NewsShowAndCultureDetailFragment();
		}
		
			
		return fragment;
	}
}
