/*
 * Builds a natively rendered article. populateSpecificDataFrom fills the action beans and a
 * Twitter message from the article model, and the sharing getters produce Facebook and email texts
 * from templates held in the DataManager share model. Each template first has its placeholders
 * filled: section texts use the bean's title and subtitle, article texts use the attached
 * ArticleDetailBean, and both then take address and date from the action beans. The result is
 * stripped of HTML markup through Html.fromHtml.
 */
package com.bellarix.corseraeventi.bean;

import android.text.Html;

import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.ArticleModel;
import com.bellarix.corseraeventi.model.ShareModel;
import com.bellarix.corseraeventi.util.ShareUtils;
import com.bellarix.corseraeventi.util.Utils;

public class NativeArticleBean extends BaseArticleBean {

	private ArticleDetailBean mArticleDetail;
	private String mTwitterMessage;

	@Override
	protected void populateSpecificDataFrom(ArticleModel articleModel) {
		// Default action beans are created before the optional generate calls, so
		// replaceCommonParts has map and calendar beans to read even when the model carries no
		// actions.
		initializeFields();

		if (articleModel.getActions() != null) {
			if (articleModel.getActions().getShowOnMaps() != null)
				generateMapActionBean(articleModel.getActions().getShowOnMaps());

			if (articleModel.getActions().getAddToCalendar() != null)
				generateCalendarActionBean(articleModel.getActions().getAddToCalendar());

			if (articleModel.getActions().getAddToFavourites() != null)
				generateFavouritesActionBean(articleModel.getActions().getAddToFavourites());

			if (articleModel.getActions().getContact() != null)
				generateContactActionBean(articleModel.getActions().getContact());

			// The Twitter text is the article's post, a space, then the shared Android link.
			// Without a share action the field is not assigned, so getTwitterPost returns null on
			// a fresh bean.
			if (articleModel.getActions().getShare() != null) {
				ShareModel shareModel = DataManager.getInstance().getShare();
				mTwitterMessage = articleModel.getActions().getShare().getTwitterPost() + " "
						+ shareModel.getAndroidLink();
			}
		}
	}

	private void initializeFields() {
		mMapAction = new MapActionBean();
		mCalendarAction = new CalendarActionBean();
		mFavouritesAction = new FavouritesActionBean();
		mContactAction = new ContactActionBean();
	}

	@Override
	public void setArticleDetail(ArticleDetailBean articleDetail) {
		this.mArticleDetail = articleDetail;
	}

	/**
	 * Throws MissingArticleDetailException instead of returning null until setArticleDetail has
	 * supplied a detail.
	 */
	@Override
	public ArticleDetailBean getArticleDetail() throws MissingArticleDetailException {
		if (mArticleDetail == null)
			throw new MissingArticleDetailException();

		return mArticleDetail;
	}

	@Override
	public String getTwitterPost() {
		return mTwitterMessage;
	}

	/**
	 * Fills the placeholders in both subject and body but adds the Android link to the body only.
	 * Both are then stripped of HTML and joined by a blank line.
	 */
	@Override
	public String getFacebookMessageForSection() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String subject = createSharingContentForSection(shareModel.getFbSezione().getSubject());
		String body = createSharingContentForSection(shareModel.getFbSezione().getBody());
		body = ShareUtils.addAndroidLink(body);

		return Html.fromHtml(subject).toString() + "\n\n" + Html.fromHtml(body).toString();
	}

	@Override
	public String getFacebookMessageForArticle() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String subject = createSharingContentForArticle(shareModel.getFbArticolo().getSubject());
		String body = createSharingContentForArticle(shareModel.getFbArticolo().getBody());
		body = ShareUtils.addAndroidLink(body);

		return Html.fromHtml(subject).toString() + "\n\n" + Html.fromHtml(body).toString();
	}

	/**
	 * The email getters follow the Facebook ones but return subject and body separately. The link
	 * is added to the body before its HTML is stripped.
	 */
	@Override
	public String getEmailSubjectForSection() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String subject = createSharingContentForSection(shareModel.getMailSezione().getSubject());

		return Html.fromHtml(subject).toString();
	}

	@Override
	public String getEmailBodyForSection() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String body = createSharingContentForSection(shareModel.getMailSezione().getBody());

		return Html.fromHtml(ShareUtils.addAndroidLink(body)).toString();
	}

	@Override
	public String getEmailSubjectForArticle() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String subject = createSharingContentForArticle(shareModel.getMailArticolo().getSubject());

		return Html.fromHtml(subject).toString();
	}

	@Override
	public String getEmailBodyForArticle() {
		ShareModel shareModel = DataManager.getInstance().getShare();
		String body = createSharingContentForArticle(shareModel.getMailArticolo().getBody());

		return Html.fromHtml(ShareUtils.addAndroidLink(body)).toString();
	}

	public String createSharingContentForSection(String stringToBeReplaced) {
		String stringReplaced = Utils.replaceStringPlaceHolder(stringToBeReplaced, "<TITLE>", mTitle);
		stringReplaced = Utils.replaceStringPlaceHolder(stringReplaced, "<SUBTITLE>", mSubtitle);

		return replaceCommonParts(stringReplaced);
	}

	/**
	 * Reads mArticleDetail directly, so setArticleDetail must have run first. Fills <TITLE>,
	 * <SUBTITLE> and <DESCRIPTION> before the shared <ADDRESS> and <DATE> step.
	 */
	public String createSharingContentForArticle(String stringToBeReplaced) {
		String stringReplaced = Utils.replaceStringPlaceHolder(stringToBeReplaced, "<TITLE>", mArticleDetail.getTitle());
		stringReplaced = Utils.replaceStringPlaceHolder(stringReplaced, "<SUBTITLE>", mArticleDetail.getSubtitle());
		stringReplaced = Utils.replaceStringPlaceHolder(stringReplaced, "<DESCRIPTION>",
				mArticleDetail.getDescription());

		return replaceCommonParts(stringReplaced);
	}

	/**
	 * A non-zero single event date wins and yields "Il " plus the formatted date. Otherwise both
	 * start and end must format to non-empty text to give "Dal start al end". If either is empty,
	 * or the single date formats to empty text, dateDescription stays null and that null is what
	 * replaces <DATE>.
	 */
	private String replaceCommonParts(String source) {
		String stringReplaced = Utils.replaceStringPlaceHolder(source, "<ADDRESS>", mMapAction.getAddress());

		String dateDescription = null;
		String startDateString;
		if (mCalendarAction.getSingleDateEvent() != 0) {
			startDateString = Utils.formatLongDate(mCalendarAction.getSingleDateEvent());
			if (Utils.isNotNullOrEmpty(startDateString))
				dateDescription = "Il " + startDateString;
		} else {
			startDateString = Utils.formatLongDate(mCalendarAction.getStartDate());
			String endDateString = Utils.formatLongDate(mCalendarAction.getEndDate());
			if (Utils.isNotNullOrEmpty(startDateString) && Utils.isNotNullOrEmpty(endDateString)) {
				dateDescription = "Dal " + startDateString + " al " + endDateString;
			}
		}

		return Utils.replaceStringPlaceHolder(stringReplaced, "<DATE>", dateDescription);
	}
}
