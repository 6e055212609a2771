/*
 * Base of the section beans: the createBean factory maps a section model's type string to a
 * native, web, image gallery or video gallery bean, fills the shared fields, then lets the
 * subclass read its own part. Subclasses must supply the web and gallery members; the article
 * getters and id setters here are empty defaults.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.SectionModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionBean extends BaseBean {
    public static final String NATIVE_TYPE = "native";
    public static final String WEB_TYPE = "web";
    public static final String IMAGE_GALLERY_TYPE = "gallery";
    public static final String VIDEO_GALLERY_TYPE = "video_gallery";

    public static BaseSectionBean createBean(SectionModel sectionModel) {
        // Base data first, then specific data, so subclass code finds the shared fields already
        // set.
        BaseSectionBean bean = getConcreteBean(sectionModel.getType());
        bean.populateBaseDataFrom(sectionModel);
        bean.populateSpecificDataFrom(sectionModel);
        return bean;
    }

    private static BaseSectionBean getConcreteBean(String type) {
        // Matching ignores case; an unknown type falls back to NativeSectionBean, and a null type
        // throws at the first equalsIgnoreCase.
        BaseSectionBean bean = new NativeSectionBean();

        if (type.equalsIgnoreCase(WEB_TYPE)) {
            bean = new WebSectionBean();
        } else if (type.equalsIgnoreCase(NATIVE_TYPE)) {
            bean = new NativeSectionBean();
        } else if (type.equalsIgnoreCase(IMAGE_GALLERY_TYPE)) {
            bean = new GalleryImageSectionBean();
        } else if (type.equalsIgnoreCase(VIDEO_GALLERY_TYPE)) {
            bean = new GalleryVideoSectionBean();
        }

        return bean;
    }

    protected abstract void populateSpecificDataFrom(SectionModel sectionModel);

    public abstract String getWebUrl();

    public BaseArticleBean getMainArticle() throws MissingSectionDetailsException {
        // The default is a new empty article rather than an exception.
        return new NativeArticleBean();
    }

    public List<BaseArticleBean> getOtherArticles() throws MissingSectionDetailsException {
        // An empty list by default, never null.
        return new ArrayList<BaseArticleBean>();
    }

    public void setMainArticleId(String id) {
        // do nothing
    }

    public void setOtherArticleIds(List<String> ids) {
        // do nothing
    }

    public abstract String getGalleryUrl();

    public abstract List<GalleryImageSectionBean.GalleryImageBean> getGalleryImages();

    public abstract List<GalleryVideoSectionBean.GalleryVideoBean> getGalleryVideos();

    public boolean isCalendarActionAvailable() {
        // Calendar, map and favourites use the section-list flag, while contact uses the
        // section-detail flag.
        return mCalendarAction.isVisibleInSectionList();
    }

    public boolean isMapActionAvailable() {
        return mMapAction.isVisibleInSectionList();
    }

    public boolean isFavouritesActionAvailable() {
        return mFavouritesAction.isVisibleInSectionList();
    }

    public boolean isContactActionAvailable() {
        return mContactAction.isVisibleInSectionDetail();
    }

    /**
     * GalleryImageSectionBean, for one, implements only the image setter and ignores video models.
     */
    public abstract void setVideoBeans(List<GallerySectionModel.GalleryVideoModel> videoModels);

    public abstract void setImageBeans(List<GallerySectionModel.GalleryImageModel> imageModels);
}
