/*
 * Parses a section page ("section_details") into one main article and a list of other articles,
 * each an ArticleModel, wrapped in article_list. Convenience getters walk this nesting with null
 * checks, so callers can ask for the main article or the ids without testing each level.
 * has_categories and adv are required attributes of the root.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "section_details", strict = false)
public class ArticleListModel implements XmlContent,
		Serializable {

	private static final long serialVersionUID = -2858561115441188847L;

	@Element(required = false, name = "article_list")
	private ArticleList articleList;
	@Attribute(name = "has_categories")
	private boolean hasCategories;
	@Attribute
	private boolean adv;

	public ArticleList getArticleList() {
		return articleList;
	}

	public boolean isHasCategories() {
		return hasCategories;
	}

	public boolean isAdv() {
		return adv;
	}

	/**
	 * Returns null if any level from article_list down to the main article is missing.
	 */
	public String getMainArticleId() {
		return articleList != null && articleList.getMainArticle() != null
				&& articleList.getMainArticle().getArticle() != null ? articleList
				.getMainArticle().getArticle().getId() : null;
	}

	/**
	 * Never returns null: yields an empty list when the other_articles block or its entries are
	 * missing, and the ids in document order otherwise.
	 */
	public List<String> getOtherArticleIds() {
		List<String> ids = new ArrayList<String>();
		if (articleList != null && articleList.getOtherArticles() != null
				&& articleList.getOtherArticles().getOtherArticlesList() != null) {
			for (ArticleModel a : articleList.getOtherArticles()
					.getOtherArticlesList()) {
				ids.add(a.getId());
			}
		}
		return ids;
	}

	public ArticleModel getMainArticle() {
		return getArticleList() != null
				&& getArticleList().getMainArticle() != null ? getArticleList()
				.getMainArticle().getArticle() : null;
	}

	/**
	 * Unlike getOtherArticleIds, this may return null, and it hands back the parsed list itself,
	 * so changes to it alter the model.
	 */
	public ArrayList<ArticleModel> getOtherArticles() {
		return getArticleList() != null
				&& getArticleList().getOtherArticles() != null ? getArticleList()
				.getOtherArticles().getOtherArticlesList() : null;
	}

	@Root(name = "article_list", strict = false)
	public static class ArticleList implements Serializable {

		private static final long serialVersionUID = -557928192177670375L;

		@Element(required = false, name = "main_article")
		private MainArticle mainArticle;
		@Element(required = false, name = "other_articles")
		private OtherArticles otherArticles;

		public MainArticle getMainArticle() {
			return mainArticle;
		}

		public OtherArticles getOtherArticles() {
			return otherArticles;
		}

	}

	@Root(strict = false)
	public static class MainArticle implements Serializable {

		private static final long serialVersionUID = 1567030006298434553L;
		@Element(required = false)
		private ArticleModel article;
		/**
		 * Required attribute: a main_article element without is_openable makes parsing fail.
		 */
		@Attribute(name = "is_openable")
		private boolean isOpenable;

		public ArticleModel getArticle() {
			return article;
		}

		public boolean isOpenable() {
			return isOpenable;
		}

		public String getArticleId() {
			return article != null ? article.getId() : null;
		}
	}

	@Root(strict = false)
	public static class OtherArticles implements Serializable {

		private static final long serialVersionUID = -8763618028054058451L;

		/**
		 * Each article element sits directly under other_articles; the field stays null when none
		 * are present.
		 */
		@ElementList(inline = true, required = false)
		private ArrayList<ArticleModel> otherArticlesList;

		public ArrayList<ArticleModel> getOtherArticlesList() {
			return otherArticlesList;
		}
	}
}
