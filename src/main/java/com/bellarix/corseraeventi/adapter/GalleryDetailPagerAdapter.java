/*
 * Pages through a gallery whose items are the video preview URLs followed by the image URLs, each
 * page an inflated view with a zoomable image and a play icon. Pages whose index is below the
 * video count show the icon, which asks the host through Bridge to play the video at the same
 * index. setPrimaryItem tracks the shown page, resets the zoom of the page being left and tells
 * the listener. When captions are available, tapping any image toggles one caption layout.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.util.Utils;
import com.bellarix.corseraeventi.widget.GalleryDetailViewPager;
import com.bellarix.corseraeventi.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailPagerAdapter extends ImagePagerAdapter {

	/**
	 * On image change listener.
	 */
	public interface OnItemChangeListener {

		/**
		 * On image change.
		 * 
		 * @param currentPosition
		 *            the image index
		 */
		public void onItemChange(int currentPosition);
	}

	/** The m images. */
	protected final List<String> mImages;

	/** The m videos. */
	protected final List<String> mVideos;

	/** The m videos previews. */
	protected final List<String> mVideoPreviews;

	/** The m all items to show. */
	protected final List<String> mAllItemsToShow;

	/** The position of last video. */
	protected int mPositionOfLastVideo;

	/** The m context. */
	protected final Context mContext;

	/** The m on image change listener. */
	protected OnItemChangeListener mOnItemChangeListener;

	/** The m current position. */
	protected int mCurrentPosition = -1;

	private View mCaptionLayout;
	private boolean mIsCaptionAvailable;
	/**
	 * This is one flag for all pages, so a tap on any page flips the same caption layout. It
	 * starts hidden.
	 */
	private boolean mIsCaptionVisible = false;

	/**
	 * The context must be a FragmentActivity that implements Bridge. Previews and videos pair by
	 * index: with 2 videos and 3 images there are 5 pages, where positions 0 and 1 play videos and
	 * positions 2 to 4 are images.
	 */
	public GalleryDetailPagerAdapter(Context context, List<String> images,
			List<String> videoPreviews, List<String> videos) {
		super(context);
		mImages = images;
		mVideoPreviews = videoPreviews;
		mVideos = videos;
		mPositionOfLastVideo = videos.size();
		mContext = context;
		mAllItemsToShow = new ArrayList<String>();
		mAllItemsToShow.addAll(videoPreviews);
		mAllItemsToShow.addAll(images);
	}

	/**
	 * Call this before pages are built, because manageCaption reads the flag as each page is
	 * created. A caption layout must be given whenever the flag is true.
	 */
	public void setCaptionParameters(boolean isCaptionAvailable,
			View captionLayout) {
		this.mIsCaptionAvailable = isCaptionAvailable;
		this.mCaptionLayout = captionLayout;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this repeatedly for the same page, so the reset and the listener run
		// only on a change. Starting at -1 makes the first call count. The container must be a
		// GalleryDetailViewPager.
		if (mCurrentPosition != position) {
			GalleryDetailViewPager galleryContainer = (GalleryDetailViewPager) container;
			if (galleryContainer.getCurrentView() != null) {
				galleryContainer.getCurrentView().resetScale();
			}
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(mCurrentPosition);
			}

			TouchImageView currentImageView = (TouchImageView) ((View) object)
					.findViewById(R.id.imageView_gallery_item);
			galleryContainer.setCurrentView(currentImageView);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		View viewItem = ((FragmentActivity) mContext).getLayoutInflater()
				.inflate(R.layout.gallery_view_pager_item, null);
		ImageView touchableView = (ImageView) viewItem
				.findViewById(R.id.imageView_gallery_item);
		ImageView playerIcon = (ImageView) viewItem
				.findViewById(R.id.imageView_player_item);
		// Passes the item's URL, the image view and the ico_logo_header drawable to display.
		display(mAllItemsToShow.get(position), touchableView,
				R.drawable.ico_logo_header);
		manageVideos(playerIcon, position);
		manageCaption(touchableView, position);
		// The page view itself is the key object that isViewFromObject and destroyItem compare
		// against.
		collection.addView(viewItem, 0);
		return viewItem;
	}

	private void manageCaption(ImageView imageView, int position) {

		if (mIsCaptionAvailable) {
			imageView.setOnClickListener(onImageClickListener);
		}
	}

	/**
	 * Manage videos.
	 * 
	 * @param position
	 *            the position
	 * @param playerButton
	 *            the player button
	 */
	private void manageVideos(ImageView playerButton, final int position) {
		// mPositionOfLastVideo is the video count and serves as an exclusive end: with 2 videos,
		// positions 0 and 1 show the icon.
		if (mPositionOfLastVideo > 0 && position < mPositionOfLastVideo) {
			playerButton.setVisibility(View.VISIBLE);
			playerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.debug(TAG, "avvio il video!");
					((Bridge) mContext).switchToVideo(mVideos.get(position));
				}
			});
		} else {
			// INVISIBLE keeps the icon's space in the layout, and clearing the listener means no
			// tap reaches switchToVideo.
			playerButton.setVisibility(View.INVISIBLE);
			playerButton.setOnClickListener(null);
		}
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return mAllItemsToShow.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * Gets the current position.
	 * 
	 * @return the current position
	 */
	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * Sets the on image change listener.
	 * 
	 * @param onImageChangeListener
	 *            the new on image change listener
	 */
	public void setOnItemChangeListener(
			OnItemChangeListener onImageChangeListener) {
		this.mOnItemChangeListener = onImageChangeListener;
	}

	private View.OnClickListener onImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mIsCaptionVisible = !mIsCaptionVisible;
					if (mIsCaptionVisible) {
						mCaptionLayout.setVisibility(View.VISIBLE);
					} else {
						mCaptionLayout.setVisibility(View.GONE);
					}
				}
			});

		}
	};
}
