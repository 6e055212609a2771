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

/**
 * Lists the sections of the events guide. Tapping a section switches to it by id.
 */
public class EventsGuideHomeFragment extends BaseCentralFragment {

	public static final String TAG = EventsGuideHomeFragment.class.getSimpleName();
	/**
	 * The list view containing the sections.
	 */
	private ListView mListView;

	/**
	 * Adapter having sections as data source.
	 */
	private GeneralSectionAdapter mAdapter;

	/**
	 * The list of sections received with events lists.
	 */
	private List<BaseSectionBean> mSections;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_events_guide, container, false);
		mListView = (ListView) mContentView.findViewById(R.id.listview_sections);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GeneralSectionAdapter(getActivity());
		String title = getResources().getString(R.string.label_top_bar_events_guide);
		mBridge.showTextViewTitleInTopBar(title);
		// show a progress bar
		showProgressDialog();
		// The progress dialog shown above is hidden on success and on both error paths.
		downloadEventList();
	}

	// ////////////////////
	// EVENTS LIST FEED //
	// ////////////////////
	
	/**
	 * Managing operations relating to the events guide. 
	 */
	private void downloadEventList() {
		Utils.debug(TAG, "downloadEventList()");
		// The cache directory path is passed to the network service along with the listener.
		NetworkService.getInstance().getEventList(new NetworkServiceListener() {

			@Override
			public void exhibitionListDownloaded(SectionListModel model) {
				Utils.debug(TAG, "exhibitionListDownloaded()");
				super.exhibitionListDownloaded(model);
				DataManager.getInstance().updateEventsGuideData(model);
				// The same list is given to the adapter and read by the click listener, so a list
				// position maps to the section at that index.
				mSections = DataManager.getInstance().getEventsGuideSections();
				finishInitialization();
			}

			/**
			 * Start the initialization of the UI sending the opportune data to the adapter, and
			 * set a listener for click on items in the list.
			 */
			private void finishInitialization() {
				// set the events list data into the adapter
				mAdapter.setModel(mSections);
				// start listening for click actions on elements contained inside the list
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mBridge.switchToSection(mSections.get(position).getId());
					}

				});
				// set the adapter data
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utils.debug(TAG, "finishInitialization()");
						mListView.setAdapter(mAdapter);
					}
				});
				// hide progress bar
				hideProgressDialog();

			}

			@Override
			public void generalError(Exception exception) {
				Utils.debug(TAG, "generalError()");
				Utils.debugException(exception);
				// Errors only hide the progress dialog here; the list stays empty.
				hideProgressDialog();
				super.generalError(exception);
			}

			@Override
			public void generalError(int responseCode) {
				Utils.debug(TAG, "generalError() with status code: " + responseCode);
				hideProgressDialog();
				super.generalError(responseCode);
			}

		}, getActivity().getCacheDir().getAbsolutePath());

	}

}
