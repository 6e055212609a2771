/*
 * Shows the user's favourite sections and articles as one list, rebuilt from DataManager on each
 * resume and trimmed in place when the favourites observer reports a removal. onResume calls
 * loadFavourites to clear the container and read both lists. It then shows an alert when both are
 * empty, or has updateUI add a labelled block of section rows followed by a labelled block of
 * article rows. Each row's item view and divider are kept under the row's id in a map. The notify
 * methods use those maps to remove exactly those two views, and drop a block's label once its map
 * is empty. Row images are downloaded by URL and set later, through static weak-reference maps.
 */
package com.bellarix.corseraeventi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.FavouritesObserver;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.factories.SectionItemFactory;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.ArticleItemFactory;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class defines favourites fragment
 */
public class FavouritesHomeFragment extends BaseCentralFragment implements FavouritesObserver {

    public static final String TAG = FavouritesHomeFragment.class.getSimpleName();
    /**
     * Static, so shared by every instance of this fragment: maps an image URL to the last section
     * ImageView that asked for it, held weakly so the map does not keep the view alive. Entries
     * are added here but never removed in this class, and a URL used by two rows keeps only the
     * later view.
     */
    private static Map<String, WeakReference<ImageView>> mImageViewReferencesForSections = new LinkedHashMap<String, WeakReference<ImageView>>();
    private static Map<String, WeakReference<ImageView>> mImageViewReferencesForArticles = new LinkedHashMap<String, WeakReference<ImageView>>();
    // local fields
    private LinearLayout mContainerFavourites;
    /**
     * Filled by loadFavourites, then read by onResume for the empty check and by
     * createSectionItems to build rows.
     */
    private List<BaseSectionBean> mFavSections;
    private List<BaseArticleBean> mFavArticles;
    /**
     * Section id to the two views added for it (item, then divider), built in createSectionItems
     * and consumed by notifySectionRemovedFromFavourites.
     */
    private Map<String, List<View>> mSectionViewMap;
    private Map<String, List<View>> mArticleViewMap;
    /**
     * Heading views for each block, set only when that block has entries and removed by the notify
     * methods when the block's last row goes.
     */
    private View mSectionLabel;
    private View mArticleLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds the container; the rows are built in onResume, after
        // DataManager is read.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_favourites, container, false);
        // set layout fields
        mContainerFavourites = (LinearLayout) mContentView.findViewById(R.id.container_favourites);
        return mContentView;
    }

    /**
     * Run on every resume (also back from the calendar editor, a call or a mail), so the list is
     * built anew from the favourites as they are now.
     */
    private void loadFavourites() {
        // Clears the rows of the previous resume so they are not added a second time.
        mContainerFavourites.removeAllViews();
        // init lists content
        mFavSections = new ArrayList<BaseSectionBean>();
        mFavArticles = new ArrayList<BaseArticleBean>();
        try {
            mFavSections = DataManager.getInstance().getSectionFavourites();
            mFavArticles = DataManager.getInstance().getArticleFavourites();
        } catch (Exception ex) {
            Utils.debugException(ex);
        }
        // New maps, since every view they tracked was removed from the container above.
        mSectionViewMap = new HashMap<String, List<View>>();
        mArticleViewMap = new HashMap<String, List<View>>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the back stack is being cleared nothing is loaded, no observer is registered and
        // the title and progress dialog are left as they are.
        if (!mBridge.isClearingBackStack()) {
            loadFavourites();
            // With both lists empty only the alert is shown and the container stays empty, but the
            // observer below is still registered.
            if(mFavSections.size() <= 0 && mFavArticles.size() <= 0) {
                    String message = getResources().getString(R.string.message_empty_favourites);
                    String positiveBtnLabel = getResources().getString(R.string.label_alert_dialog_title);
                    Utils.createOkBuilder(message, positiveBtnLabel, getActivity()).show();
            } else {
                // update fragment UI
                updateUI();
            }
            // Registered on each resume and unregistered in onPause, so removal notices arrive
            // only while the rows built here are in place.
            FavouritesAction.getInstance().registerObserver(this);
            // show top bar content
            String title = getResources().getString(R.string.label_top_bar_reading_list);
            mBridge.showTextViewTitleInTopBar(title);
            // hide dialog
            hideProgressDialog();
        }
    }

    private void updateUI() {
        // The order of these calls fixes the on-screen order: section label, section rows, article
        // label, article rows.
        if (mFavSections.size() > 0) {
            mSectionLabel = createDivider(getResources().getString(R.string.label_sections));
            addDivider(mSectionLabel);
        }
        // create section items
        createSectionItems();
        // create the label to separate the articles from the sections
        if (mFavArticles.size() > 0) {
            mArticleLabel = createDivider(getResources().getString(R.string.label_articles));
            addDivider(mArticleLabel);
        }
        // create article items
        createArticleItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registerObserver call of onResume, so this fragment gets no removal notices
        // while paused.
        FavouritesAction.getInstance().unRegisterObserver();
    }

    /**
     * Create article items on favourites section.
     */
    private void createArticleItems() {
        // Null entries are skipped, so a list holding only nulls still gets its label but no rows.
        for (BaseArticleBean currentArticle : mFavArticles) {
            if (currentArticle != null) {
                // Final so the click listener can use it, and also the map key below; a duplicate
                // id overwrites the earlier entry, whose views then stay in the container
                // untracked.
                final String articleId = currentArticle.getId();
                ArticleItemFactory factory = ArticleItemFactory.getInstance();
                View articleItemView = factory.createArticleItem(getActivity(), currentArticle);
                // set image if available
                ImageView view = (ImageView) articleItemView.findViewById(R.id.imageView_item);
                setImage(view, currentArticle);
                // switch to the article on click
                View clickableView = articleItemView.findViewById(R.id.container_itemContent);
                clickableView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mBridge.switchToArticle(articleId);
                    }
                });
                // create and add divider
                View divider = ArticleItemFactory.createDivider(getActivity());
                mContainerFavourites.addView(articleItemView);
                mContainerFavourites.addView(divider);
                // list for removing keyed item when necessary
                List<View> viewsContainer = new ArrayList<View>();
                viewsContainer.add(articleItemView);
                viewsContainer.add(divider);
                // Example: favourite articles A and B give the entries A -> [itemA, dividerA] and
                // B -> [itemB, dividerB].
                mArticleViewMap.put(articleId, viewsContainer);
            }
        }
    }

    /**
     * Create section items on favourites section.
     */
    private void createSectionItems() {
        // Same steps as createArticleItems, using section beans, SectionItemFactory and
        // mSectionViewMap.
        for (BaseSectionBean currentSection : mFavSections) {
            if (currentSection != null) {
                final String sectionId = currentSection.getId();
                SectionItemFactory factory = SectionItemFactory.getInstance();
                View sectionItemView = factory.createSectionItem(getActivity(), currentSection);
                // set image if available
                ImageView view = (ImageView) sectionItemView.findViewById(R.id.imageView_item);
                setImage(view, currentSection);
                // switch to the section on click
                View clickableView = sectionItemView.findViewById(R.id.container_itemContent);
                clickableView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mBridge.switchToSection(sectionId);
                    }
                });
                // create and add divider
                View divider = SectionItemFactory.createDivider(getActivity());
                mContainerFavourites.addView(sectionItemView);
                mContainerFavourites.addView(divider);
                // list for removing keyed item when necessary
                List<View> viewsContainer = new ArrayList<View>();
                viewsContainer.add(sectionItemView);
                viewsContainer.add(divider);
                mSectionViewMap.put(sectionId, viewsContainer);
            }
        }
    }

    /**
     * Downloads the section image and sets it inside the item view.
     * @param imageView
     * @param section
     */
    private void setImage(ImageView imageView, BaseSectionBean section) {
        // set image if available
        if (section.isImageAvailable()) {
            // The URL is stored as the view's tag so the download callback can check that the view
            // still shows this item before setting the bitmap.
            imageView.setTag(section.getImageUrl());
            mImageViewReferencesForSections.put(section.getImageUrl(), new WeakReference<ImageView>(imageView));
            // The callback does not keep the view itself; it looks the view up again by URL in the
            // static map when the download ends.
            ImageDownloadService.getInstance().downloadImage(section.getImageUrl(), new ImageDownloadServiceListener() {

                @Override
                public synchronized void downloadImagePerformed(String url, String filename) {
                    // decodeFile gives null when the file cannot be decoded, and the posted
                    // runnable then leaves the view unchanged.
                    final Bitmap bmp = BitmapFactory.decodeFile(filename);

                    final WeakReference<ImageView> imgViewRef = mImageViewReferencesForSections.get(url);
                    // Skips the update when the view has been collected or when its tag now holds
                    // a different URL, compared ignoring case.
                    if (imgViewRef != null && imgViewRef.get() != null) {
                        if (imgViewRef.get().getTag().toString().equalsIgnoreCase(url)) {
                            final ImageView imageView = imgViewRef.get();
                            // The bitmap is set inside a runnable posted to mHandler rather than
                            // directly in the download callback.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (bmp != null) {
                                        imageView.setImageBitmap(bmp);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public synchronized void downloadImageFailed(String url, int statusCode) {
                    // Failures are only logged; the row keeps whatever image its layout already
                    // shows.
                    Utils.debug(TAG, "downloadImageFailed()");
                    Utils.debug(TAG, "Err: " + url + "- status code: " + statusCode);
                }

                @Override
                public synchronized void downloadImageFailed(String url, Throwable reason) {
                    Utils.debug(TAG, "downloadImageFailed()");
                    Utils.debugThrowable(reason);
                }
            });
        }
    }

    /**
     * Downloads the article image and sets it inside the item view.
     * @param imageView
     * @param article
     */
    private void setImage(ImageView imageView, BaseArticleBean article) {
        // set image if available
        if (article.isImageAvailable()) {
            // Same tag and weak-reference steps as the section version, but kept in the article
            // map, so a section and an article with the same URL do not overwrite each other's
            // entry.
            imageView.setTag(article.getImageUrl());
            mImageViewReferencesForArticles.put(article.getImageUrl(), new WeakReference<ImageView>(imageView));
            ImageDownloadService.getInstance().downloadImage(article.getImageUrl(), new ImageDownloadServiceListener() {

                @Override
                public synchronized void downloadImagePerformed(String url, String filename) {
                    final Bitmap bmp = BitmapFactory.decodeFile(filename);

                    final WeakReference<ImageView> imgViewRef = mImageViewReferencesForArticles.get(url);
                    if (imgViewRef != null && imgViewRef.get() != null) {
                        if (imgViewRef.get().getTag().toString().equalsIgnoreCase(url)) {
                            final ImageView imageView = imgViewRef.get();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (bmp != null) {
                                        imageView.setImageBitmap(bmp);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public synchronized void downloadImageFailed(String url, int statusCode) {
                    Utils.debug(TAG, "downloadImageFailed()");
                    Utils.debug(TAG, "Err: " + url + "- status code: " + statusCode);
                }

                @Override
                public synchronized void downloadImageFailed(String url, Throwable reason) {
                    Utils.debug(TAG, "downloadImageFailed()");
                    Utils.debugThrowable(reason);
                }
            });
        }
    }

    /**
     * Creates divider by specific label.
     * @param stringLabel
     */
    private View createDivider(String stringLabel) {
        // get the divider view
        View divider = getActivity().getLayoutInflater().inflate(R.layout.favourites_divider, null, false);
        // set the label
        TextView label = (TextView) divider.findViewById(R.id.textView_label);
        // The label view is inflated with no parent; addDivider attaches it at the current end of
        // the container.
        label.setText(stringLabel);
        return divider;
    }

    /**
     * @param divider
     */
    private void addDivider(View divider) {
        mContainerFavourites.addView(divider);
    }

    @Override
    public void notifyArticleRemovedFromFavourites(String articleId) {
        // remove all views related to this article from the view container
        List<View> viewsContainer = mArticleViewMap.remove(articleId);
        // The map remove both untracks the id and returns its item and divider, which are then
        // detached here.
        for (View viewToRemove : viewsContainer) {
            mContainerFavourites.removeView(viewToRemove);
        }
        // Example: with articles A and B, removing A leaves one entry and the label stays;
        // removing B empties the map and the articles label goes too.
        if (mArticleViewMap.isEmpty())
        {
            mContainerFavourites.removeView(mArticleLabel);
        }
    }

    @Override
    public void notifySectionRemovedFromFavourites(String sectionId) {
        // remove all views related to this section from the view container
        List<View> viewsContainer = mSectionViewMap.remove(sectionId);
        for (View viewToRemove : viewsContainer) {
            mContainerFavourites.removeView(viewToRemove);
        }
        // Same rule for the sections label once the last section row is removed.
        if (mSectionViewMap.isEmpty())
        {
            mContainerFavourites.removeView(mSectionLabel);
        }
    }

}
