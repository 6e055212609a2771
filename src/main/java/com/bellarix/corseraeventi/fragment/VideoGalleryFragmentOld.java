/*
 * Loads a video list and shows it in a grid. onActivityCreated sets the top-bar title, creates the
 * adapter, wires item clicks and asks NetworkService for the gallery. The listener's
 * videoGalleryDownloaded rebuilds mVideos from the model and calls updateUI, which hides the
 * progress dialog and posts the step that attaches the adapter to the grid. A click at position
 * pos opens the URL of the mVideos entry at that same index.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.VideoGridAdapter;
import com.bellarix.corseraeventi.model.VideoGalleryModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryFragmentOld extends BaseCentralFragment {
	public static final String TAG = VideoGalleryFragmentOld.class.getSimpleName();
	
	GridView mGridView;
	VideoGridAdapter mGridAdapter;
	/**
	 * Filled only by the download callback, which clears it first, so repeated downloads replace
	 * the list instead of appending duplicates.
	 */
	List<VideoGalleryBean> mVideos = new ArrayList<VideoGalleryFragmentOld.VideoGalleryBean>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView");
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_image_gallery_detail, container, false);
		mGridView = (GridView) mContentView.findViewById(R.id.gridview);
		return mContentView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		mBridge.showTextViewTitleInTopBar(getResources().getString(R.string.label_top_bar_video_gallery));
		mGridAdapter = new VideoGridAdapter(getActivity());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// pos indexes mVideos directly, so this relies on the grid showing items in the
				// same order as this list.
				mBridge.switchToVideo(mVideos.get(pos).getVideoUrl());
			}
		});
		NetworkService.getInstance().getVideoGallery(mListener);
	}
	
	private void updateUI() {
		Utils.debug(TAG, "updateUI");
		hideProgressDialog();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mGridView.setAdapter(mGridAdapter);
			}
		});
	}

	NetworkServiceListener mListener = new NetworkServiceListener() {
		@Override
		public void videoGalleryDownloaded(VideoGalleryModel model) {
			super.videoGalleryDownloaded(model);
			// Clearing happens before the null checks, so a null model or a null video list leaves
			// an empty list. updateUI still runs in that case, so the dialog is dismissed.
			mVideos.clear();
			if (model != null && model.getVideos() != null) {
				for(VideoGalleryModel.VideoModel videoModel : model.getVideos()){
					VideoGalleryBean bean = VideoGalleryBean.convertModelToBean(videoModel);
					mVideos.add(bean);
				}
			}
			updateUI();
		};
		
		// Both error overloads only delegate to the base listener.
		public void generalError(Exception e) {
			super.generalError(e);
		};
		
		public void generalError(int statusCode) {
			super.generalError(statusCode);
		};
	};
	
	/**
	 * A fixed pair of video URL and thumbnail URL. Because the constructor is private, instances
	 * are built only through convertModelToBean.
	 */
	public static class VideoGalleryBean {
		private String mVideoUrl;
		private String mVideoThumbUrl;
		
		private VideoGalleryBean(String videoUrl, String videoThumbUrl) {
			mVideoUrl = videoUrl;
			mVideoThumbUrl = videoThumbUrl;
		}
		
		/**
		 * Copies the two strings from the model. A null model throws NullPointerException at the
		 * first getter.
		 */
		public static VideoGalleryBean convertModelToBean(VideoGalleryModel.VideoModel model) {
			String videoUrl = model.getVideoUrl();
			String videoThumbUrl = model.getVideoThumb();
			return new VideoGalleryBean(videoUrl, videoThumbUrl);
		}
		
		public String getVideoUrl() {
			return mVideoUrl;
		}
		
		public String getVideoThumbnailUrl() {
			return mVideoThumbUrl;
		}
	}
}
