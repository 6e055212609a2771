/*
 * Represents a natively rendered section as a main article id plus an ordered list of other
 * article ids. Articles are not stored; they are looked up through the DataManager singleton each
 * time they are requested. The gallery and web accessors of the shared section contract return
 * null or do nothing.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NativeSectionBean extends BaseActionSectionBean {

    private String mMainArticleId = "";
    private List<String> mOtherArticleIds = new ArrayList<String>();

    @Override
    protected void populateSpecificDataFrom(SectionModel sectionModel) {
        super.populateSpecificDataFrom(sectionModel);
    }

    /**
     * Throws MissingSectionDetailsException only when the main id is null or empty and the other
     * list is also empty. If other ids exist, the lookup still runs with the empty main id.
     */
    @Override
    public BaseArticleBean getMainArticle() throws MissingSectionDetailsException {
        if (Utils.isNullOrEmpty(mMainArticleId) && mOtherArticleIds.size() == 0)
            throw new MissingSectionDetailsException();

        return DataManager.getInstance().getArticleBeanFrom(mMainArticleId);
    }

    @Override
    public List<BaseArticleBean> getOtherArticles() throws MissingSectionDetailsException {
        if (Utils.isNullOrEmpty(mMainArticleId) && mOtherArticleIds.size() == 0)
            throw new MissingSectionDetailsException();

        // A new list is built on each call, in the order the ids were set.
        List<BaseArticleBean> otherArticles = new ArrayList<BaseArticleBean>();

        for (String id : mOtherArticleIds)
            otherArticles.add(DataManager.getInstance().getArticleBeanFrom(id));

        return otherArticles;
    }

    @Override
    public void setMainArticleId(String mainArticleId) {
        this.mMainArticleId = mainArticleId;
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach this bean.
     */
    @Override
    public void setOtherArticleIds(List<String> otherArticleIds) {
        this.mOtherArticleIds.clear();
        this.mOtherArticleIds.addAll(otherArticleIds);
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
    public List<GalleryVideoSectionBean.GalleryVideoBean> getGalleryVideos() {
        return null;
    }

    @Override
    public String getWebUrl(){ return null; }
}
