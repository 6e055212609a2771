/*
 * Base of the article beans, built from an ArticleModel by the createBean factory: the type string
 * picks the concrete class, the shared fields are copied, then the subclass reads its own data.
 * Availability checks use each action's section-detail flag. The detail, sharing and email methods
 * return empty defaults that subclasses can override.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.model.ArticleModel;

public abstract class BaseArticleBean extends BaseBean {

    private static final String WEB_TYPE = "web";
    private static final String NEWS_TYPE = "news";
    private static final String NATIVE_TYPE = "native";
    private static final String VIDEO_TYPE = "video";

    /**
     * Every action starts as a hidden default instance, as in BaseActionSectionBean, so web and
     * video articles, which read no actions, still answer the availability checks.
     */
    public BaseArticleBean() {
        super();
        mMapAction = new MapActionBean();
        mCalendarAction = new CalendarActionBean();
        mFavouritesAction = new FavouritesActionBean();
        mContactAction = new ContactActionBean();
    }

    public static BaseArticleBean createBean(ArticleModel articleModel) {
        // Order matters: base data is filled before populateSpecificDataFrom, so a subclass may
        // read or overwrite mId, mTitle and the other shared fields.
        BaseArticleBean bean = getConcreteBean(articleModel.getType());
        bean.populateBaseDataFrom(articleModel);
        bean.populateSpecificDataFrom(articleModel);
        return bean;
    }

    private static BaseArticleBean getConcreteBean(String type) {
        // Types are matched ignoring case; "news" and any unknown type both give a
        // NativeArticleBean, and a null type throws NullPointerException at the first comparison.
        BaseArticleBean bean = new NativeArticleBean();

        if (type.equalsIgnoreCase(WEB_TYPE)) {
            bean = new WebArticleBean();
        } else if (type.equalsIgnoreCase(NATIVE_TYPE)) {
            bean = new NativeArticleBean();
        } else if (type.equalsIgnoreCase(NEWS_TYPE)) {
            bean = new NativeArticleBean();
        } else if (type.equalsIgnoreCase(VIDEO_TYPE)) {
            bean = new VideoArticleBean();
        }

        return bean;
    }

    /**
     * Same mapping as BaseBean.populateBaseDataFrom but from an ArticleModel: purchase sets the
     * subscription flag and login sets the login flag. Without an image the default empty
     * ImageBean remains.
     */
    private void populateBaseDataFrom(ArticleModel articleModel) {
        mId = articleModel.getId();
        mIsSubscriptionNeeded = articleModel.isPurchase();
        mIsLoginNeeded = articleModel.isLogin();
        mTitle = articleModel.getTitle();
        mSubtitle = articleModel.getSubtitle();
        mPrice = articleModel.getPrice();
        mOpeningHours = articleModel.getOpeningHours();
        if (articleModel.getImage() != null) {
            mImageBean = new ImageBean(articleModel.getImage().getUrl(), articleModel.getImage().getText());
        }
    }

    protected abstract void populateSpecificDataFrom(ArticleModel articleModel);

    public void setArticleDetail(ArticleDetailBean detail) {
        // do nothing
    }
    
    public ArticleDetailBean getArticleDetail() throws MissingArticleDetailException {
        // Every call returns a fresh empty detail, so whatever setArticleDetail receives at this
        // level is not kept.
        return new ArticleDetailBean();
    }

    public boolean isCalendarActionAvailable() {
        // Articles check the section-detail flag, whereas BaseSectionBean checks the section-list
        // flag for calendar, map and favourites.
        return mCalendarAction.isVisibleInSectionDetail();
    }

    public boolean isMapActionAvailable() {
        return mMapAction.isVisibleInSectionDetail();
    }

    public boolean isFavouritesActionAvailable() {
        return mFavouritesAction.isVisibleInSectionDetail();
    }

    public boolean isContactActionAvailable() {
        return mContactAction.isVisibleInSectionDetail();
    }

    public String getTwitterPost() {
        // An empty string stands for no text to share.
        return "";
    }

    public String getFacebookMessageForSection() {
        return "";
    }

    public String getFacebookMessageForArticle() {
        return "";
    }

    public String getEmailSubjectForSection() {
        return "";
    }

    public String getEmailBodyForSection() {
        return "";
    }

    public String getEmailSubjectForArticle() {
        return "";
    }

    public String getEmailBodyForArticle() {
        return "";
    }
}
