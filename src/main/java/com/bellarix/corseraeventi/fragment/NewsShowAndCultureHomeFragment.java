/*
 * Lists culture news downloaded from a URL given in the fragment's arguments, with a top-bar title
 * taken from a second argument. onActivityCreated creates the adapter, sets the title, shows a
 * progress dialog and starts the download. The listener stores the items, hands them to the
 * adapter and sets the row click listener, then posts setAdapter to the handler. Tapping a row
 * passes that item's detail URL to the bridge.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.NewsCultureAdapter;
import com.bellarix.corseraeventi.model.NewsCultureModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.List;

public class NewsShowAndCultureHomeFragment extends BaseCentralFragment {

	public static final String TAG = NewsShowAndCultureHomeFragment.class
			.getSimpleName();

	// passed by parameter
	private String mServiceUrl = "";

	// views
	private ListView mListView;

	// model
	private List<NewsCultureModel.NewsCultureItem> mItems;

	// adapters
	private NewsCultureAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Utils.debug(TAG, "onCreateView()");

		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_news,
				container, false);

		mListView = (ListView) mContentView.findViewById(R.id.listview_items);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Utils.debug(TAG, "onActivityCreated()");

		super.onActivityCreated(savedInstanceState);

		// If there are no arguments the title stays empty; if arguments exist but lack the key,
		// Bundle.getString returns null, and that null is what reaches the bridge.
		String titleTopBar = "";

		// retrieve url from arguments
		Bundle args = getArguments();

		if (args != null) {

			mServiceUrl = args
					.getString("bundle_key_news_service_url");
			titleTopBar = args
					.getString("bundle_key_news_title_top_bar");
		}

		// instantiate everything
		mAdapter = new NewsCultureAdapter(getActivity());

		mBridge.showTextViewTitleInTopBar(titleTopBar);

		// start the downloading
		showProgressDialog();
		downloadNews();
	}

	private void downloadNews() {

		Utils.debug(TAG, "downloadNews()");

		NetworkService.getInstance().getCultureNews(mNetworkServiceListener,
				mServiceUrl);
	}

	private NetworkServiceListener mNetworkServiceListener = new NetworkServiceListener() {

		@Override
		public void newsCultureDownloaded(NewsCultureModel model) {

			Utils.debug(TAG, "newsCultureDownloaded()");

			super.newsCultureDownloaded(model);

			// get the items
			mItems = model.getItems();

			finishInitialization();
		}

		private void finishInitialization() {

			// The model is given to the adapter on the callback's thread, while attaching the
			// adapter to the list is posted to the handler below.
			mAdapter.setModel(mItems);

			// setup listeners
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// discover the url
					String detailUrl = mItems.get(position)
							.getNewsDetailUrl();

					// go to detail
					mBridge.switchToNewsDetail(detailUrl);
				}
			});

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					Utils.debug(TAG, "finishInitialization()");

					mListView.setAdapter(mAdapter);
				}
			});

			// The dialog is hidden right after posting, so it can close before the posted runnable
			// attaches the adapter.
			hideProgressDialog();
		}

		@Override
		public void generalError(Exception e) {

			Utils.debug(TAG, "generalError()");
			Utils.debugException(e);

			// Both error callbacks hide the dialog first and then fall back to the superclass's
			// handling; no retry is made.
			hideProgressDialog();
			super.generalError(e);
		}

		@Override
		public void generalError(int status) {

			Utils.debug(TAG, "generalError() with status code: " + status);

			hideProgressDialog();
			super.generalError(status);
		}
	};

}
