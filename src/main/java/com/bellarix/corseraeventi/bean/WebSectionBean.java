/*
 * Represents a section shown as a web page. Population stores the section URL, which getWebUrl
 * returns. The gallery image, gallery video and gallery URL getters return null, and the setters
 * ignore their input.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.SectionModel;

import java.util.List;

public class WebSectionBean extends BaseActionSectionBean {

    /**
     * Holds an empty string, not null, until populateSpecificDataFrom replaces it with the model's
     * URL.
     */
    private String mWebUrl = "";

    @Override
    protected void populateSpecificDataFrom(SectionModel sectionModel) {
        // As in the gallery and native sections, the actions are read first, then the URL.
        super.populateSpecificDataFrom(sectionModel);
        this.mWebUrl = sectionModel.getUrl();
    }

    @Override
    public void setImageBeans(List<GallerySectionModel.GalleryImageModel> imagesToconvert) {
    }

    @Override
    public List<GalleryImageSectionBean.GalleryImageBean> getGalleryImages() {
        return null;
    }

    @Override
    public String getGalleryUrl() {
        return null;
    }

    @Override
    public void setVideoBeans(List<GallerySectionModel.GalleryVideoModel> videoModels) {

    }

    @Override
    public List<GalleryVideoSectionBean.GalleryVideoBean> getGalleryVideos(){
        return null;
    }

    @Override
    public String getWebUrl(){ return mWebUrl; }
}
