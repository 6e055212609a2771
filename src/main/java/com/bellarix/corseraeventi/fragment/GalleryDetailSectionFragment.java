package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.bean.GalleryImageSectionBean;
import com.bellarix.corseraeventi.bean.GalleryVideoSectionBean;
import com.bellarix.corseraeventi.manager.DataManager;

/**
 * The class defines the detail logic associated to a section of type gallery.
 *
 *
 */
public class GalleryDetailSectionFragment extends BaseGalleryDetailFragment {

    public static final String TAG = GalleryDetailSectionFragment.class.getSimpleName();

    

    /**
     * Appends to the caption and URL lists rather than replacing them, so the lists must already
     * exist. Each caption is added together with its URL, so index i in both lists refers to the
     * same image, or video (whose caption is empty).
     */
    protected void getData(Bundle args) {
        // get current section id from bundle.
        String sectionId = args.getString("bundle_key_current_section_id");
        BaseSectionBean baseSectionBean = DataManager.getInstance().getSectionBeanFrom(sectionId);
        // Any other section type leaves the lists unchanged.
        if (baseSectionBean instanceof GalleryImageSectionBean)
        {
            GalleryImageSectionBean gallerySectionBean = (GalleryImageSectionBean) baseSectionBean;
            for (GalleryImageSectionBean.GalleryImageBean bean : gallerySectionBean.getGalleryImages())
            {
                mImageCaptions.add(bean.getCaption());
                mImageUrls.add(bean.getNormalSizeUrl());
            }
        }
        else if (baseSectionBean instanceof GalleryVideoSectionBean)
        {
            GalleryVideoSectionBean gallerySectionBean =(GalleryVideoSectionBean) baseSectionBean;
            for (GalleryVideoSectionBean.GalleryVideoBean bean : gallerySectionBean.getGalleryVideos())
            {
                mImageCaptions.add("");
                mVideoPreviewUrls.add(bean.getThumbnailUrl());
                mVideoUrls.add(bean.getVideoUrl());
            }
        }
        
    }
}
