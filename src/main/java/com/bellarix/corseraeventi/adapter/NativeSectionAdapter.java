/*
 * Lists articles using two view types: type 0 for rows whose article has an image and type 1 for
 * rows without. Both types are inflated from the same layout. getView renders the title and
 * subtitle as HTML and starts an image load through the ImageListAdapter base when an image is
 * available. It then passes the calendar, map and favourites icons and their containers, along
 * with the article, to the singleton action helpers. inflateView looks child views up once per new
 * row; on reuse, it clears the old bitmap of type 0 rows.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.CalendarAction;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.MapAction;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for articles (BaseArticleBean), with image, title,
 * description and calendar, map and favourites actions.
 */
public class NativeSectionAdapter extends ImageListAdapter {

	/**
	 * Never null. The two-argument constructor and setBeans copy into it, so later changes to the
	 * caller's list do not affect the rows.
	 */
	private List<BaseArticleBean> mBeans = new ArrayList<BaseArticleBean>();;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public NativeSectionAdapter(Context context) {

		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param news
	 */
	public NativeSectionAdapter(Context context, List<BaseArticleBean> news) {

		super(context);

		if (news != null) {
			// A null list here simply leaves the adapter empty.
			mBeans.addAll(news);
		}

	}

	/**
	 * @param news
	 */
	public void setBeans(List<BaseArticleBean> news) {
		// Set models to listNews
		mBeans.clear();
		// addAll needs a non-null list; by the time it runs, the old beans are already cleared.
		mBeans.addAll(news);
	}

	public void removeBeans() {
		// Leaves getCount at 0; no change notification is sent here.
		mBeans.clear();
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		// Same result as mBeans.size(), since a size is never negative.
		return mBeans.size() > 0 ? mBeans.size() : 0;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public BaseArticleBean getItem(int position) {

		// Throws IndexOutOfBoundsException for a position outside the list.
		return mBeans.get(position);

	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int res = 0;
		BaseArticleBean n = getItem(position);
		// A row with an image is type 0; a row without one, or with a null entry, is type 1. The
		// list only recycles a view into a position of the same type, so inflateView's image reset
		// only meets rows that will load an image.
		if ((n != null) && (n.isImageAvailable())) {
			res = 0;
		} else {
			res = 1;
		}
		return res;
	}

	@Override
	public int getViewTypeCount() {

		// Must cover the two values getItemViewType returns, 0 and 1.
		return 2;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflateView(position, convertView);
		ViewHolder viewholder = (ViewHolder) view.getTag();

		BaseArticleBean n = getItem(position);
		if (n != null) {
			// Set title
			if (Utils.isNotNullOrEmpty(n.getTitle())) {
				// HTML in the title is rendered as styled text, so markup in the data is not shown
				// literally.
				viewholder.getTextViewItemTitle().setText(
						Html.fromHtml(n.getTitle()));
			} else {
				// The title is cleared so a recycled row does not show the previous article's.
				viewholder.getTextViewItemTitle().setText("");
			}

			// Set images
			if (n.isImageAvailable()) {
				// With a null default drawable, the image view stays blank until the cached or
				// downloaded bitmap is set. Type 1 rows skip this step.
				display(n.getImageUrl(), viewholder.getItemImage(), null);
			}

			// Set Description
			if (Utils.isNotNullOrEmpty(n.getSubtitle())) {
				viewholder.getTextViewItemDesc().setText(Html.fromHtml(n.getSubtitle()));
			} else {
				// Cleared like the title, so a reused row shows no description from its previous
				// article.
				viewholder.getTextViewItemDesc().setText("");
			}

			// Runs for every non-null article. Each action helper receives the icon, its container
			// and the article, and decides what those views show.
			CalendarAction.getInstance().setActionForArticle(
					mContext, viewholder.getIconAddToCalendar(),
					viewholder.getContainerIconCalendar(), n);


      MapAction.getInstance().setAction(mContext,
      viewholder.getIconShowOnMap(),
      viewholder.getContainerIconMap(), n);
      FavouritesAction.getInstance().setIconForArticle(
      viewholder.getIconAddToFavourites(),
      viewholder.getContainerIconFavourites(), n);
		}

		return view;
	}

	/**
	 * The position is used only to pick the type-specific reset for a recycled row.
	 */
	private View inflateView(final int position, View convertView) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Both view types use this layout; they differ only in how a reused row is reset.
			int layout = R.layout.article_list_item_with_image;
			convertView = mInflater.inflate(layout, null);

			viewholder.setItemImage((ImageView) convertView
					.findViewById(R.id.imageView_item));
			viewholder.setTextViewItemTitle((TextView) convertView
					.findViewById(R.id.textView_itemTitle));
			viewholder.setTextViewItemDesc((TextView) convertView
					.findViewById(R.id.textView_itemDesc));
			viewholder.setIconShowOnMap((ImageView) convertView
					.findViewById(R.id.imageView_showOnMap));
			viewholder.setIconAddToCalendar((ImageView) convertView
					.findViewById(R.id.imageView_add_to_calendar));
			viewholder
					.setIconAddToFavourites((ImageView) convertView
							.findViewById(R.id.imageView_addToFavourites));
			viewholder.setContainerIconCalendar(convertView
					.findViewById(R.id.container_iconCalendar));
			viewholder.setContainerIconMap(convertView
					.findViewById(R.id.container_iconMap));
			viewholder.setContainerIconFavourites(convertView
					.findViewById(R.id.container_iconFavourites));

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

			// reset
			if (getItemViewType(position) == 0) {
				// Type 0 rows are about to receive a new image, so the bitmap from the row's
				// previous article is dropped first.
				viewholder.getItemImage().setImageBitmap(null);
			}
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated view.
	 */
	public static class ViewHolder {

		ImageView itemImage = null;
		TextView textViewItemTitle = null;
		TextView textViewItemDesc = null;
		View containerIconMap;
		View containerIconCalendar;
		View containerIconFavourites;
		ImageView iconShowOnMap;
		ImageView iconAddToCalendar;
		ImageView iconAddToFavourites;

		/**
		 * @return the itemImage
		 */
		public ImageView getItemImage() {

			return itemImage;
		}

		/**
		 * @param itemImage
		 *            the itemImage to set
		 */
		public void setItemImage(ImageView itemImage) {

			this.itemImage = itemImage;
		}

		/**
		 * @return the textViewItemTitle
		 */
		public TextView getTextViewItemTitle() {
			return textViewItemTitle;
		}

		/**
		 * @param itemText
		 *            the textViewItemTitle to set
		 */
		public void setTextViewItemTitle(TextView itemText) {
			this.textViewItemTitle = itemText;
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
		 * @return the containerIconMap
		 */
		public View getContainerIconMap() {
			return containerIconMap;
		}

		/**
		 * @param container
		 *            the containerIconMap to set
		 */
		public void setContainerIconMap(View container) {
			containerIconMap = container;
		}

		/**
		 * @return the containerIconCalendar
		 */
		public View getContainerIconCalendar() {
			return containerIconCalendar;
		}

		/**
		 * @param container
		 *            the containerIconCalendar to set
		 */
		public void setContainerIconCalendar(View container) {
			containerIconCalendar = container;
		}

		/**
		 * @return the containerIconFavourites
		 */
		public View getContainerIconFavourites() {
			return containerIconFavourites;
		}

		/**
		 * @param container
		 *            the containerIconFavourites to set
		 */
		public void setContainerIconFavourites(View container) {
			containerIconFavourites = container;
		}

		/**
		 * @return the iconShowOnMap
		 */
		public ImageView getIconShowOnMap() {
			return iconShowOnMap;
		}

		/**
		 * @param iconShowOnMap
		 *            the iconShowOnMap to set
		 */
		public void setIconShowOnMap(ImageView iconShowOnMap) {
			this.iconShowOnMap = iconShowOnMap;
		}

		/**
		 * @return the iconAddToCalendar
		 */
		public ImageView getIconAddToCalendar() {
			return iconAddToCalendar;
		}

		/**
		 * @param iconAddToCalendar
		 *            the iconAddToCalendar to set
		 */
		public void setIconAddToCalendar(ImageView iconAddToCalendar) {
			this.iconAddToCalendar = iconAddToCalendar;
		}

		/**
		 * @return the iconAddToFavourites
		 */
		public ImageView getIconAddToFavourites() {
			return iconAddToFavourites;
		}

		/**
		 * @param iconAddToFavourites
		 *            the iconAddToFavourites to set
		 */
		public void setIconAddToFavourites(ImageView iconAddToFavourites) {
			this.iconAddToFavourites = iconAddToFavourites;
		}

	}

}
