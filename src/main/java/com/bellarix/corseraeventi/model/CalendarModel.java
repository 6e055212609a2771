/*
 * Parses a "calendar" document whose articles wrapper holds an inline list of ArticleModel
 * entries.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "calendar", strict = false)
public class CalendarModel implements XmlContent, Serializable {

	@Element(required = false, name = "articles")
	private ArticleList articleListContainer;

	@Root(name = "articles", strict = false)
	public static class ArticleList implements Serializable {

		@ElementList(inline = true, required = false)
		private ArrayList<ArticleModel> articles;
	}

	/**
	 * Never returns null: returns a fresh empty list when the wrapper or its entries are missing,
	 * and otherwise the parsed list itself, so changes to it alter the model.
	 */
	public List<ArticleModel> getAllArticles() {
		return articleListContainer != null
				&& articleListContainer.articles != null ? articleListContainer.articles
				: new ArrayList<ArticleModel>();
	}
}
