package com.bellarix.corseraeventi.manager;

import com.bellarix.corseraeventi.bean.Adv;
import com.bellarix.corseraeventi.bean.ArticleDetailBean;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.bean.ImageBean;
import com.bellarix.corseraeventi.bean.VideoBean;
import com.bellarix.corseraeventi.exception.MissingArticleException;
import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.exception.MissingSectionException;
import com.bellarix.corseraeventi.exception.NewsExpiredException;
import com.bellarix.corseraeventi.model.AdvModel;
import com.bellarix.corseraeventi.model.ArticleDetailModel;
import com.bellarix.corseraeventi.model.ArticleListModel;
import com.bellarix.corseraeventi.model.ArticleModel;
import com.bellarix.corseraeventi.model.CalendarModel;
import com.bellarix.corseraeventi.model.OtherAppsModel;
import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.model.SectionsModel;
import com.bellarix.corseraeventi.model.SettingsModel;
import com.bellarix.corseraeventi.model.ShareModel;
import com.bellarix.corseraeventi.model.SpecialSectionsModel;
import com.bellarix.corseraeventi.model.UltimoraModel;
import com.bellarix.corseraeventi.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataManager {

    public static final String TAG = DataManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static DataManager _instance;

    /**
     * Lifetime of the home data in seconds, set from outside this class. If it is left at 0, every
     * age passes the age >= 0 test, so each cache check reports expired.
     */
    public static int CACHE_LIFECYCLE_DURATION;

    //HashMap with complete SectionBean DTO objects
    private Map<String, BaseSectionBean> mSections;

    //Map with complete ArticleBean DTO objects
    private Map<String, BaseArticleBean> mArticles;

    //eventsGuide, image and video gallery sections
    private Map<String, BaseSectionBean> mEventsGuideSections;
    private Map<String, BaseSectionBean> mImageGallerySections;
    private Map<String, BaseSectionBean> mVideoGallerySections;

    //Calendar articles
    private Map<String, BaseArticleBean> mCalendarArticles;

    //Ids List for special and normal section, populated by updateHomeData
    private List<String> mSpecialSectionIds;
    private List<String> mOtherSectionIds;

    //MonthlyMap with only event Ids for list
    /*
    * key -> month key built by Utils.formatDateforCalendarMothlyMap
    * value -> id of associated events for current month
     */
    private Map<String, List<String>> mCalendarMonthlyEvents;

    /**
     * Epoch milliseconds of the last updateHomeData. clearNewsData does not reset it, so once the
     * data has expired every later check stays expired until updateHomeData sets a new time.
     */
    private long mStartingCacheTimestamp = -1;
    /**
     * Replaced as a whole by updateData(UltimoraModel) and read by list position.
     */
    private List<UltimoraModel.UltimoraItem> mUltimoraNews;

    /**
     * Service URLs keyed by name, replaced as a whole by updateData(SettingsModel).
     */
    private HashMap<String, String> mSettingsMap;
    private ShareModel mShare;
    /**
     * Interstitial counters, where -1 stands for a rule that is switched off (see
     * updateData(AdvModel)).
     */
    private Adv mAdv;

    /**
     * Splitting an empty stored string yields one empty id, so these sets can hold "" and every
     * reader skips blank ids.
     */
    private Set<String> mFavouriteSectionIds;
    private Set<String> mFavouriteArticleIds;

    /**
     * Null until updateSubscriptionState parses a stored date; null is read as "never subscribed".
     */
    private Date mSubscriptionExpirationDate;

    private String mSettingsUrl;
    private String mShareUrl;
    private boolean mHomeAdv;
    private int mSlideshowTimer;

    private List<OtherAppsModel.ApplicationModel> mOtherRCSApplications;


    /**
     * Every map and list starts empty and mShare and mAdv start as fresh objects, so the getters
     * work before any download.
     */
    private DataManager() {
        mSections = new HashMap<>();
        mArticles = new HashMap<>();
        mSpecialSectionIds = new ArrayList<>();
        mOtherSectionIds = new ArrayList<>();
        mEventsGuideSections = new HashMap<>();
        mImageGallerySections = new HashMap<>();
        mVideoGallerySections = new HashMap<>();
        mCalendarArticles = new HashMap<>();
        mCalendarMonthlyEvents = new HashMap<>();
        mUltimoraNews = new ArrayList<>();
        mOtherRCSApplications = new ArrayList<>();
        mSettingsMap = new HashMap<>();
        mShare = new ShareModel();
        mAdv = new Adv();

        mFavouriteSectionIds = new HashSet<>();
        mFavouriteArticleIds = new HashSet<>();
    }

    public static DataManager getInstance() {

        if (_instance == null) {
            _instance = new DataManager();
        }
        return _instance;
    }

    //************** sectionList bean methods ********************


    public BaseSectionBean getSectionBeanFrom(String sectionId) throws MissingSectionException {
        // Looks in home sections first, then events guide, image gallery and video gallery; if an
        // id is in several maps, the first match wins. The exception is thrown without a throws
        // clause in the private callers, so it propagates straight out of the public update and
        // favourites methods.
        BaseSectionBean bean;

        if (mSections.containsKey(sectionId))
            bean = mSections.get(sectionId);
        else if (mEventsGuideSections.containsKey(sectionId))
            bean = mEventsGuideSections.get(sectionId);
        else if (mImageGallerySections.containsKey(sectionId))
            bean = mImageGallerySections.get(sectionId);
        else if (mVideoGallerySections.containsKey(sectionId))
            bean = mVideoGallerySections.get(sectionId);
        else
            throw new MissingSectionException();

        return bean;
    }

    /**
     * Copies the map values into a new list; the order follows HashMap iteration, not the order
     * the server sent.
     */
    public List<BaseSectionBean> getEventsGuideSections() {
        List<BaseSectionBean> sectionList = new ArrayList<>();

        for (Map.Entry<String, BaseSectionBean> entry : mEventsGuideSections.entrySet()) {
            sectionList.add(entry.getValue());
        }

        return sectionList;
    }

    /**
     * Same copy as getEventsGuideSections, taken from the image gallery map.
     */
    public List<BaseSectionBean> getImageGallerySections() {
        List<BaseSectionBean> sectionList = new ArrayList<>();

        for (Map.Entry<String, BaseSectionBean> entry : mImageGallerySections.entrySet()) {
            sectionList.add(entry.getValue());
        }

        return sectionList;

    }

    /**
     * Same copy as getEventsGuideSections, taken from the video gallery map.
     */
    public List<BaseSectionBean> getVideoGallerySections() {
        List<BaseSectionBean> sectionList = new ArrayList<>();

        for (Map.Entry<String, BaseSectionBean> entry : mVideoGallerySections.entrySet()) {
            sectionList.add(entry.getValue());
        }

        return sectionList;
    }

    /**
     * The expiry check runs first and may clear the maps as a side effect, so a stale list is
     * never returned. Beans come back in the server's order, kept in mSpecialSectionIds.
     */
    public List<BaseSectionBean> getSpecialSections() throws NewsExpiredException {
        if (isCacheExpiredOrEmpty())
            throw new NewsExpiredException();

        List<BaseSectionBean> specialSections = new ArrayList<>();
        for (String id : mSpecialSectionIds) {
            specialSections.add(mSections.get(id));
        }

        return specialSections;
    }

    /**
     * Same as getSpecialSections, for the ids kept in mOtherSectionIds.
     */
    public List<BaseSectionBean> getOtherSections() throws NewsExpiredException {

        if (isCacheExpiredOrEmpty())
            throw new NewsExpiredException();

        List<BaseSectionBean> otherSections = new ArrayList<>();
        for (String id : mOtherSectionIds) {
            otherSections.add(mSections.get(id));
        }

        return otherSections;
    }

    /**
     * Sends each non-null group to its overload; the two groups feed separate id lists but share
     * the one mSections map.
     */
    private void createHomeSectionBeansFrom(SectionListModel model) {
        if (model.getSpecialSections() != null) {
            createHomeSectionBeansFrom(model.getSpecialSections());
        }
        if (model.getOtherSections() != null) {
            createHomeSectionBeansFrom(model.getOtherSections());
        }
    }

    /**
     * Each id goes into the ordered special list, and its bean goes into mSections under the same
     * id.
     */
    private void createHomeSectionBeansFrom(SpecialSectionsModel specialSectionsModel){
        if (specialSectionsModel.getSections() != null) {
            for (SectionModel s : specialSectionsModel.getSections()) {
                mSpecialSectionIds.add(s.getId());
                mSections.put(s.getId(), BaseSectionBean.createBean(s));
            }
        }
    }

    private void createHomeSectionBeansFrom(SectionsModel otherSectionsModel) {
        if (otherSectionsModel.getSections() != null) {
            for (SectionModel s : otherSectionsModel.getSections()) {
                mOtherSectionIds.add(s.getId());
                mSections.put(s.getId(), BaseSectionBean.createBean(s));
            }
        }
    }

    /**
     * Only the "other sections" group is read for the events guide; any special sections in the
     * model are ignored.
     */
    private void createEventsGuideSectionBeansFrom(SectionListModel model) {
        if (model.getOtherSections()!=null && model.getOtherSections().getSections() != null) {
            for (SectionModel s : model.getOtherSections().getSections()) {
                mEventsGuideSections.put(s.getId(), BaseSectionBean.createBean(s));
            }
        }
    }

    private void createImageGallerySectionBeansFrom(SectionListModel model) {
        if (model.getOtherSections()!=null && model.getOtherSections().getSections() != null) {
            for (SectionModel s : model.getOtherSections().getSections()) {
                mImageGallerySections.put(s.getId(), BaseSectionBean.createBean(s));
            }
        }
    }

    private void createVideoGallerySectionBeansFrom(SectionListModel model) {
        if (model.getOtherSections()!=null && model.getOtherSections().getSections() != null) {
            for (SectionModel s : model.getOtherSections().getSections()) {
                // The type is overwritten on the model before the bean is built, so every entry
                // here is created as a video gallery section whatever type the server sent.
                s.setType(BaseSectionBean.VIDEO_GALLERY_TYPE);
                mVideoGallerySections.put(s.getId(), BaseSectionBean.createBean(s));
            }
        }
    }


    //*************** ArticleList methods *******************

    public BaseArticleBean getArticleBeanFrom(String articleId) throws MissingArticleException {
        // Looks in the article map first, then the calendar map.
        BaseArticleBean bean;

        if (mArticles.containsKey(articleId))
            bean = mArticles.get(articleId);
        else if (mCalendarArticles.containsKey(articleId))
            bean = mCalendarArticles.get(articleId);
        else
            throw new MissingArticleException();

        return bean;
    }

    /**
     * The section's advertising flag is set first, and that lookup throws MissingSectionException
     * if the section is not cached, before any article from this list is stored.
     */
    private void populateArticlesMap(ArticleListModel model, String sectionId) {

        updateSectionWithAdvertisementInfo(sectionId, model.isAdv());

        if (model.getMainArticle() != null) {
            createArticleBeanFrom(model.getMainArticle(), sectionId);
        }

        if (model.getOtherArticles() != null) {
            createArticleBeanFrom(model.getOtherArticles(), sectionId);
        }
    }

    /**
     * Stores the main article and records its id on the owning section.
     */
    private void createArticleBeanFrom(ArticleModel mainArticle, String sectionId) {
        mArticles.put(mainArticle.getId(), BaseArticleBean.createBean(mainArticle));

        BaseSectionBean sectionBean = getSectionBeanFrom(sectionId);
        sectionBean.setMainArticleId(mainArticle.getId());
    }

    /**
     * The section's other-article ids are replaced by this batch in list order, not merged with
     * earlier ids.
     */
    private void createArticleBeanFrom(ArrayList<ArticleModel> otherArticles, String sectionId) {

        List<String> articleIds = new ArrayList<>();
        for (ArticleModel m : otherArticles) {
            mArticles.put(m.getId(), BaseArticleBean.createBean(m));
            articleIds.add(m.getId());
        }

        BaseSectionBean sectionBean = getSectionBeanFrom(sectionId);
        sectionBean.setOtherArticleIds(articleIds);
    }

    /**
     * The advertising update looks up the article first, so detail for an uncached id throws
     * MissingArticleException before any detail bean is built.
     */
    private void createArticleDetailBeanFrom(ArticleDetailModel model, String articleId) {
        updateArticleWithAdvertisementInfo(articleId, model.isAdv());

        String title = model.getTitle();
        String subtitle = model.getSubtitle();
        String openingHours = model.getOpeningHours();
        String price = model.getPrice();
        String description = model.getDescription();
        List<ImageBean> imageBeans = createImageBeansFrom(model.getImages());
        List<VideoBean> videoBeans = createVideoBeansFrom(model.getVideos());

        ArticleDetailBean adb = new ArticleDetailBean(articleId, title, subtitle, openingHours, price, description,
                imageBeans, videoBeans);

        BaseArticleBean articleBean = getArticleBeanFrom(articleId);
        articleBean.setArticleDetail(adb);
    }

    /**
     * A null list gives an empty list, so the detail bean always gets a list.
     */
    private List<ImageBean> createImageBeansFrom(List<ArticleDetailModel.Image> images) {
        List<ImageBean> imageBeans = new ArrayList<>();

        if (images != null) {
            for (ArticleDetailModel.Image i : images) {
                ImageBean bean = new ImageBean(i.getUrl(), i.getText());
                imageBeans.add(bean);
            }
        }

        return imageBeans;
    }

    /**
     * A null list gives an empty list; each video's preview image supplies the thumbnail URL and
     * caption.
     */
    private List<VideoBean> createVideoBeansFrom(List<ArticleDetailModel.Video> videos) {
        List<VideoBean> videoBeans = new ArrayList<>();

        if (videos != null) {
            for (ArticleDetailModel.Video v : videos) {
                VideoBean bean = new VideoBean(v.getVideoUrl(), v.getImage().getUrl(), v.getImage().getText());
                videoBeans.add(bean);
            }
        }

        return videoBeans;
    }

    public void updateSubscriptionState() {

        String mSubscriptionExpirationString = SharedPreferencesManager.getInstance().getExpirationDatePreference();

        // The pattern expects an English day name, day, month name, year, time and numeric zone
        // offset; Locale.US keeps the names parseable whatever the device language is.
        SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);

        try {
            // On a parse failure the exception is only logged and the previous value is kept,
            // which is null if nothing was parsed before.
            mSubscriptionExpirationDate = parser.parse(mSubscriptionExpirationString);
        } catch (ParseException e) {
            Utils.debugException(e);
        }
    }

    //*************** Data update methods ********************

    public void updateData(AdvModel model) {
        // Each of the three interstitial rules gets its number when its flag is on and -1 when it
        // is off. For example, an active interstitial with start page 3 gives advStartsAfter 3,
        // and an inactive one gives -1.
        Utils.debug(TAG, "updateData(AdvModel)");

        if (model != null) {
            AdvModel.Interstitial interstitial = model.getInterstitial();

            mAdv.setAdvStartsAfter(interstitial.isActive()?interstitial.getStartPage():-1);
            mAdv.setAdvContinuesEach(interstitial.getAzione().getStatus()?interstitial.getAzione().getNumber():-1);
            mAdv.setAdvRestartsAfter(interstitial.getRestartInterstitial().isOnline()?interstitial.getRestartInterstitial().getStep():-1);
        }
    }

    public void updateData(SettingsModel model) {
        if (model != null) {
            // Replaces the whole map, so keys missing from the new model disappear.
            mSettingsMap = model.getServiceUrlsAsMap();
        }
    }

    public void updateData(ShareModel model) {
        if (model != null) {
            mShare = model;
        }
    }

    /**
     * Ids are appended to the existing ordered lists; those lists are emptied only by
     * clearNewsData when the cache expires.
     */
    public void updateHomeData(SectionListModel model) {
        if (model != null) {

            createHomeSectionBeansFrom(model);

            Date now = new Date();
            // Starts the cache lifetime that isCacheExpiredOrEmpty measures against.
            mStartingCacheTimestamp = now.getTime();
            mHomeAdv = model.isAdv();
            mSlideshowTimer = model.getSpecialSections().getTimer();
        }
    }

    /**
     * Cleared before the rebuild, so sections the server no longer sends disappear.
     */
    public void updateEventsGuideData(SectionListModel model) {
        if (model != null) {
            mEventsGuideSections.clear();
            createEventsGuideSectionBeansFrom(model);
        }
    }

    /**
     * Cleared before the rebuild, like the events guide.
     */
    public void updateImageGalleryData(SectionListModel model) {
        if (model != null) {
            mImageGallerySections.clear();
            createImageGallerySectionBeansFrom(model);
        }
    }

    /**
     * Cleared before the rebuild; the beans are then forced to the video gallery type.
     */
    public void updateVideoGalleryData(SectionListModel model) {
        if (model != null) {
            mVideoGallerySections.clear();
            createVideoGallerySectionBeansFrom(model);
        }
    }

    public void updateData(ArticleListModel model, String sectionId) {
        if (model != null) {
            populateArticlesMap(model, sectionId);
        }
    }

    /**
     * A null or empty article id is ignored, like a null model.
     */
    public void updateData(ArticleDetailModel model, String articleId) {

        if (model != null && Utils.isNotNullOrEmpty(articleId)) {
            createArticleDetailBeanFrom(model, articleId);
        }
    }

    /**
     * Replaces the previous news list rather than appending to it.
     */
    public void updateData(UltimoraModel model) {
        if (model != null) {
            mUltimoraNews.clear();
            mUltimoraNews.addAll(model.getAllNews());
        }
    }

    /**
     * Rebuilds the calendar beans and the monthly index from scratch.
     */
    public void updateData(CalendarModel model) {
        if (model != null) {
            generateCalendarData(model.getAllArticles());
        }
    }

    public void updateData(OtherAppsModel model) {
        mOtherRCSApplications.clear();
        mOtherRCSApplications.addAll(model.getApplications());
    }


    //************** calendar methods ********************
    private void generateCalendarData(List<ArticleModel> articleList) {
        //clear member variables
        mCalendarArticles.clear();
        // Both maps are rebuilt together, so the monthly index only names ids present in
        // mCalendarArticles.
        mCalendarMonthlyEvents.clear();

        //create a BaseArticleBean for every element of the articleList
        for (ArticleModel am : articleList) {
            BaseArticleBean bean = createArticleBeanForCalendarFrom(am);
            mCalendarArticles.put(bean.getId(), bean);
            // Each event is listed under every month from its start month to its end month.
            populateCalendarMonthlyMap(bean.getId(), bean.getStartDate(), bean.getEndDate());
        }

        for (Map.Entry<String, List<String>> events : mCalendarMonthlyEvents.entrySet()) {
            for (String s : events.getValue()) {
            }
        }

    }

    private BaseArticleBean createArticleBeanForCalendarFrom(ArticleModel articleModel) {
        return BaseArticleBean.createBean(articleModel);
    }

    /**
     * Walks month by month. Example: start on the 20th of month A, end on the 5th of month A+2.
     * The walk adds A, then moves to the 20th of A+1 and resets it to the 1st, adds A+1, moves to
     * the 1st of A+2, which is still before the 5th, adds A+2, and then stops at the 1st of A+3.
     * Without the reset, the 20th of A+2 would fall after the end date and the last month would be
     * lost. An end date before the start date adds no month at all.
     */
    private void populateCalendarMonthlyMap(String id, long startDateLong, long endDateLong) {

        Calendar calStart = getCalendarFrom(startDateLong);
        Calendar calEnd = getCalendarFrom(endDateLong);

        while (calEnd.compareTo(calStart) >= 0) {
            addEventToMap(id, calStart.getTime().getTime());
            calStart.add(Calendar.MONTH, 1);
            calStart.set(Calendar.DAY_OF_MONTH, 1); //dummy modification to force location in the 1st of the month
        }
    }

    /**
     * Uses the device's default time zone, so month boundaries follow local time.
     */
    private Calendar getCalendarFrom(long inputDateLong) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(inputDateLong);

        return cal;
    }

    /**
     * Copies any existing list for the month, appends the id and stores the new list. An id that
     * occurs twice in the input is therefore listed twice.
     */
    private void addEventToMap(String id, long dateLong) {
        String dateKey = Utils.formatDateforCalendarMothlyMap(dateLong);
        List<String> values = new ArrayList<String>();

        if (mCalendarMonthlyEvents.containsKey(dateKey)) {
            values.addAll(mCalendarMonthlyEvents.get(dateKey));
        }

        values.add(id);
        mCalendarMonthlyEvents.put(dateKey, values);
    }

    /**
     * Returns a copy, so callers may change it without touching the cache; an unknown month key
     * gives an empty list.
     */
    public List<String> getCalendarMonthlyEventsFrom(String key) {
        List<String> result = new ArrayList<>();
        if (mCalendarMonthlyEvents.containsKey(key)) {
            result.addAll(mCalendarMonthlyEvents.get(key));
        }

        return result;
    }

    /**
     * Throws for an unknown id, while getCalendarEventsFrom returns null for one.
     */
    public BaseArticleBean getCalendarBeanFrom(String id) {
        if (!mCalendarArticles.containsKey(id))
            throw new MissingArticleException();

        return mCalendarArticles.get(id);
    }


    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public UltimoraModel.UltimoraItem getUltimoraNewsFrom(int positionOfCurrentNews) throws Exception {

        return mUltimoraNews.get(positionOfCurrentNews);
    }

    public HashMap<String, String> getSettingsMap() {
        return mSettingsMap;
    }

    /**
     * Reports true and clears the news maps both when no home data was ever loaded and when the
     * data is too old. Example: with a lifetime of 300, data loaded 299.9 s ago gives age 299
     * after integer division, so it is still valid; at 300.0 s the age is 300 and the data
     * expires.
     */
    public boolean isCacheExpiredOrEmpty() {
        boolean expiredOrEmpty = true;

        if (mSections != null) {

            if (mStartingCacheTimestamp != -1)//-1 indicates no home data loaded yet
            {
                Date now = new Date();

                long age = (now.getTime() - mStartingCacheTimestamp) / 1000;
                //mStartingCacheTimestamp is millis
                //cache lifecycle is seconds
                if (age >= CACHE_LIFECYCLE_DURATION) {
                    Utils.debug(TAG, "cache expired: CACHE_LIFECYCLE_DURATION: " + CACHE_LIFECYCLE_DURATION);
                    clearNewsData();
                } else {
                    expiredOrEmpty = false;
                }
            } else {
                clearNewsData();
            }
        }

        return expiredOrEmpty;
    }

    public Adv getAdv() {
        return mAdv;
    }

    /**
     * Resets only the settings, the interstitial counters and the share data; sections, articles
     * and favourites are kept.
     */
    public void clearAll() {
        mSettingsMap.clear();
        mAdv.clear();
        mShare = new ShareModel();
    }


    /**
     * Clears the home sections, their order lists, the articles and the calendar beans; the guide
     * and gallery maps, the monthly index and the breaking news are left as they are.
     */
    private void clearNewsData() {
        mSections.clear();
        mArticles.clear();
        mCalendarArticles.clear();
        mSpecialSectionIds.clear();
        mOtherSectionIds.clear();
    }

    public void setSettingUrl(String settingUrl) {
        mSettingsUrl = settingUrl;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public String getSettingsUrl() {
        return mSettingsUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public ShareModel getShare() {
        return mShare;
    }

    /**
     * Splits on a literal pipe. For example, "a|b||c" gives a, b, "", c, and an empty string gives
     * a single "", which the favourites readers skip.
     */
    public void synchronizeFavouriteArticles(String ids) {

        String[] idsArray = ids.split("\\|");
        mFavouriteArticleIds.clear();
        mFavouriteArticleIds.addAll(Arrays.asList(idsArray));

        Utils.debug(TAG, "mFavouriteArticleIds: " + mFavouriteArticleIds);
    }

    /**
     * Same parsing as synchronizeFavouriteArticles, for section ids.
     */
    public void synchronizeFavouriteSections(String ids) {

        String[] idsArray = ids.split("\\|");
        mFavouriteSectionIds.clear();
        mFavouriteSectionIds.addAll(Arrays.asList(idsArray));

        Utils.debug(TAG, "mFavouriteSectionIds: " + mFavouriteSectionIds);
    }

    /**
     * Toggles in preferences only and returns true when the id was added. mFavouriteSectionIds is
     * changed only by synchronizeFavouriteSections, so the set shows the toggle once that is
     * called again.
     */
    public boolean updateSectionFavourites(String id) {

        boolean added;
        if (mFavouriteSectionIds.contains(id)) {
            SharedPreferencesManager.getInstance().removeFromSectionFavourites(id);
            added = false;
        } else {
            SharedPreferencesManager.getInstance().addToSectionFavourites(id);
            added = true;
        }

        return added;
    }

    /**
     * Same toggle as updateSectionFavourites, for article ids.
     */
    public boolean updateArticleFavourites(String id) {

        boolean added;
        if (mFavouriteArticleIds.contains(id)) {
            SharedPreferencesManager.getInstance().removeFromArticleFavourites(id);
            added = false;
        } else {
            SharedPreferencesManager.getInstance().addToArticleFavourites(id);
            added = true;
        }

        return added;
    }

    public boolean isSectionAlreadyInFavourites(String id) {
        return mFavouriteSectionIds.contains(id);
    }

    public boolean isArticleAlreadyInFavourites(String id) {
        return mFavouriteArticleIds.contains(id);
    }


    /**
     * True if the id is a favourite of either kind.
     */
    public boolean isIdInFavourites(String id) {
        return isSectionAlreadyInFavourites(id) || isArticleAlreadyInFavourites(id);
    }

    /**
     * Throws MissingSectionException for a favourite that is not cached in any section map.
     * favouriteSectionsMissing checks only mSections, so it can report an id as missing that this
     * lookup still finds in a guide or gallery map.
     */
    public List<BaseSectionBean> getSectionFavourites() {

        List<BaseSectionBean> sectionFavList = new ArrayList<>();
        BaseSectionBean sectionFav;

        for (String sectionId : mFavouriteSectionIds) {
            if (Utils.isNotNullOrEmpty(sectionId)) {
                sectionFav = getSectionBeanFrom(sectionId);
                sectionFavList.add(sectionFav);
            }
        }

        return sectionFavList;

    }

    /**
     * Throws MissingArticleException for a favourite found in neither the article map nor the
     * calendar map.
     */
    public List<BaseArticleBean> getArticleFavourites() {
        List<BaseArticleBean> articleFavList = new ArrayList<>();
        BaseArticleBean articleFav;

        for (String articleId : mFavouriteArticleIds) {
            if (Utils.isNotNullOrEmpty(articleId)) {
                articleFav = getArticleBeanFrom(articleId);
                articleFavList.add(articleFav);
            }
        }

        return articleFavList;
    }

    /**
     * Stops at the first non-blank id that is absent from mArticles; calendar articles are not
     * counted here, although getArticleBeanFrom would find them.
     */
    public boolean favouriteArticlesMissing() {

        boolean missing = false;

        for (String id : mFavouriteArticleIds) {
            if (Utils.isNotNullOrEmpty(id) && mArticles.get(id) == null) {
                missing = true;
                break;
            }
        }

        return missing;
    }

    /**
     * Stops at the first non-blank id that is absent from the home section map.
     */
    public boolean favouriteSectionsMissing() {
        boolean missing = false;

        for (String id : mFavouriteSectionIds) {
            if (Utils.isNotNullOrEmpty(id) && mSections.get(id) == null) {
                missing = true;
                break;
            }
        }

        return missing;
    }

    /**
     * Inserts straight into the article map, replacing any bean with the same id.
     */
    public void addNewsCultureArticle(BaseArticleBean bean) {
        mArticles.put(bean.getId(), bean);
    }

    /**
     * Needs both a parsed expiry date and a date that Utils.isExpiredDate does not treat as
     * passed.
     */
    public boolean isActiveSubscription() {
        return mSubscriptionExpirationDate != null && !Utils.isExpiredDate(mSubscriptionExpirationDate);
    }

    public boolean isFirstTimeToSubscribe() {
        return mSubscriptionExpirationDate == null;
    }

    /**
     * Requires a parsed expiry date, so check isFirstTimeToSubscribe first; the output uses
     * day/month/year with the default locale.
     */
    public String getExpirationDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        return formatter.format(mSubscriptionExpirationDate);
    }

    public boolean isHomeAdv() {
        return mHomeAdv;
    }

    public int getSlideshowTimer() {
        return mSlideshowTimer;
    }

    public List<String> getSectionsMissing() {

        List<String> idsList = new ArrayList<>();
        // Sections known here (home, with the event list added for the favourites, and the events
        // guide) whose articles are not loaded: a missing favourite article can only be among them.
        List<BaseSectionBean> sections = new ArrayList<>(mSections.values());
        sections.addAll(mEventsGuideSections.values());
        for (BaseSectionBean section : sections) {
            try {
                // The call is made only to see whether it throws; a section whose articles or
                // details are not loaded raises one of the caught exceptions.
                section.getOtherArticles();
            } catch (MissingSectionDetailsException | MissingArticleException e) {
                // The contains check keeps an id from being listed twice when it is both a home
                // section and an events guide section.
                if (!idsList.contains(section.getId()))
                    idsList.add(section.getId());
            }
        }
        return idsList;
    }

    /**
     * Throws MissingSectionException if the section is not cached in any section map.
     */
    private void updateSectionWithAdvertisementInfo(String sectionId, boolean advertisement) {
        BaseSectionBean section = getSectionBeanFrom(sectionId);
        section.updateAdvertisement(advertisement);
    }

    /**
     * Throws MissingArticleException if the article is in neither article map.
     */
    private void updateArticleWithAdvertisementInfo(String articleId, boolean advertisement) {
        BaseArticleBean articleBean = getArticleBeanFrom(articleId);
        articleBean.updateAdvertisement(advertisement);
    }

    /**
     * Delegates to the expiry check, so asking also drops stale home data.
     */
    public boolean isSectionListToDownload() {
        return isCacheExpiredOrEmpty();
    }

    /**
     * Returns null for an unknown id instead of throwing.
     */
    public BaseArticleBean getCalendarEventsFrom(String eventId) {
        return mCalendarArticles.get(eventId);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public OtherAppsModel.ApplicationModel getOtherRcsApp(int position) {
        return mOtherRCSApplications.get(position);
    }
}
