/*
 * Builds view pager pages, one per image URL, each page a fragment that downloads its image and
 * shows it. The adapter packs the position and URL into the fragment's arguments, and onCreate
 * reads them back. onCreateView finds the image view, then onActivityCreated tags the view with
 * the URL, registers it in a map shared by all pages and starts the download. The download
 * callback decodes the file on the UI thread and sets the bitmap only if the registered view still
 * carries that URL.
 */
package com.bellarix.corseraeventi.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OtherAppsViewPagerAdapter extends FragmentPagerAdapter {

    public static final String TAG = OtherAppsViewPagerAdapter.class.getSimpleName();
    private static final String KEY_IMAGE_POSITION = "key_image_position";
    private static final String KEY_IMAGE_URL = "key_image_url";

    private ArrayList<String> mImageUrls;

    /**
     * The URLs are copied, so the page count is fixed at construction, and a null list gives zero
     * pages.
     */
    public OtherAppsViewPagerAdapter( FragmentManager fm, List<String> imageUrls ) {
        super(fm);
        mImageUrls = new ArrayList<String>();

        if ( imageUrls != null ) {
            mImageUrls.addAll( imageUrls );
        }

    }

    @Override
    public Fragment getItem(int position) {
        OtherAppsNestedFragment f = new OtherAppsNestedFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt( KEY_IMAGE_POSITION, position );

        // The page count equals the list size, so every position the pager asks for has a URL
        // here.
        if ( mImageUrls.size() > 0 ) {
            args.putString( KEY_IMAGE_URL, mImageUrls.get(position) );
        }

        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return mImageUrls != null ? mImageUrls.size() : 0;
    }

    public static class OtherAppsNestedFragment extends Fragment {

        private ImageView mImageViewItem;

        private int mPosition;
        private String mUrl;

        /**
         * Static, so one map serves every page of this class, keyed by URL. A later page with the
         * same URL replaces the earlier entry, and only the newest view gets that bitmap.
         * References are weak, so the map alone does not keep a discarded view alive. It is read
         * and written only on the UI thread, from onActivityCreated and the posted runnable.
         */
        static Map<String, WeakReference<ImageView>> mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle b = getArguments();
            if (b != null) {
                mPosition = b.getInt( KEY_IMAGE_POSITION );
                mUrl = b.getString( KEY_IMAGE_URL ).trim();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.other_apps_view_pager_item,
                                                container,
                                                false);
            mImageViewItem = (ImageView) contentView.findViewById( R.id.imageView_item );
            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            if ( Utils.isNotNullOrEmpty( mUrl ) ) {
                // The tag is what the callback compares with the URL before setting the bitmap, so
                // a view rebound to another URL ignores this download.
                mImageViewItem.setTag( mUrl );
                mImageViewReferences.put( mUrl, new WeakReference<ImageView>( mImageViewItem ) );

                ImageDownloadService.getInstance().downloadImage( mUrl, imageDownloadServiceListener );

                mImageViewItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            else{
                // A page without an image URL hides its image view rather than showing an empty
                // frame.
                mImageViewItem.setVisibility( View.GONE );
            }
        }


        private ImageDownloadServiceListener imageDownloadServiceListener = new ImageDownloadServiceListener() {

            @Override
            public synchronized void downloadImagePerformed(final String url, final String filename) {

                // Both the decode and the view update run on the UI thread. A page detached
                // before the download ends has no activity and nothing to show.
                FragmentActivity activity = getActivity();
                if ( activity == null ) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = BitmapFactory.decodeFile( filename );

                        // Only show the bitmap if the view is still bound to this url
                        WeakReference<ImageView> imgViewRef = mImageViewReferences.get( url );
                        if ( imgViewRef != null ) {
                            if ( imgViewRef.get() != null ) {
                                // The match ignores case, e.g. a tag of A.PNG accepts a callback
                                // for a.png.
                                if ( imgViewRef.get().getTag().toString().equalsIgnoreCase( url )) {
                                    imgViewRef.get().setImageBitmap( bmp );
                                }
                            }
                        }
                    }
                });
            }
        };
    }
}
