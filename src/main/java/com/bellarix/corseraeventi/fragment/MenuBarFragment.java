/*
 * Drives the app's top bar: left and right buttons that forward to the bridge's menu toggles, a
 * title area that switches between an image and a text, and a rotating "ultimora" news ticker.
 * Views are looked up in onCreateView and listeners and animations are wired in onActivityCreated,
 * so the public methods rely on both having run. The ticker starts in showUltimoraContainer, which
 * resets state and requests the feed from NetworkService. On download the items are stored in
 * DataManager and copied into mUltimoraNews. loadCurrentNews then shows one item and schedules
 * mUltimoraSlideshow, which advances the index and plays the move animation, whose end calls
 * loadCurrentNews again, so the loop runs until the list is empty.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.UltimoraModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.widget.MenuBarContainer;

import java.util.ArrayList;
import java.util.List;

public class MenuBarFragment extends BaseFragment {

	public static final String TAG = "MenuBarFragment";
	private RelativeLayout mLeftButtonContainer;
	private RelativeLayout mRightButtonContainer;
	private ImageView mImageViewRightIconMenu;
	private ImageView mImageViewBarTitle;
	private MenuBarContainer mMenuBarContainer;
	private TextView mTextViewHeader;
	private LinearLayout mUltimoraContainer;
	private TextView mTextViewUltimoraNews;
	/**
	 * Played on the ticker text between items; its end listener is what loads the next item.
	 */
	Animation mUltimoraAnimMove;
	private List<UltimoraModel.UltimoraItem> mUltimoraNews = new ArrayList<UltimoraModel.UltimoraItem>();
	/**
	 * Index into mUltimoraNews of the item on screen, also handed to the detail screen when the
	 * ticker is tapped.
	 */
	private int mPosOfCurrentNews;
	Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// By now mUltimoraSlideshow has already advanced mPosOfCurrentNews, so this shows the next
		// item and schedules the following step.
		public void onAnimationEnd(Animation animation) {
			loadCurrentNews();
		}
	};
	Animation mMenuBarContainerShowAnim;
	View.OnClickListener mUltimoraContainerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mBridge.switchToUltimoraDetail(mPosOfCurrentNews);
		}
	};
	NetworkServiceListener mUltimoraServiceListener = new NetworkServiceListener() {

		@Override
		public void ultimoraFeedDownloaded(UltimoraModel model) {
			super.ultimoraFeedDownloaded(model);
			// The feed is stored in DataManager before the ticker is filled from the same model.
			DataManager.getInstance().updateData(model);
			loadNewsInTopBar(model.getAllNews());
		}

		@Override
		public void generalError(Exception e) {
			super.generalError(e);
			notifyErrorInUltimoraDownloading();
		}

		@Override
		public void generalError(int statusCode) {
			super.generalError(statusCode);
			notifyErrorInUltimoraDownloading();
		}

		// The error text goes through mHandler like the other ticker updates, replacing whatever
		// item was shown.
		private void notifyErrorInUltimoraDownloading() {
			final String errorMessage = getResources().getString(
					R.string.message_ultimora_error);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mTextViewUltimoraNews.setText(errorMessage);
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(
				R.layout.fragment_menu_bar, container, false);
		mMenuBarContainer = (MenuBarContainer) mContentView
				.findViewById(R.id.topBarContainer);
		mUltimoraContainer = (LinearLayout) mContentView
				.findViewById(R.id.container_ultimora);
		mTextViewUltimoraNews = (TextView) mContentView
				.findViewById(R.id.textView_ultimora);
		mLeftButtonContainer = (RelativeLayout) mContentView
				.findViewById(R.id.left_button_container);
		mRightButtonContainer = (RelativeLayout) mContentView
				.findViewById(R.id.right_button_container);
		mImageViewRightIconMenu = (ImageView) mContentView
				.findViewById(R.id.imageView_rightMenu);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupButtons();
		mUltimoraContainer.setOnClickListener(mUltimoraContainerListener);
		mUltimoraAnimMove = AnimationUtils.loadAnimation(getActivity(),
				R.anim.move);
		mMenuBarContainerShowAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.move_down_fast);
		// Without this listener the ticker would stop after the first animation, since nothing
		// else calls loadCurrentNews again.
		mUltimoraAnimMove.setAnimationListener(mAnimListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPosOfCurrentNews is not reset here; loadCurrentNews's bounds check then shows nothing
		// until a new feed refills the list.
		mUltimoraNews.clear();
	}

	private void setupButtons() {
		mLeftButtonContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mBridge.toggleLeftMenu();
			}
		});
		mRightButtonContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mBridge.toggleRightMenu();
			}
		});
	}

	public void showRightMenuIcon(boolean show) {
		if (show) {
			mRightButtonContainer.setVisibility(View.VISIBLE);
			mImageViewRightIconMenu.setImageResource(R.drawable.icon_menu_dx);
			// The button opens the right menu again after a screen (other apps detail) replaced it.
			setupButtons();
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			mRightButtonContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void showLeftMenuIcon(boolean show) {
		if (show) {
			mLeftButtonContainer.setVisibility(View.VISIBLE);
		} else {
			mLeftButtonContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Display the text view and hide the image used in the top of the
	 * application
	 */
	public void showTextTitleHideImage(final String title) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mImageViewBarTitle = (ImageView) mContentView
						.findViewById(R.id.imageView_barTitle);
				mImageViewBarTitle.setVisibility(View.GONE);
				mTextViewHeader = (TextView) mContentView
						.findViewById(R.id.text_view_barTitleProfile);
				mTextViewHeader.setVisibility(View.VISIBLE);
				mTextViewHeader.setText(title);
			}
		});
	}

	/**
	 * Display the image and hide the text view used in the top of the
	 * application
	 */
	public void showImageHideText() {
		mTextViewHeader = (TextView) mContentView
				.findViewById(R.id.text_view_barTitleProfile);
		mTextViewHeader.setVisibility(View.GONE);
		mImageViewBarTitle = (ImageView) mContentView
				.findViewById(R.id.imageView_barTitle);
		mImageViewBarTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * The reset runs whether showing or hiding, so a pending slideshow step is cancelled either
	 * way; the feed is fetched only when showing, and the show animation always plays.
	 */
	public void showUltimoraContainer(boolean show) {
		initUltimoraModule();
		if (show) {
			mUltimoraContainer.setVisibility(View.VISIBLE);
			manageUltimora();
		} else {
			mUltimoraContainer.setVisibility(View.GONE);
		}
		startShowAnimation(mMenuBarContainerShowAnim);
	}

	private void initUltimoraModule() {
		// The slideshow step was posted with postDelayed on this TextView, so it must be removed
		// from the same view to cancel it.
		mTextViewUltimoraNews.removeCallbacks(mUltimoraSlideshow);
		mUltimoraNews.clear();
		mPosOfCurrentNews = 0;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mTextViewUltimoraNews.setText("");
			}
		});
	}

	private void manageUltimora() {
		NetworkService.getInstance().getUltimoraFeed(mUltimoraServiceListener);
	}

	private void loadNewsInTopBar(List<UltimoraModel.UltimoraItem> allNews) {
		// Appends, relying on initUltimoraModule having cleared the list before the request.
		mUltimoraNews.addAll(allNews);
		mPosOfCurrentNews = 0;
		loadCurrentNews();
	}

	private void loadCurrentNews() {
		// On an empty list nothing is shown and no next step is scheduled, which stops the ticker.
		if (mPosOfCurrentNews < mUltimoraNews.size()) {

			UltimoraModel.UltimoraItem currentNews = mUltimoraNews.get(mPosOfCurrentNews);
			final Spanned newsToShow = currentNews.getNewsForSlideshow();

			mHandler.post(new Runnable() {
				public void run() {
					if (mTextViewUltimoraNews != null) {
						mTextViewUltimoraNews.setText(newsToShow);
						// Each item stays on screen for 3000 ms before the slideshow advances.
						mTextViewUltimoraNews.postDelayed(mUltimoraSlideshow,
								3000);
					}
				}
			});
		}
	}

	private Runnable mUltimoraSlideshow = new Runnable() {

		public void run() {
			// Wraps around: with 3 items, index 2 becomes 3, which is reset to 0.
			mPosOfCurrentNews++;
			if (mPosOfCurrentNews >= mUltimoraNews.size()) {
				mPosOfCurrentNews = 0; // ritorno al primo
			}
			// The next text is not set here; it appears when this animation ends and mAnimListener
			// calls loadCurrentNews.
			mTextViewUltimoraNews.startAnimation(mUltimoraAnimMove);
		}
	};

	public void setRightIconMenu(int resource) {
		mImageViewRightIconMenu.setImageResource(resource);
	}

	/**
	 * Replaces the listener from setupButtons until showRightMenuIcon(true) installs it again.
	 */
	public void setRightIconMenuClickListener(View.OnClickListener listener) {
		mRightButtonContainer.setOnClickListener(listener);
	}

	public void startHideAnimation(Animation anim) {
		// Hide and show differ only in which MenuBarContainer call precedes the shared animation.
		mMenuBarContainer.startInterceptingTouchEvent();
		startAnimation(anim);
	}

	public void startShowAnimation(Animation anim) {
		mMenuBarContainer.stopInterceptingTouchEvent();
		startAnimation(anim);
	}

	private void startAnimation(Animation anim) {
		mMenuBarContainer.startAnimation(anim);
	}
}
