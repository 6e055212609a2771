/*
 * Lists sections in a ListView. onActivityCreated creates the adapter, sets the title, shows the
 * progress dialog and starts a download through NetworkService. When the listener receives a
 * section list, it stores the list in the DataManager singleton, reads the sections back and calls
 * finishInitialization, which binds the adapter, wires clicks and hides the dialog. The error
 * callbacks hide the dialog and delegate to the base listener.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.GeneralSectionAdapter;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.List;

public class VideoGalleryHomeFragment extends BaseCentralFragment {
	public static final String TAG = VideoGalleryHomeFragment.class.getSimpleName();
	
	private List<BaseSectionBean> mSections;
	private ListView mListView;
	private GeneralSectionAdapter mAdapter;
	
	/**
	 * Must run only after mSections has been set by the download callback. The adapter model and
	 * the click listener are set on the calling thread, while attaching the adapter to the list is
	 * posted through mHandler.
	 */
	private void finishInitialization() {
		//Prepare the adapter
		mAdapter.setModel(mSections);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Row pos switches to the section whose id belongs to the mSections entry at pos,
				// the same list given to the adapter.
				mBridge.switchToSection(mSections.get(pos).getId());
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.debug(TAG, "finishInitialization()");
				mListView.setAdapter(mAdapter);
			}
		});
		
		hideProgressDialog();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_image_gallery, container, false);
		mListView = (ListView) mContentView.findViewById(R.id.listview_sections);
		return mContentView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GeneralSectionAdapter(getActivity());
		mBridge.showTextViewTitleInTopBar(getResources().getString(R.string.label_top_bar_video_gallery));
		showProgressDialog();
		downloadEventList();
	}
	
	private void downloadEventList() {
		Utils.debug(TAG, "downloadEventList()");
		NetworkService.getInstance().getVideoGallery(mListener);
	}
	
	private NetworkServiceListener mListener = new NetworkServiceListener() {
		@Override
		public void sectionListDownloaded(SectionListModel model) {
			Utils.debug(TAG, "sectionListDownloaded()");
			super.sectionListDownloaded(model);
			// The model is passed through DataManager and the list is read back from it. mSections
			// therefore holds what DataManager keeps for the video gallery, not the raw model.
			DataManager.getInstance().updateVideoGalleryData(model);
			mSections = DataManager.getInstance().getVideoGallerySections();
			finishInitialization();
		}
		
		@Override
		public void generalError(Exception e) {
			Utils.debug(TAG, "generalError()");
			Utils.debugException(e);
			hideProgressDialog();
			super.generalError(e);
		}
		
		@Override
		public void generalError(int statusCode) {
			Utils.debug(TAG, "generalError() with status code: " + statusCode);
			hideProgressDialog();
			super.generalError(statusCode);
		}
	};
}
