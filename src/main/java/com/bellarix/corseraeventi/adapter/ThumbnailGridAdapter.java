package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.util.Utils;

/**
 * Grid of the thumbnails of a gallery section, one cell per entry. Grid position is the index into
 * the subclass's list, so a click acts on the entry at the same index.
 */
public abstract class ThumbnailGridAdapter extends ImageListAdapter {

    public ThumbnailGridAdapter(Context context) {
        super(context);
    }

    protected abstract String getThumbnailUrl(int position);

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflateView(convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();

        // An entry without a thumbnail keeps an empty cell; the image cache takes no null url.
        String thumbnailUrl = getThumbnailUrl(position);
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
