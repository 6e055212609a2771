/*
 * Builds one view pager page per section bean. Each page is a fragment that shows the section's
 * title, subtitle, an event status badge, the date range and an optional image, and opens that
 * section when tapped. getItem copies the bean's fields into the fragment's arguments, onCreate
 * reads them back, onCreateView looks up the views, and onActivityCreated fills them and starts
 * the image download. The download listener decodes the file on the UI thread and sets the bitmap
 * only on the view registered for that URL in a map shared by all pages.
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
import android.widget.TextView;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionListViewPagerAdapter extends FragmentPagerAdapter {

    public static final String TAG = SectionListViewPagerAdapter.class.getSimpleName();
    private static final String KEY_SECTION_ID = "key_section_id";
    private static final String KEY_IMAGE_URL = "key_image_url";
    private static final String KEY_DATE_START = "key_date_start";
    private static final String KEY_DATE_END = "key_date_end";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_DESC = "key_desc";
    private static final String KEY_POSITION = "key_position";

    private ArrayList<BaseSectionBean> mSpecialSections;

    /**
     * Copies the beans, so later changes to the caller's list don't alter the pages, and null
     * gives zero pages.
     */
    public SectionListViewPagerAdapter( FragmentManager fm, List<BaseSectionBean> specialSections ) {
        super(fm);
        mSpecialSections = new ArrayList<BaseSectionBean>();

        if ( specialSections != null ) {
            mSpecialSections.addAll( specialSections );
        }
    }

    @Override
    public Fragment getItem(int position) {
        SpecialSectionNestedFragment specialSectionNestedFragment = new SpecialSectionNestedFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        // A position past the list gets an empty bundle, so onCreate reads null strings and zero
        // numbers.
        if ( mSpecialSections.size() > position ) {
            BaseSectionBean currentSection = mSpecialSections.get( position );

            // The image URL and dates are put only when the bean offers them. Missing keys read
            // back as null for the URL and 0 for both dates in onCreate.
            if ( currentSection.isImageAvailable() ) {
                args.putString( KEY_IMAGE_URL, mSpecialSections.get(position).getImageUrl() );
            }

            if ( currentSection.isCalendarActionAvailable() ) {
                args.putLong( KEY_DATE_START, currentSection.getStartDate() );
                args.putLong( KEY_DATE_END, currentSection.getEndDate() );
            }

            args.putString( KEY_TITLE, currentSection.getTitle() );
            args.putString( KEY_DESC, currentSection.getSubtitle() );
            args.putString( KEY_SECTION_ID, currentSection.getId() );
            args.putInt( KEY_POSITION, position );
        }

        specialSectionNestedFragment.setArguments( args );
        return specialSectionNestedFragment;
    }

    @Override
    public int getCount() {
        return mSpecialSections != null ? mSpecialSections.size() : 0;
    }

    public static class SpecialSectionNestedFragment extends Fragment {

        /**
         * This is the id handed to the activity when the page is tapped.
         */
        String mSectionId;
        private String mTitle;
        private String mDesc;
        private int mPosition;
        private long mStartDate;
        private long mEndDate;
        private String mUrl;

        private ImageView mImageViewSection;

        private TextView mTextViewTitle;
        private TextView mTextViewDesc;
        private TextView mTextViewEventDate;
        private TextView mTextViewEventStatus;

        private ViewGroup mContainerViewPagerItem;

        /**
         * Static and keyed by URL, so every page of this class shares one map, and a later page
         * with the same URL takes over the entry. Weak references let discarded views be
         * collected. It is touched only on the UI thread.
         */
        static Map<String, WeakReference<ImageView>> mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle b = getArguments();
            if (b != null) {
                mSectionId = b.getString( KEY_SECTION_ID );
                mUrl = b.getString( KEY_IMAGE_URL );
                // getLong returns 0 for an absent key, so a section without a calendar action has
                // start and end date 0, and those zeros still feed the status and the date line
                // below.
                mStartDate = b.getLong( KEY_DATE_START );
                mEndDate = b.getLong( KEY_DATE_END );
                mTitle = b.getString( KEY_TITLE );
                mDesc = b.getString( KEY_DESC );
                mPosition = b.getInt( KEY_POSITION );
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.section_list_view_pager_item, container, false);

            mContainerViewPagerItem = (ViewGroup) contentView.findViewById( R.id.container_viewPagerItem );
            mTextViewDesc = (TextView) contentView.findViewById( R.id.textView_desc );
            mTextViewTitle = (TextView) contentView.findViewById( R.id.textView_title );
            mTextViewEventDate = (TextView) contentView.findViewById( R.id.textView_eventDate );
            mTextViewEventStatus = (TextView) contentView.findViewById( R.id.textView_eventStatus );
            mImageViewSection = (ImageView) contentView.findViewById( R.id.imageView_section );
            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // An empty title or description leaves the text the layout already holds.
            if ( Utils.isNotNullOrEmpty( mTitle ) ) {
                mTextViewTitle.setText( mTitle );
            }

            if ( Utils.isNotNullOrEmpty( mDesc ) ) {
                mTextViewDesc.setText( mDesc );
            }

            // The status code picks the badge label and color. 0, 1 and -1 each have their own
            // pair, and any other value leaves the badge as the layout defines it.
            int eventStatus = Utils.getEventStatus( mStartDate, mEndDate );
            switch ( eventStatus ) {
                case 0:
                    mTextViewEventStatus.setText( getResources().getString(R.string.label_ongoing_event) );
                    mTextViewEventStatus.setBackgroundColor( getResources().getColor(R.color.green_status) );
                    break;
                case 1:
                    mTextViewEventStatus.setText( getResources().getString(R.string.label_terminates_event) );
                    mTextViewEventStatus.setBackgroundColor( getResources().getColor(R.color.gray_status) );
                    break;
                case -1:
                    mTextViewEventStatus.setText( getResources().getString(R.string.label_comingsoon_event) );
                    mTextViewEventStatus.setBackgroundColor( getResources().getColor(R.color.blue_status) );
                    break;
            }
            // Both dates are formatted with fixed words around them, e.g. with start and end both
            // 0 the line shows the same formatted date twice.
            mTextViewEventDate.setText( "DAL "
                                        + Utils.formatLongDate( mStartDate )
                                        + " AL "
                                        + Utils.formatLongDate( mEndDate ) );

            if ( Utils.isNotNullOrEmpty( mUrl ) ) {
                // The tag lets the listener check that this view still shows this URL when the
                // download ends.
                mImageViewSection.setTag( mUrl );
                mImageViewReferences.put( mUrl, new WeakReference<ImageView>( mImageViewSection ) );

                ImageDownloadService.getInstance().downloadImage( mUrl, imageDownloadServiceListener );
            }
            else{
                mImageViewSection.setVisibility( View.GONE );
            }

            // The whole page is the tap target. getActivity() is cast to Bridge, so a host
            // activity that does not implement it throws ClassCastException on tap.
            mContainerViewPagerItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Bridge) getActivity()).switchToSection(mSectionId);
                }
            });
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
                                // The view's tag is matched against the finished URL ignoring
                                // case, and a view whose tag has moved to another URL is left
                                // alone.
                                if ( imgViewRef.get().getTag().toString().equalsIgnoreCase( url )) {
                                    imgViewRef.get().setImageBitmap( bmp );
                                }
                            }
                        }
                    }
                });
            }

            // Failures are only logged, and the page keeps whatever image it already shows.
            @Override
            public synchronized void downloadImageFailed(String url, int statusCode) {
                Utils.debug( TAG, "downloadImageFailed()" );
                Utils.debug( TAG, "Err: " + url + "- status code: " + statusCode );
            }

            @Override
            public synchronized void downloadImageFailed(String url, Throwable reason) {
                Utils.debug( TAG, "downloadImageFailed()" );
                Utils.debugThrowable( reason );
            }
        };
    }
}
