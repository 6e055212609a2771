/*
 * Shows a list of sections, one row per BaseSectionBean. setModel copies the caller's list.
 * getView gets a row from inflateView, which inflates the layout once per new row and keeps its
 * child views in a ViewHolder stored as the view's tag. It then passes that holder and the section
 * to SectionItemFactory and asks the ImageListAdapter base to load the section image at a fixed
 * size. setModel must run before the list asks for a count, because mSections is only created
 * there.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.factories.SectionItemFactory;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses a single view type; images go through the base class display, which keeps decoded bitmaps
 * in a memory cache owned by this adapter instance.
 */
public class GeneralSectionAdapter extends ImageListAdapter {

	/**
	 * This is a private copy of the sections, so later changes to the caller's list do not reach
	 * the rows. It is null until the first setModel call.
	 */
	private List<BaseSectionBean> mSections;
	/**
	 * These are the image sizes from 90 and 60 units passed through Utils.dip2Pixels. They go to
	 * display, where they become part of the cache key and are handed to the decoder.
	 */
	private int mReqWidth;
	private int mReqHeight;

    public GeneralSectionAdapter(Context context) {
		super(context);

		mReqWidth = (int) Utils.dip2Pixels(context, 90);
		mReqHeight = (int) Utils.dip2Pixels(context, 60);
	}

	/**
	 * Replaces the whole model; a null argument leaves an empty list, so getCount returns 0. No
	 * change notification is sent here, so the rows only redraw when the list is told the data
	 * changed.
	 */
	public void setModel(List<BaseSectionBean> sections) {
		mSections = new ArrayList<BaseSectionBean>();
		if (sections != null) {
			mSections.addAll(sections);
		}
	}

	@Override
	public int getCount() {

		// Same result as mSections.size(), since a size is never negative.
		return mSections.size() > 0 ? mSections.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list; returns the stored
		// entry itself.
		return mSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Only one layout is used, so the list may hand any recycled row to any position.
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// On both new and recycled views, the tag set in inflateView holds this row's ViewHolder.
		View view = inflateView(position, convertView);
		ViewHolder viewholder = (ViewHolder) view.getTag();

		BaseSectionBean section = (BaseSectionBean) getItem(position);
		// A null entry, which setModel copies through, leaves the row as inflateView prepared it,
		// still holding whatever a recycled row last showed.
		if (section == null) {
            return view;
        }

		// Get new ViewHolder
		viewholder = SectionItemFactory.getInstance()
                .createSectionItem(this.mContext, section, viewholder);

		// Set images
		if (section.isImageAvailable()) {
            // Uses the image view of the holder returned by SectionItemFactory. When no image is
            // available, nothing in this method touches imageViewItem.
            display(section.getImageUrl(), viewholder.imageViewItem, null, mReqWidth, mReqHeight);
        }

		return view;
	}

	/**
	 * A null convertView means inflating section_list_item_with_image and looking each child up
	 * once; otherwise the holder is read back from the tag. The position is not used. With a null
	 * parent, the inflated root's layout params are not applied against a parent.
	 */
	private View inflateView(final int position, View convertView) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			int layout = R.layout.section_list_item_with_image;
			convertView = mInflater.inflate(layout, null);

			viewholder.setTextViewEventStatus((TextView) convertView
					.findViewById(R.id.textView_eventStatus));
			viewholder.setTextViewEventDate((TextView) convertView
					.findViewById(R.id.textView_eventDate));
			viewholder.setTextViewItemTitle((TextView) convertView
					.findViewById(R.id.textView_itemTitle));
			viewholder.setTextViewItemDesc((TextView) convertView
					.findViewById(R.id.textView_itemDesc));
			viewholder.setImageViewItem((ImageView) convertView
					.findViewById(R.id.imageView_item));
			viewholder.setImageViewShowOnMap((ImageView) convertView
					.findViewById(R.id.imageView_showOnMap));
			viewholder.setContainerIconFavourites(convertView
					.findViewById(R.id.container_iconFavourites));
			viewholder.setContainerIconMap(convertView
					.findViewById(R.id.container_iconMap));
			viewholder.setContainerIconCalendar(convertView
					.findViewById(R.id.container_iconCalendar));
			viewholder.setImageViewAddToCalendar((ImageView) convertView
					.findViewById(R.id.imageView_addToCalendar));
			viewholder
					.setImageViewAddToFavourites((ImageView) convertView
							.findViewById(R.id.imageView_addToFavourites));
			viewholder
					.setContainerItemContent((ViewGroup) convertView
							.findViewById(R.id.container_itemContent));

			// Storing the holder as the tag lets later calls skip findViewById, and lets getView
			// read the holder back.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Not used for sections
		viewholder.getImageViewShowOnMap().setVisibility(View.GONE);
		viewholder.getImageViewAddToCalendar().setVisibility(View.GONE);
		viewholder.getImageViewAddToFavourites().setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated view. The fields are
	 * package-visible and also reachable through the accessors below.
	 */
	public static class ViewHolder {

