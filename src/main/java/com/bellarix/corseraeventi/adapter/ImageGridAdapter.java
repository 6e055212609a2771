package com.bellarix.corseraeventi.adapter;

import android.content.Context;

import com.bellarix.corseraeventi.bean.GalleryImageSectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the thumbnails of an image gallery section. Grid position is the index into the list, so
 * a click opens the gallery detail on the same image.
 */
public class ImageGridAdapter extends ThumbnailGridAdapter {

    private List<GalleryImageSectionBean.GalleryImageBean> mImages = new ArrayList<GalleryImageSectionBean.GalleryImageBean>();

    public ImageGridAdapter(Context context) {
        super(context);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the grid. A null list
     * gives an empty grid.
     */
    public void setModel( List<GalleryImageSectionBean.GalleryImageBean> images ) {
        mImages = new ArrayList<GalleryImageSectionBean.GalleryImageBean>();
        if ( images != null ) {
            mImages.addAll( images );
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public GalleryImageSectionBean.GalleryImageBean getItem(int position) {
        return mImages.get(position);
    }

    @Override
    protected String getThumbnailUrl(int position) {
        return getItem(position).getThumbnailUrl();
    }
}
