package com.bellarix.corseraeventi.adapter;

import android.content.Context;

import com.bellarix.corseraeventi.bean.GalleryVideoSectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the thumbnails of a video gallery section. Grid position is the index into the list, so
 * a click plays the video at the same index. Without setModel the grid is empty.
 */
public class VideoGridAdapter extends ThumbnailGridAdapter {

    private List<GalleryVideoSectionBean.GalleryVideoBean> mVideos = new ArrayList<GalleryVideoSectionBean.GalleryVideoBean>();

    public VideoGridAdapter(Context context) {
        super(context);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the grid. A null list
     * gives an empty grid.
     */
    public void setModel( List<GalleryVideoSectionBean.GalleryVideoBean> videos ) {
        mVideos = new ArrayList<GalleryVideoSectionBean.GalleryVideoBean>();
        if ( videos != null ) {
            mVideos.addAll( videos );
        }
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public GalleryVideoSectionBean.GalleryVideoBean getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    protected String getThumbnailUrl(int position) {
        return getItem(position).getThumbnailUrl();
    }
}
