/*
 * Turns a section model into a video gallery. The section's URL becomes the gallery URL, and each
 * video model passed to setVideoBeans becomes a GalleryVideoBean holding a thumbnail URL and a
 * video URL. The image-gallery and web-URL accessors of the shared section contract return null or
 * do nothing here.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryVideoSectionBean extends BaseActionSectionBean {
    public static final String TAG = GalleryVideoSectionBean.class.getSimpleName();

    private String mGalleryUrl;

    /**
     * Immutable pair that can be created only through convertModelToBean, since the constructor is
     * private. The model's thumb URL becomes the thumbnail and its main URL becomes the video.
     */
    public static class GalleryVideoBean {
        private String mThumbnailUrl;
        private String videoUrl;

        private GalleryVideoBean(String thumbnailUrl, String videoUrl) {
            this.mThumbnailUrl = thumbnailUrl;
            this.videoUrl = videoUrl;
        }

        public static GalleryVideoBean convertModelToBean(GallerySectionModel.GalleryVideoModel model) {
            String thumbnailUrl = model.getThumbUrl();
            String videoUrl = model.getMainUrl();

            return new GalleryVideoBean(thumbnailUrl, videoUrl);
        }

        public String getThumbnailUrl() {
            return mThumbnailUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    private List<GalleryVideoBean> mVideos = new ArrayList<GalleryVideoBean>();

    /**
     * Lets the parent populate its data first, then stores the section URL as the gallery URL.
     */
    @Override
    protected void populateSpecificDataFrom(SectionModel sectionModel) {
        Utils.debug(TAG, "populateSpecificDataFrom");

        super.populateSpecificDataFrom(sectionModel);

        mGalleryUrl = sectionModel.getUrl();
    }

    @Override
    public String getGalleryUrl() {
        return mGalleryUrl;
    }

    /**
     * Appends one bean per model in list order without clearing first, so a second call adds its
     * videos after the first call's. getGalleryVideos hands out this same list.
     */
    @Override
    public void setVideoBeans(List<GallerySectionModel.GalleryVideoModel> videoModels) {
        for (GallerySectionModel.GalleryVideoModel model: videoModels) {
            GalleryVideoBean bean = GalleryVideoBean.convertModelToBean(model);
            this.mVideos.add(bean);
        }
    }

    @Override
    public List<GalleryVideoBean> getGalleryVideos(){
        return mVideos;
    }

    @Override
    public void setImageBeans(List<GallerySectionModel.GalleryImageModel> imagesToconvert) {
    }

    @Override
    public List<GalleryImageSectionBean.GalleryImageBean> getGalleryImages(){
        return null;
    }

    @Override
    public String getWebUrl(){ return null; }
}
