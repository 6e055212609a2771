/*
 * Shows the image gallery sections as a list. onActivityCreated builds the adapter, sets the top
 * bar title, shows the progress dialog and asks NetworkService for the gallery, passing mListener.
 * On success the listener stores the downloaded sections in DataManager and reads them back.
 * finishInitialization then fills and attaches the adapter. On either error the listener hides the
 * dialog and hands the error to the base listener.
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

public class ImageGalleryHomeFragment extends BaseCentralFragment {

	public static final String TAG = ImageGalleryHomeFragment.class.getSimpleName();
	
	private ListView mListView;
	private List<BaseSectionBean> mSections;
	private GeneralSectionAdapter mAdapter;
	
	/**
	 * Callback for the gallery request. It depends on mAdapter and mListView, so it must not fire
	 * before onCreateView and onActivityCreated have run.
	 */
	private NetworkServiceListener mListener = new NetworkServiceListener() {
		@Override
		public void sectionListDownloaded(SectionListModel sections) {
			Utils.debug(TAG, "sectionListDownloaded()");
			super.sectionListDownloaded(sections);
			DataManager.getInstance().updateImageGalleryData(sections);
			// The list is read back from DataManager rather than taken from the model, so the
			// adapter and the click handler share the same stored list.
			mSections = DataManager.getInstance().getImageGallerySections();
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
	
	private void finishInitialization() {
        mAdapter.setModel(mSections);
        // A row position indexes mSections directly. This holds because the adapter was given this
        // same list; with three sections, a click on row 2 opens the third section's id.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBridge.switchToSection(mSections.get(position).getId());
			}
        });
		// The adapter is attached through mHandler, while the model is set beforehand on the
		// callback's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.debug(TAG, "finishInitialization()");
				mListView.setAdapter(mAdapter);
			}
		});
		hideProgressDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_image_gallery, container, false);
		mListView = (ListView)mContentView.findViewById(R.id.listview_sections);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// The adapter is created before the download starts, because finishInitialization needs
		// it.
		mAdapter = new GeneralSectionAdapter(getActivity());
		mBridge.showTextViewTitleInTopBar(getResources().getString(R.string.label_top_bar_image_gallery));
		showProgressDialog();
		downloadEventList();
	}
	
	private void downloadEventList() {
		Utils.debug(TAG, "downloadEventList()");
		NetworkService.getInstance().getImageGallery(mListener);
	}
}
