/*
 * Plays a video whose URL arrives in the arguments under "bundle_key_url". onCreateView finds the
 * VideoView, and onActivityCreated sizes it to the screen, attaches playback controls and reads
 * the URL. onResume starts playback, or posts an alert if the URL is null or empty. Nothing is
 * played or shown while the bridge reports that the back stack is being cleared.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.util.Utils;

public class VideoFragment extends BaseCentralFragment {
	public static final String TAG = VideoFragment.class.getSimpleName();
	
	protected String mVideoUrl;
	
	private VideoView mVideoPlayerView;
	private MediaController mMediaController;
	private DisplayMetrics mDisplayMetrics;
	
	/**
	 * Inherited screen flags: landscape rather than portrait, both side menus off, menu bar shown.
	 */
	public VideoFragment() {
		mIsPortraitOriented = false;
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
		mIsMenuBarToShow = true;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_video, container, false);
		mVideoPlayerView = (VideoView) mContentView.findViewById(R.id.video_player_view);
		return mContentView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMediaController = new MediaController(getActivity());
		mDisplayMetrics = new DisplayMetrics();
		// The minimum size is the full display in pixels, for example 1920 by 1080 in landscape,
		// so the player is asked to fill the screen.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics );
		int height = mDisplayMetrics.heightPixels;
		int width = mDisplayMetrics.widthPixels;
		mVideoPlayerView.setMinimumWidth(width);
		mVideoPlayerView.setMinimumHeight(height);
		mVideoPlayerView.setMediaController(mMediaController);
		Bundle args = getArguments();
		// Without arguments mVideoUrl stays null, which onResume treats as no video and answers
		// with the alert.
		if (args != null) {
			mVideoUrl = args.getString("bundle_key_url");
		}
	}
	
	public void onResume() {
		super.onResume();
		if (!mBridge.isClearingBackStack()) {
			// The progress dialog is hidden before either branch, so it does not stay over the
			// player or the alert.
			hideProgressDialog();
			if(Utils.isNotNullOrEmpty(mVideoUrl)){
				mVideoPlayerView.setVideoPath(mVideoUrl);
				mVideoPlayerView.start();
			}
			else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utils.createOkBuilder(getResources().getString(R.string.message_video_not_present), getResources().getString(R.string.label_alert_dialog_title), getActivity()).show();
					}
				});
			}
		}
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
