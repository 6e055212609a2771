/*
 * Feeds a grid of other applications, each cell showing an app name and, when the model has one,
 * an icon loaded by URL. setModel fills the list that getCount and getItem read. getView reuses or
 * inflates a cell through inflateView, then fills it from the item at that position.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.model.OtherAppsModel;

import java.util.ArrayList;
import java.util.List;

public class OtherAppsGridAdapter extends ImageListAdapter{

    private List<OtherAppsModel.ApplicationModel> mApps;

    public OtherAppsGridAdapter(Context context) {
        super(context);
    }

    /**
     * Copies the given list into a fresh one, so later changes to the caller's list don't reach
     * the grid, and null yields an empty grid. It must run before the grid asks for its count,
     * because mApps starts out null.
     */
    public void setModel( List<OtherAppsModel.ApplicationModel> apps ) {
        mApps = new ArrayList<OtherAppsModel.ApplicationModel>();
        if ( apps != null ) {
            mApps.addAll( apps );
        }
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public OtherAppsModel.ApplicationModel getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflateView(position, convertView);
        ViewHolder holder = (ViewHolder) view.getTag();

        OtherAppsModel.ApplicationModel app = getItem(position);
        if ( app != null ) {
            holder.textViewApp.setText( app.getAppName() );

            // Without an icon the image view keeps the empty state inflateView left it in.
            if ( app.isIconAvailable() ) {
                display( app.getIconUrl(), holder.imageViewApp, null );
            }
        }

        return view;
    }

    private View inflateView( final int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int layout = R.layout.other_apps_grid_item;
            convertView = mInflater.inflate( layout, null);
            holder.textViewApp = (TextView) convertView.findViewById( R.id.textView_app );
            holder.imageViewApp = (ImageView) convertView.findViewById( R.id.imageView_app );

            convertView.setTag( holder );
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell still holds the previous app's name and image. Clearing both here
            // keeps an app with no icon from showing another app's icon.
            holder.textViewApp.setText( "" );
            holder.imageViewApp.setImageBitmap( null );
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView textViewApp;
        public ImageView imageViewApp;
    }
}
