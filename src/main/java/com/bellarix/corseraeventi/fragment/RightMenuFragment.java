/*
 * Supplies the right-hand share menu: three icons post the current item to Facebook, Twitter or
 * email, and a RightMenuActionManager drives the other menu actions. Callers pick a mode with
 * updateCurrentSection or updateCurrentArticle. Either one sets mCurrentArticleToShare and rebinds
 * all three icons to the section listeners or to the article listeners. Twitter and email sharing
 * may first fetch images asynchronously through ImageDownloadService or ShareUtils, then publish
 * from the callback. onCreateView must run before either update method, since both use the icons
 * and the action manager it creates.
 */
package com.bellarix.corseraeventi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.ArticleDetailBean;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.RightMenuActionManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.ShareUtils;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFragment extends BaseSharingFragment {

	public static final String TAG = LeftMenuFragment.class.getSimpleName();
	
	/**
	 * Created for each view in onCreateView, and told the current section or article before each
	 * of its update calls.
	 */
	private RightMenuActionManager mActionManager;

	private ImageView mImageViewTwitterIcon;
	private ImageView mImageViewFacebookIcon;
	private ImageView mImageViewEmailIcon;
	
	/**
	 * Item the share icons act on. updateCurrentSection sets it to the section's main article, or
	 * to null when there is none; updateCurrentArticle sets it to the looked-up article.
	 */
	private BaseArticleBean mCurrentArticleToShare;
	
	/**
	 * Callback through which ShareUtils.addEmailAttachments hands back the attachment URIs once
	 * they are ready.
	 */
	public interface OnEmailAttachementListener {
		public void onAttachmentReady(ArrayList<Uri> attachmentUris);
	}
	
	// ==================================================================================
    // 	CALLBACKS
	// ==================================================================================
	
	// Facebook or Twitter Post onClickListener
	View.OnClickListener mFacebookOnClickListenerForSection = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Null when the section has no main article, so the click does nothing.
			if (mCurrentArticleToShare == null)
				return;
			String facebookMessage = mCurrentArticleToShare.getFacebookMessageForSection();
			publishOnFacebook(facebookMessage);
		}
	};
	View.OnClickListener mFacebookOnClickListenerForArticle = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In article mode the article's Facebook text is used instead of the section's.
			String facebookMessage = mCurrentArticleToShare.getFacebookMessageForArticle();
			publishOnFacebook(facebookMessage);
		}
	};
	
	View.OnClickListener mTwitterOnClickListenerForSection = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if (mCurrentArticleToShare == null)
					return;
				String contentToShare = mCurrentArticleToShare.getTwitterPost();
				// In section mode the image is the item's own image URL; the article listener
				// takes the first image of the article detail instead.
				String imageUrl = mCurrentArticleToShare.getImageUrl();
				launchTwitterSharing(contentToShare, imageUrl);
		}
	};
	
	View.OnClickListener mTwitterOnClickListenerForArticle = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getArticleDetail throws when the detail is not loaded; the tweet is then dropped,
			// with only a debug log.
			try {
				String contentToShare = mCurrentArticleToShare.getTwitterPost();
				ArticleDetailBean articleDetail = mCurrentArticleToShare.getArticleDetail();
				String imageUrl = articleDetail.getFirstImageUrl();
				launchTwitterSharing(contentToShare, imageUrl);
			} catch (MissingArticleDetailException e) {
				Utils.debug(TAG, "missing article detail.");
			}
		}
	};
	
	/**
	 * Publishes a tweet, downloading the image first when one is given so that the tweet carries a
	 * local file path. Example: a non-empty imageUrl leads to publishOnTwitter(content,
	 * pathOfDownloadedFile) inside the download callback, while null or "" publishes at once with
	 * an empty path.
	 */
	private void launchTwitterSharing(final String contentToShare, String imageUrl) {
		if (Utils.isNotNullOrEmpty(imageUrl)) {
			ImageDownloadService.getInstance().downloadImage(imageUrl, new ImageDownloadServiceListener() {
				@Override
				public void downloadImagePerformed(String urlImageToShare, String filePathOfImageToShare) {
					publishOnTwitter(contentToShare, filePathOfImageToShare);
				}
			});
		} else {
			publishOnTwitter(contentToShare, "");
		}
	}
	
	
	// emailOnClickListener
	View.OnClickListener emailOnClickListenerForSection = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCurrentArticleToShare == null)
				return;
			// The dialog is shown before attachments are prepared, because that work can finish
			// later in a callback.
			showProgressDialog();
			final String subject = mCurrentArticleToShare.getEmailSubjectForSection();
			final String body = mCurrentArticleToShare.getEmailBodyForSection();
			// In section mode only one image is attached, the item's own.
			if (Utils.isNotNullOrEmpty( mCurrentArticleToShare.getImageUrl())) {
				List<String> urlImagesToShareViaMail = new ArrayList<String>();
				urlImagesToShareViaMail.add( mCurrentArticleToShare.getImageUrl());
				addEmailAttachements(subject, body, urlImagesToShareViaMail);
			} else {
				// With no image the mail goes out straight away, without attachments.
				shareViaEmail(subject, body, null);
			}
		}
	};
	
	View.OnClickListener emailOnClickListenerForArticle = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgressDialog();
			try {
				final String subject = mCurrentArticleToShare.getEmailSubjectForArticle();
				final String body = mCurrentArticleToShare.getEmailBodyForArticle();
				ArticleDetailBean articleDetail = mCurrentArticleToShare.getArticleDetail();
				// All of the article's image URLs are attached, copied into a new list that is
				// passed to ShareUtils.
				if (articleDetail.areImagesAvailable()) {
					List<String> urlImagesToShareViaMail = new ArrayList<String>();
					urlImagesToShareViaMail.addAll(articleDetail.getImageUrls());
					addEmailAttachements(subject, body, urlImagesToShareViaMail);
				} else {
					shareViaEmail(subject, body, null);
				}
			} catch (MissingArticleDetailException e) {
				Utils.debug(TAG, "missing article detail.");
				// Without this the dialog shown above would stay up, since no share follows.
				hideProgressDialog();
			}
		}
	};
    

	// ==================================================================================
	//	LIFECYCLE METHODS
	// ==================================================================================
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment returns it and the host
		// attaches it.
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_right_menu, container, false);
		
		mImageViewFacebookIcon = (ImageView) mContentView.findViewById(R.id.imageView_facebookIcon);
		mImageViewTwitterIcon = (ImageView) mContentView.findViewById(R.id.imageView_twitterIcon);
		mImageViewEmailIcon = (ImageView) mContentView.findViewById(R.id.imageView_emailIcon);
		
		// The action manager binds itself to the same inflated view that holds the share icons.
		mActionManager = new RightMenuActionManager();
		mActionManager.init(mContentView);
		
		return mContentView;
	}
    
    /**
     * If the section has no main article (yet), there is nothing to share: the share icons do
     * nothing, while the menu actions still switch to the section.
     */
    public void updateCurrentSection(String sectionToShow) {
    	Utils.debug(TAG, "updating right menu with section id: " + sectionToShow);
    	BaseSectionBean currentSection = DataManager.getInstance().getSectionBeanFrom(sectionToShow);
    	try {
			mCurrentArticleToShare = currentSection.getMainArticle();
		} catch (MissingSectionDetailsException e) {
			Utils.debug(TAG, "missing main article");
			mCurrentArticleToShare = null;
		}
    	updateRightMenuWith(currentSection);
    }
    
    /**
     * Section mode. The section is handed to the action manager before its update calls, which
     * read it. The icons are then rebound to the section listeners, which tolerate a null article.
     */
    private void updateRightMenuWith(BaseSectionBean currentSection) {
    	mActionManager.setCurrentSection(currentSection);
    	mActionManager.updateFavouritesItemForSection(getActivity());
    	mActionManager.updateContactItemForSection(getActivity());
    	// Unlike the other items, the map action also receives the fragment's handler.
    	mActionManager.updateShowOnMapItemForSection(getActivity(), mHandler);
    	mActionManager.updateCalendarItemForSection(getActivity());
    	mImageViewTwitterIcon.setOnClickListener(mTwitterOnClickListenerForSection);
    	mImageViewFacebookIcon.setOnClickListener(mFacebookOnClickListenerForSection);
    	mImageViewEmailIcon.setOnClickListener(emailOnClickListenerForSection);
    }
    
    public void updateCurrentArticle(String articleToShow) {
    	Utils.debug(TAG, "updating right menu with article id: " + articleToShow);
    	// The bean is stored before the menu refresh so that the article listeners act on it.
    	mCurrentArticleToShare = DataManager.getInstance().getArticleBeanFrom(articleToShow);
    	updateRightMenuWith(mCurrentArticleToShare);
    }
    
    /**
     * Article mode mirrors the section overload: the article goes to the action manager first,
     * then each menu item is refreshed and the icons switch to the article listeners.
     */
    private void updateRightMenuWith(BaseArticleBean currentArticle) {
    	mActionManager.setCurrentArticle(currentArticle);
    	mActionManager.updateFavouritesItemForArticle(getActivity());
    	mActionManager.updateContactItemForArticle(getActivity());
    	mActionManager.updateShowOnMapItemForArticle(getActivity(), mHandler);
    	mActionManager.updateCalendarItemForArticle(getActivity());
    	mImageViewTwitterIcon.setOnClickListener(mTwitterOnClickListenerForArticle);
    	mImageViewFacebookIcon.setOnClickListener(mFacebookOnClickListenerForArticle);
    	mImageViewEmailIcon.setOnClickListener(emailOnClickListenerForArticle);
    }
    
    /**
     * ShareUtils turns the image URLs into attachment URIs, and the mail is sent from its callback
     * with the captured subject and body.
     */
    private void addEmailAttachements(final String subject, final String body, List<String> urlImagesToShare) {
    	ShareUtils.addEmailAttachments(getActivity(), urlImagesToShare, new OnEmailAttachementListener() {
			@Override
			public void onAttachmentReady(ArrayList<Uri> attachmentUris) {
				shareViaEmail(subject, body, attachmentUris);
			}
		});
    }
    
    /**
     * Posted through mHandler instead of calling mBridge directly, so the bridge call runs on the
     * handler's thread.
     */
    private void showProgressDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBridge.showTranslucentProgressDialog();
			}
		});
	}
    
    /**
     * Posted on the same handler as showProgressDialog, so show and hide requests run in the order
     * they were posted.
     */
    private void hideProgressDialog() {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBridge.hideTranslucentProgressDialog();
			}
		});
    }
}
