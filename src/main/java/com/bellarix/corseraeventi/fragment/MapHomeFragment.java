/*
 * Shows events on a Google map and lets the user open their details or get directions to them.
 * Fragment arguments choose the events. "whatToShow" is 0 for every map-enabled section, 1 for one
 * section and its articles, or 2 for a single article, and each event is copied from DataManager
 * beans into a MapEvent. onActivityCreated places one marker per event and records marker id to
 * event in mMarkers. With several markers the camera fits all of them; a single marker is centred
 * at a fixed zoom. Tapping a marker moves the camera and opens an info dialog with contact,
 * directions and detail actions. Directions wait for one location fix and then open an external
 * Maps app.
 */
package com.bellarix.corseraeventi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.bean.MapEvent;
import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapHomeFragment extends SupportMapFragment {

    public static final String TAG = MapHomeFragment.class.getSimpleName();

    private Bridge mBridge;
    private View mContentView;

    private Handler mHandler;

    private double mCurrentLatitude;
    private double mCurrentLongitude;

    /**
     * Rebuilt by the buildEventList methods inside initialize. Its size decides how
     * onActivityCreated places markers and moves the camera.
     */
    private ArrayList<MapEvent> mEventList;
    /**
     * Links each marker id returned by addMarker to its event so that showMarkerDialog can find
     * the event for a tapped marker.
     */
    private HashMap<String, MapEvent> mMarkers = new HashMap<>();

    private int mWhatToShow;

    /**
     * Divisor of the view height: after a tap the camera scrolls by a third of that height, e.g.
     * 300 px for a 900 px map.
     */
    private static final int VERTICAL_OFFSET = 3;
    /**
     * In dp, converted to pixels before fitting the camera to the markers' bounds.
     */
    private static final int BOUNDS_PADDING = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs non-null arguments, because getArguments() is read without a check. Any whatToShow
     * value other than 0, 1 or 2 leaves the list empty and the menus unchanged, so no markers are
     * placed. The all-events view keeps the left menu; the section and article views disable both
     * menus.
     */
    private void initialize() {
        mEventList = new ArrayList<MapEvent>();
        Bundle args = getArguments();
        mWhatToShow = args.getInt("whatToShow");
        switch (mWhatToShow) {
            case 0:
                buildEventListForAll();
                disableRightMenu();
                break;
            case 1:
                String currentSectionId = args.getString("bundle_key_current_section_id");
                buildEventListForSection(currentSectionId);
                disableAllMenus();
                break;
            case 2:
                String currentArticleId = args.getString("bundle_key_current_article_detail_id");
                buildEventListForArticle(currentArticleId);
                disableAllMenus();
                break;
        }
    }

    private void disableAllMenus() {
        mBridge.enableMenus(false, false);
    }

    private void disableRightMenu() {
        mBridge.enableMenus(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        setMapTransparent((ViewGroup) mContentView);
        return mContentView;
    }

    /**
     * Walks the view tree depth-first, so a SurfaceView nested at any depth gets a transparent
     * background.
     */
    private void setMapTransparent(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mBridge must be set before initialize(), because the menu changes made there call it.
        mBridge = (Bridge) getActivity();
        initialize();
        // Created on this fragment's thread and later used to post progress-dialog changes, so it
        // must exist before onResume and performFindPath run.
        mHandler = new Handler();
        final GoogleMap map = getMap();
        if (map != null) {
            if (mEventList != null && mEventList.size() > 0) {
                if (mEventList.size() > 1) {
                    mMarkers.clear();
                    // Collects every marker position so the camera can be fitted to all of them at
                    // once.
                    final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Zooms to a level derived from the screen width, then scrolls down by
                            // a third of the view height so the marker sits above the centre.
                            int zoomLevel = calculateZoomLevel();
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoomLevel));
                            map.moveCamera(CameraUpdateFactory.scrollBy(0, mContentView.getHeight() / VERTICAL_OFFSET));
                            showMarkerDialog(marker.getId());
                            // Returning true consumes the tap, so the map's default marker
                            // behaviour does not run in addition to this dialog.
                            return true;
                        }
                    });
                    for (MapEvent event : mEventList) {
                        MarkerOptions options = buildMarker(event);
                        boundsBuilder.include(options.getPosition());
                        Marker m = map.addMarker(options);
                        mMarkers.put(m.getId(), event);
                    }
                    // Fitting is done on the first camera change, which comes after the map has
                    // been laid out and given a size, as newLatLngBounds with padding requires.
                    // The listener then removes itself so that later camera moves, such as those
                    // made on marker taps, are not snapped back to the bounds.
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition position) {
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) Utils.dip2Pixels(getActivity(), BOUNDS_PADDING)));
                            map.setOnCameraChangeListener(null);
                        }
                    });
                } else if (mEventList.size() == 1) {
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // With a single event the zoom is left as is (15 from the initial move
                            // below), and the marker is only centred and shifted up.
                            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
                            map.moveCamera(CameraUpdateFactory.scrollBy(0, mContentView.getHeight() / VERTICAL_OFFSET));
                            showMarkerDialog(marker.getId());
                            return true;
                        }
                    });
                    MarkerOptions options = buildMarker(mEventList.get(0));
                    Marker m = map.addMarker(options);
                    mMarkers.put(m.getId(), mEventList.get(0));
                    // Zoom 15 is used because a single point has no bounds to fit.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(options.getPosition(), 15));
                }
            }
        } else {
            Utils.debug(TAG, "Map is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The translucent progress dialog is hidden in a posted Runnable, so it runs after the
        // current message. This also clears a dialog that performFindPath showed before the Maps
        // app opened.
        mBridge.showUltimoraModule(false);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mBridge.hideTranslucentProgressDialog();
            }
        });
        mBridge.showTextViewTitleInTopBar(getResources().getString(R.string.label_top_bar_title_map));

    }

    /**
     * Section events get a purple pin and article events a red one. Any other type keeps the map's
     * default marker icon.
     */
    private MarkerOptions buildMarker(MapEvent event) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(event.getLatitude(), event.getLongitude()));
        if (event.getType() == MapEvent.TYPE_SECTION) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_purple));
        } else if (event.getType() == MapEvent.TYPE_ARTICLE) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
        }
        return options;
    }

    private MarkerOptions buildCurrentPositionMarker() {
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        options.position(new LatLng(mCurrentLatitude, mCurrentLongitude));
        return options;
    }

    /**
     * Starts from the zoom-1 scale, the equator length divided by 256 px, and halves it with each
     * level until the screen width covers at most 50000 m. For a 1080 px screen, 156543 m/px needs
     * 12 halvings to reach about 38.2 m/px, or about 41280 m across, so the result is zoom 13.
     */
    private int calculateZoomLevel() {
        int zoomLevel = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        double equatorLength = 40075004; // in meters
        double widthInPixels = screenWidth;

        double metersPerPixel = equatorLength / 256;
        while (metersPerPixel * widthInPixels > 50000) {
            metersPerPixel /= 2;
            ++zoomLevel;
        }
        return zoomLevel;
    }

    /**
     * Contact mail and office phone are copied only when the contact action is available, and the
     * phone only when it is non-empty. Otherwise they keep MapEvent's defaults, which the contact
     * dialog later receives.
     */
    private MapEvent createMapEvent(BaseSectionBean baseSectionBean) {
        MapEvent event = new MapEvent();
        event.setId(baseSectionBean.getId());
        event.setTitle(baseSectionBean.getTitle());
        event.setAddress(baseSectionBean.getAddress());
        event.setLatitude(baseSectionBean.getLatitude());
        event.setLongitude(baseSectionBean.getLongitude());
        event.setStartingDate(Utils.formatLongDate(baseSectionBean.getStartDate()));
        event.setEndDate(Utils.formatLongDate(baseSectionBean.getEndDate()));
        event.setPrice(baseSectionBean.getPrice());
        if (baseSectionBean.isContactActionAvailable()) {
            event.setMail(baseSectionBean.getMail());
            if (Utils.isNotNullOrEmpty(baseSectionBean.getOfficeNumber())) {
                event.setOfficePhone(baseSectionBean.getOfficeNumber());
            }
        }
        event.setType(MapEvent.TYPE_SECTION);
        return event;
    }

    private MapEvent createMapEvent(BaseArticleBean article) {
        MapEvent event = new MapEvent();
        event.setId(article.getId());
        event.setTitle(article.getTitle());
        event.setAddress(article.getAddress());
        event.setLatitude(article.getLatitude());
        event.setLongitude(article.getLongitude());
        event.setStartingDate(Utils.formatLongDate(article.getStartDate()));
        event.setEndDate(Utils.formatLongDate(article.getEndDate()));
        event.setPrice(article.getPrice());
        if (article.isContactActionAvailable()) {
            event.setMail(article.getMail());
            if (Utils.isNotNullOrEmpty(article.getOfficeNumber())) {
                event.setOfficePhone(article.getOfficeNumber());
            }
        }
        event.setType(MapEvent.TYPE_ARTICLE);
        return event;
    }

    /**
     * The dialog is shown before it is filled. If no event matches the marker id, it still appears
     * with the inflated layout's default texts and no click handlers.
     */
    private void showMarkerDialog(String markerId) {
        final MapEvent event = mMarkers.get(markerId);
        final Dialog d = new Dialog(getActivity(), R.style.InfoBox);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(getActivity(), R.layout.layout_info_box, null);
        d.setContentView(dialogLayout);
        d.setCancelable(true);
        d.show();
        TextView textViewTitle = (TextView) dialogLayout.findViewById(R.id.textView_title);
        if (event != null) {
            textViewTitle.setText(event.getTitle());
            TextView textViewAddress = (TextView) dialogLayout.findViewById(R.id.textView_address);
            textViewAddress.setText(event.getAddress());
            TextView textViewPeriod = (TextView) dialogLayout.findViewById(R.id.textView_period);
            // Builds "<from label> <start> <to label> <end>" from the dates formatted in
            // createMapEvent.
            textViewPeriod.setText(new StringBuilder(getActivity().getResources().getString(R.string.label_from).toString()).append(" ").append(event.getStartingDate()).append(" ").append(getActivity().getResources().getString(R.string.label_to).toString()).append(" ").append(event.getEndDate()).toString());
            final LinearLayout layoutTickets = (LinearLayout) dialogLayout.findViewById(R.id.layout_tickets);
            View viewTickets = dialogLayout.findViewById(R.id.view_tickets);
            // Both the tickets row and its separator view are shown only when the price is
            // non-null and non-empty; otherwise both are removed from the layout with GONE.
            if (event.getPrice() != null && !event.getPrice().equals("")) {
                layoutTickets.setVisibility(View.VISIBLE);
                viewTickets.setVisibility(View.VISIBLE);
                TextView textViewTickets = (TextView) dialogLayout.findViewById(R.id.textView_tickets);
                textViewTickets.setText(event.getPrice());
            } else {
                viewTickets.setVisibility(View.GONE);
                layoutTickets.setVisibility(View.GONE);
            }

            TextView textViewContact = (TextView) dialogLayout.findViewById(R.id.textView_contact);
            textViewContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.showContactDialog(getActivity(), event.getOfficePhone(), event.getMail());
                }
            });
            TextView textViewFindPath = (TextView) dialogLayout.findViewById(R.id.textView_findPath);
            textViewFindPath.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performFindPath(event.getLatitude(), event.getLongitude());
                    d.dismiss();
                }
            });
            TextView textViewDetail = (TextView) dialogLayout.findViewById(R.id.textView_details);
            textViewDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any type other than TYPE_SECTION is treated as an article.
                    if (event.getType() == MapEvent.TYPE_SECTION) {
                        mBridge.switchToSection(event.getId());
                    } else {
                        mBridge.switchToArticle(event.getId());
                    }
                    d.dismiss();

                }
            });
        }
    }

    /**
     * Other sections are added before special sections, and only those whose map action is
     * available. Any exception stops the build and is ignored, so the map shows whatever was added
     * before it.
     */
    private void buildEventListForAll() {
        mEventList.clear();
        try {
            List<BaseSectionBean> othersections = DataManager.getInstance().getOtherSections();
            for (BaseSectionBean base : othersections) {
                if (base.isMapActionAvailable()) {
                    mEventList.add(createMapEvent(base));
                }
            }
            List<BaseSectionBean> specialSections = DataManager.getInstance().getSpecialSections();
            for (BaseSectionBean special : specialSections) {
                if (special.isMapActionAvailable()) {
                    mEventList.add(createMapEvent(special));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Main article must be included
     */
    private void buildEventListForSection(String sectionId) {
        // Nothing is added, not even the section's articles, unless the section itself has its map
        // action available. The section comes first, then its main article, then the other
        // articles.
        mEventList.clear();
        BaseSectionBean section = DataManager.getInstance().getSectionBeanFrom(sectionId);
        if (section.isMapActionAvailable()) {
            mEventList.add(createMapEvent(section));
            // The main article and the other articles are read in separate try blocks, so a
            // missing main article does not prevent the other articles from being added.
            try {
                BaseArticleBean mainArticle = section.getMainArticle();
                if (mainArticle.isMapActionAvailable()) {
                    mEventList.add(createMapEvent(mainArticle));
                }
            } catch (MissingSectionDetailsException e) {
                Utils.debug(TAG, "missing main article in section");
            }
            try {
                // An exception in this block ends the loop, keeping the articles already added and
                // skipping the rest.
                List<BaseArticleBean> articles = section.getOtherArticles();
                for (BaseArticleBean article : articles) {
                    if (article.isMapActionAvailable()) {
                        mEventList.add(createMapEvent(article));
                    }
                }
            } catch (MissingSectionDetailsException e) {
                Utils.debug(TAG, "missing an article in section");
            }
        }
    }

    private void buildEventListForArticle(String articleId) {
        mEventList.clear();

        // The bean is used without a null check, so the id must resolve through DataManager.
        BaseArticleBean article = DataManager.getInstance().getArticleBeanFrom(articleId);
        if (article.isMapActionAvailable()) {
            mEventList.add(createMapEvent(article));
        }
    }

    private void performFindPath(final double eventLat, final double eventLon) {
        final LocationManager manager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the location settings screen is opened, but the method goes on to pick any
        // enabled provider, which may be a non-GPS one.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivity(viewIntent);
        }
        // The true argument limits the choice to enabled providers, so null means no location
        // source is on and the user gets a warning instead of a request.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            Utils.createOkBuilder(getActivity().getResources().getString(R.string.message_provider_locator_not_available), getActivity().getResources().getString(R.string.message_warning), getActivity()).show();
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mBridge.showTranslucentProgressDialog();
                }
            });
            // Updates at least every 1000 ms and 1000 m. The first location received starts
            // navigation from the current position to the event, and ends the updates.
            manager.requestLocationUpdates(provider, 1000, 1000, new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        // Unregistering on the first non-null fix makes the request one-shot, so a
                        // later fix cannot open a second navigation.
                        manager.removeUpdates(this);
                        double currentLat = location.getLatitude();
                        double currentLon = location.getLongitude();
                        // Start and destination coordinates are written with Java's default double
                        // formatting, e.g. saddr=45.46,9.19&daddr=45.47,9.2.
                        String uri = "http://maps.google.com/maps?saddr=" + currentLat + "," + currentLon + "&daddr=" + eventLat + "," + eventLon;
                        Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        // Sets the target class explicitly, so the intent opens only that Maps
                        // activity and not any other app that can view the URL.
                        navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(navigation);
                    }
                }
            });
        }
    }

}
