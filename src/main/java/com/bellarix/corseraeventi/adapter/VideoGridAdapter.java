package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.GalleryVideoSectionBean;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the thumbnails of a video gallery section. Grid position is the index into the list, so
 * a click plays the video at the same index. Without setModel the grid is empty.
 */
public class VideoGridAdapter extends ImageListAdapter {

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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflateView(convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();

        // An entry without a thumbnail keeps an empty cell; the image cache takes no null url.
        String thumbnailUrl = getItem(position).getThumbnailUrl();
        if ( Utils.isNotNullOrEmpty( thumbnailUrl ) ) {
            display( thumbnailUrl, holder.imageViewThumbnail, null );
        }

        return view;
    }

    private View inflateView( View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate( R.layout.gallery_grid_item, parent, false );
            holder.imageViewThumbnail = (ImageView) convertView.findViewById( R.id.imageView_thumbnail );

            convertView.setTag( holder );
        }
        else {
            // A recycled cell still shows the previous thumbnail until the new one arrives.
            holder = (ViewHolder) convertView.getTag();
            holder.imageViewThumbnail.setImageBitmap( null );
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageViewThumbnail;
    }
}
