/*
 * Shows a gallery section as a grid of images or of videos, choosing by the type of the section
 * bean. onActivityCreated looks the bean up by the id in the arguments. It shows the items the
 * bean already holds, or asks NetworkService for the gallery; the listener then stores the
 * downloaded items on the bean and calls updateUI. updateUI binds the matching adapter to the
 * grid, and a tap opens the image detail or plays the video at that position.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.ImageGridAdapter;
import com.bellarix.corseraeventi.adapter.VideoGridAdapter;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.bean.GalleryImageSectionBean;
import com.bellarix.corseraeventi.bean.GalleryVideoSectionBean;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

/**
 * The class defines the master side related to gallery sections: a list of images or a list of videos.
 * The detail on click item section is handled.
 *
 */
public class GallerySectionFragment extends BaseCentralFragment {
    
    public static final String TAG = GallerySectionFragment.class.getSimpleName();
    GridView mGridView;
    ImageGridAdapter mImageGridAdapter;
    VideoGridAdapter mVideoGridAdapter;
    /**
     * Set from the arguments in onActivityCreated; without arguments it and mBean stay null,
     * nothing is loaded and taps do nothing.
     */
    String mSectionId;
    BaseSectionBean mBean;
    
    /**
     * Only gallerySectionDownloaded adds behaviour; the error callbacks just defer to the base
     * listener, so a failed download leaves the grid with no adapter.
     */
    NetworkServiceListener mListener = new NetworkServiceListener() {
        @Override
        public void gallerySectionDownloaded(GallerySectionModel model) {
            super.gallerySectionDownloaded(model);
            if (mBean instanceof GalleryImageSectionBean)
            {
                // Stores the items on the bean, so a later onActivityCreated that gets this same
                // bean finds them and skips the download.
                mBean.setImageBeans(model.getImages());
            }
            else if (mBean instanceof GalleryVideoSectionBean)
            {
                mBean.setVideoBeans(model.getVideos());
            }
            
            // Reached from the network callback; updateUI posts its work to mHandler.
            updateUI();
        }
        
        @Override
        public void generalError(Exception ex) {
            super.generalError(ex);
        }
                
        @Override
        public void generalError(int statusCode) {
            super.generalError(statusCode);
        }

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.debug(TAG, "onCreateView");
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_image_gallery_detail, container, false);
        mGridView = (GridView) mContentView.findViewById(R.id.gridview);
        return mContentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        Utils.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Both adapters are made up front; updateUI attaches the one that matches the bean's type.
        mImageGridAdapter = new  ImageGridAdapter(getActivity());
        mVideoGridAdapter = new VideoGridAdapter(getActivity());
        
        Bundle args = getArguments();
        if (args != null) {
            // get current section id from bundle.
            mSectionId = args.getString("bundle_key_current_section_id");
            mBean = DataManager.getInstance().getSectionBeanFrom(mSectionId);
            
            if (mBean instanceof GalleryImageSectionBean)
            {
                // Items already on the bean are shown at once, while an empty list starts a
                // download from the section's gallery URL.
                if (mBean.getGalleryImages().size() > 0 )
                {
                    updateUI();
                }
                else
                {
                    NetworkService.getInstance().getGallerySection(mListener, mBean.getGalleryUrl());
                }
            }
            else if (mBean instanceof GalleryVideoSectionBean)
            {  
                if (mBean.getGalleryVideos().size() > 0 )
                {
                    updateUI();
                }
                else
                {
                    NetworkService.getInstance().getGallerySection(mListener, mBean.getGalleryUrl());
                }
            }
            
        }
 
        // position is the grid index, which matches the index into the list given to the adapter.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBean instanceof GalleryImageSectionBean)
                {
                    // Images open the detail gallery with the tapped position and this section's
                    // id.
                    mBridge.switchToGalleryDetail(position, mSectionId);
                }
                else if (mBean instanceof GalleryVideoSectionBean )
                {  
                    // Videos skip the detail and play the URL of the tapped item directly.
                    mBridge.switchToVideo(mBean.getGalleryVideos().get(position).getVideoUrl());
                }
            }

        });
    }

    private void updateUI()
    {
        Utils.debug(TAG, "updateUI");
        // Posted to mHandler so the adapter is set from the handler's thread, whichever thread
        // called updateUI.
        mHandler.post(new Runnable() {

            public void run() {
                if (mBean instanceof GalleryImageSectionBean)
                {

                   // The model is set before the adapter is attached, so the grid first draws with
                   // the bean's current list.
                   mImageGridAdapter.setModel(mBean.getGalleryImages());
                   mGridView.setAdapter(mImageGridAdapter);
                }
                else if (mBean instanceof GalleryVideoSectionBean)
                {  
                    mVideoGridAdapter.setModel(mBean.getGalleryVideos());
                    mGridView.setAdapter(mVideoGridAdapter);
                }
            }
            
        });
    }
    
    @Override
    public boolean isEndOfTransactionInBackStack() {
        // Answers true unconditionally for this fragment.
        return true;
    }

}
