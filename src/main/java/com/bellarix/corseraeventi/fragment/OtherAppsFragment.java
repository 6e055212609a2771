/*
 * Shows a grid of other apps loaded from a network feed. onActivityCreated creates the grid
 * adapter, sets the top-bar title and the item listener, and then requests the feed. When the feed
 * arrives, it is stored in DataManager and handed to the adapter, and the adapter is attached to
 * the grid through mHandler. Tapping a cell passes its position to the bridge, and the detail
 * screen reads its app from DataManager by a position index.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.OtherAppsGridAdapter;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.OtherAppsModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

/**
 * This class is the fragment containing the list of RCS apps
 */
public class OtherAppsFragment extends BaseCentralFragment {
	
	public static final String TAG = OtherAppsFragment.class.getSimpleName();
	private GridView mGridView;
	/**
	 * Created in onActivityCreated, but attached to the grid only after a feed arrives.
	 */
	private OtherAppsGridAdapter mGridAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		// Here we define the content view					 
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_other_apps, container, false);
		mGridView = (GridView) mContentView.findViewById(R.id.gridview);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		mGridAdapter = new OtherAppsGridAdapter(getActivity());
		mBridge.showTextViewTitleInTopBar(getResources().getString(R.string.label_top_bar_other_apps));
		mGridView.setOnItemClickListener(mGridListener);
		// The feed is requested after the click listener is set, so cells are never shown without
		// a listener.
		downloadFeed();
	}
	
	/**
	 * This method downloads the other apps feed from network and updates UI accordingly
	 */
	private void downloadFeed() {
		NetworkService.getInstance().getOtherAppsFeed(mServiceListener);		
	}
	
	private NetworkServiceListener mServiceListener = new NetworkServiceListener() {
		@Override
		public void otherAppsFeedDownloaded(OtherAppsModel model) {
			super.otherAppsFeedDownloaded(model);		
			// A null model changes nothing, and the grid stays without an adapter.
			if (model != null) {
				// DataManager is updated before the adapter gets the applications, so it holds the
				// same feed the grid displays.
				DataManager.getInstance().updateData(model);
				mGridAdapter.setModel(model.getApplications());
				updateUI();
			}
		}
		
		// Both error overrides only call super; the grid stays empty and nothing is shown to the
		// user here.
		@Override
		public void generalError(Exception e) {
			super.generalError(e);			
		}
		
		@Override
		public void generalError(int statusCode) {
			super.generalError(statusCode);
		}
	};
	
	/**
	 * This method updates the UI upon notification of other apps feed download
	 */
	public void updateUI() {		
		Utils.debug(TAG, "updateUI()");
		// The progress dialog is closed directly on the callback's thread, while setAdapter is
		// posted to mHandler.
		hideProgressDialog();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mGridView.setAdapter(mGridAdapter);
			}
		});
	}
	
	private AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position is forwarded to the bridge unchanged.
			mBridge.switchToOtherAppsDetail(position);
		}
	};
}