		TextView textViewEventStatus;
		TextView textViewEventDate;
		TextView textViewItemTitle;
		TextView textViewItemDesc;
		ImageView imageViewItem;
		ImageView imageViewShowOnMap;
		ImageView imageViewAddToCalendar;
		ImageView imageViewAddToFavourites;
		ViewGroup containerItemContent;

		View containerIconMap;
		View containerIconCalendar;
		View containerIconFavourites;

		/**
		 * @return the textViewEventStatus
		 */
		public TextView getTextViewEventStatus() {
			return textViewEventStatus;
		}

		/**
		 * @param textViewEventStatus
		 *            the textViewEventStatus to set
		 */
		public void setTextViewEventStatus(TextView textViewEventStatus) {
			this.textViewEventStatus = textViewEventStatus;
		}

		/**
		 * @return the textViewEventDate
		 */
		public TextView getTextViewEventDate() {
			return textViewEventDate;
		}

		/**
		 * @param textViewEventDate
		 *            the textViewEventDate to set
		 */
		public void setTextViewEventDate(TextView textViewEventDate) {
			this.textViewEventDate = textViewEventDate;
		}

		/**
		 * @return the textViewItemTitle
		 */
		public TextView getTextViewItemTitle() {
			return textViewItemTitle;
		}

		/**
		 * @param textViewItemTitle
		 *            the textViewItemTitle to set
		 */
		public void setTextViewItemTitle(TextView textViewItemTitle) {
			this.textViewItemTitle = textViewItemTitle;
		}

		/**
		 * @return the textViewItemDesc
		 */
		public TextView getTextViewItemDesc() {
			return textViewItemDesc;
		}

		/**
		 * @param textViewItemDesc
		 *            the textViewItemDesc to set
		 */
		public void setTextViewItemDesc(TextView textViewItemDesc) {
			this.textViewItemDesc = textViewItemDesc;
		}

		/**
		 * @return the imageViewItem
		 */
		public ImageView getImageViewItem() {
			return imageViewItem;
		}

		/**
		 * @param imageViewItem
		 *            the imageViewItem to set
		 */
		public void setImageViewItem(ImageView imageViewItem) {
			this.imageViewItem = imageViewItem;
		}

		/**
		 * @return the imageViewShowOnMap
		 */
		public ImageView getImageViewShowOnMap() {
			return imageViewShowOnMap;
		}

		/**
		 * @param imageViewShowOnMap
		 *            the imageViewShowOnMap to set
		 */
		public void setImageViewShowOnMap(ImageView imageViewShowOnMap) {
			this.imageViewShowOnMap = imageViewShowOnMap;
		}

		/**
		 * @return the imageViewAddToCalendar
		 */
		public ImageView getImageViewAddToCalendar() {
			return imageViewAddToCalendar;
		}

		/**
		 * @param imageViewAddToCalendar
		 *            the imageViewAddToCalendar to set
		 */
		public void setImageViewAddToCalendar(ImageView imageViewAddToCalendar) {
			this.imageViewAddToCalendar = imageViewAddToCalendar;
		}

		/**
		 * @return the imageViewAddToFavourites
		 */
		public ImageView getImageViewAddToFavourites() {
			return imageViewAddToFavourites;
		}

		/**
		 * @param imageViewAddToFavourites
		 *            the imageViewAddToFavourites to set
		 */
		public void setImageViewAddToFavourites(
				ImageView imageViewAddToFavourites) {
			this.imageViewAddToFavourites = imageViewAddToFavourites;
		}

		/**
		 * @return the containerItemContent
		 */
		public ViewGroup getContainerItemContent() {
			return containerItemContent;
		}

		/**
		 * @param containerItemContent
		 *            the containerItemContent to set
		 */
		public void setContainerItemContent(ViewGroup containerItemContent) {
			this.containerItemContent = containerItemContent;
		}

		/**
		 * @return the containerIconMap
		 */
		public View getContainerIconMap() {
			return containerIconMap;
		}

		/**
		 * @param containerIconMap
		 *            the containerIconMap to set
		 */
		public void setContainerIconMap(View containerIconMap) {
			this.containerIconMap = containerIconMap;
		}

		/**
		 * @return the containerIconCalendar
		 */
		public View getContainerIconCalendar() {
			return containerIconCalendar;
		}

		/**
		 * @param containerIconCalendar
		 *            the containerIconCalendar to set
		 */
		public void setContainerIconCalendar(View containerIconCalendar) {
			this.containerIconCalendar = containerIconCalendar;
		}

		/**
		 * @return the containerIconFavourites
		 */
		public View getContainerIconFavourites() {
			return containerIconFavourites;
		}

		/**
		 * @param containerIconFavourites
		 *            the containerIconFavourites to set
		 */
		public void setContainerIconFavourites(View containerIconFavourites) {
			this.containerIconFavourites = containerIconFavourites;
		}

	}

}
