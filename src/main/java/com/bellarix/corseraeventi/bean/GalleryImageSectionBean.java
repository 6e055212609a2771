/*
 * Image gallery section: after the shared action parsing it stores the model's URL as the gallery
 * URL, and setImageBeans turns gallery image models into GalleryImageBean entries held in an
 * internal list. The web and video members return null or do nothing.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageSectionBean extends BaseActionSectionBean {
    public static final String TAG = GalleryImageSectionBean.class.getSimpleName();

    private List<GalleryImageBean> mImages;
    private String mGalleryUrl;

    public GalleryImageSectionBean() {
        mImages = new ArrayList<GalleryImageBean>();
    }

    protected void populateSpecificDataFrom(SectionModel sectionModel) {
        Utils.debug(TAG, "populateSpecificDataFrom");
        // Runs the action parsing from BaseActionSectionBean first, then records the URL.
        super.populateSpecificDataFrom(sectionModel);

        mGalleryUrl = sectionModel.getUrl();
    }

    @Override
    public String getWebUrl() {
        // not available in this context
        return null;
    }

    @Override
    public String getGalleryUrl() {
        return mGalleryUrl;
    }

    @Override
    public void setImageBeans(List<GallerySectionModel.GalleryImageModel> imagesToconvert) {
        // Appends rather than replaces, so two calls keep both batches; a null list throws in the
        // for-each.
        for (GallerySectionModel.GalleryImageModel model : imagesToconvert) {
            GalleryImageBean bean = GalleryImageBean.convertModelToBean(model);
            mImages.add(bean);
        }
    }

    @Override
    public List<GalleryImageBean> getGalleryImages() {
        // Returns the internal list itself, not a copy, so changes made through it affect this
        // bean.
        return mImages;
    }

    @Override
    public void setVideoBeans(List<GallerySectionModel.GalleryVideoModel> videoModels) {
        // not available in this context
    }

    @Override
    public List<GalleryVideoSectionBean.GalleryVideoBean> getGalleryVideos() {
        // not available in this context
        return null;
    }

    public static class GalleryImageBean {
        private String mThumbnailUrl;
        private String mNormalSizeUrl;
        private String mCaption;

        /**
         * Private, so instances come only from convertModelToBean.
         */
        private GalleryImageBean(String normalSizeUrl, String thumbnailUrl, String caption) {
            super();
            mNormalSizeUrl = normalSizeUrl;
            mThumbnailUrl = thumbnailUrl;
            mCaption = caption;
        }

        public static GalleryImageBean convertModelToBean(GallerySectionModel.GalleryImageModel model) {
            // The main URL becomes the normal-size URL and the thumb URL the thumbnail, in the
            // same normal, thumbnail, caption order the constructor takes.
            String normalSizeUrl = model.getMainUrl();
            String thumbnailUrl = model.getThumbUrl();
            String caption = model.getText();
            return new GalleryImageBean(normalSizeUrl, thumbnailUrl, caption);
        }

        public String getNormalSizeUrl() {
            return mNormalSizeUrl;
        }

        public String getThumbnailUrl() {
            return mThumbnailUrl;
        }

        public String getCaption() {
            return mCaption;
        }
    }
}
