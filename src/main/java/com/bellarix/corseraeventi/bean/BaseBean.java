/*
 * Shared state for sections and articles: identity, display texts, an image and four action beans,
 * with getters that forward to those actions. Text fields start as empty strings and the image as
 * an empty ImageBean, but the action fields start null and are assigned by subclass constructors,
 * so the forwarding getters depend on one of those subclasses. populateBaseDataFrom copies the
 * common fields from a SectionModel, and the generate methods each replace one action.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ActionsModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.util.Utils;

public class BaseBean {
    protected String mId;
    protected String mTitle;
    protected String mSubtitle;
    protected String mPrice;
    protected String mOpeningHours;
    protected ImageBean mImageBean;
    protected CalendarActionBean mCalendarAction;
    protected MapActionBean mMapAction;
    protected ContactActionBean mContactAction;
    protected FavouritesActionBean mFavouritesAction;
    protected boolean mIsSubscriptionNeeded;
    protected boolean mIsLoginNeeded;
    /**
     * Changed only by updateAdvertisement and read by getAdvInfo; the populate methods leave it
     * untouched.
     */
    protected boolean mIsAdvNeeded;

    public BaseBean() {
        mId = "";
        mTitle = "";
        mSubtitle = "";
        mPrice = "";
        mOpeningHours = "";
        // A non-null default, so getImageUrl and isImageAvailable work when the model carries no
        // image.
        mImageBean = new ImageBean();
    }

    protected void populateBaseDataFrom(SectionModel sectionModel) {
        // Overwrites every text field with the model's values, which may be null, replacing the
        // empty-string defaults.
        mId = sectionModel.getId();
        mIsSubscriptionNeeded = sectionModel.isPurchase();
        mIsLoginNeeded = sectionModel.isLogin();
        mTitle = sectionModel.getTitle();
        mSubtitle = sectionModel.getSubtitle();
        mPrice = sectionModel.getPrice();
        mOpeningHours = sectionModel.getOpeningHours();
        // Without an image the current ImageBean, normally the empty default, is kept.
        if (sectionModel.getImage() != null) {
            mImageBean = new ImageBean(sectionModel.getImage().getUrl(), sectionModel.getImage().getText());
        }
    }

    protected void generateMapActionBean(ActionsModel.ShowOnMaps mapModel) {
        mMapAction = new MapActionBean(mapModel);
    }

    protected void generateCalendarActionBean(ActionsModel.AddToCalendar calendarModel) {
        mCalendarAction = new CalendarActionBean(calendarModel);
    }

    protected void generateFavouritesActionBean(ActionsModel.AddToFavourites favouritesModel) {
        // Only the two visibility flags of the favourites model are read.
        mFavouritesAction = new FavouritesActionBean(favouritesModel.isSectionList(), favouritesModel.isSectionDetail());
    }

    protected void generateContactActionBean(ActionsModel.Contact contactModel) {
        mContactAction = new ContactActionBean(contactModel);
    }

    public String getUrl() {
        return "";
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageBean.getImageUrl();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public boolean isImageAvailable() {
        // Reads the ImageBean field directly, which package access allows.
        return Utils.isNotNullOrEmpty(mImageBean.mImageUrl);
    }

    public Long getStartDate() {
        // The long from CalendarActionBean is boxed into a Long here, so it is never null; a
        // default calendar action gives 0.
        return mCalendarAction.getStartDate();
    }

    public long getEndDate() {
        return mCalendarAction.getEndDate();
    }

    public long getSingleDate() {
        return mCalendarAction.getSingleDateEvent();
    }

    /**
     * The address of the map action, null when the bean has none.
     */
    public String getAddress() {
        return mMapAction.getAddress();
    }

    public double getLatitude() {
        return mMapAction.getLatitude();
    }

    public double getLongitude() {
        return mMapAction.getLongitude();
    }

    public String getPrice() {
        return mPrice;
    }

    public String getMail() {
        return mContactAction.getEmail();
    }

    public String getOfficeNumber() {
        return mContactAction.getOfficeNumber();
    }

    public boolean isSubscriptionNeeded() {
        return mIsSubscriptionNeeded;
    }

    public boolean isLoginNeeded() {
        return mIsLoginNeeded;
    }

    public void updateAdvertisement(boolean adv) {
        mIsAdvNeeded = adv;
    }

    public boolean getAdvInfo() {
        return mIsAdvNeeded;
    }
}
