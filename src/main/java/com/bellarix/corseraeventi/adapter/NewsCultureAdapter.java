/*
 * Displays news items in a list with a single layout. setModel copies the items. getView reuses or
 * inflates a news_item row whose three child views are kept in a ViewHolder tag. createNewsItem
 * then writes the date and description, and either starts an image load through the base class or
 * clears the photo. setModel must run before the list asks for a count, because mItems is created
 * there.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.model.NewsCultureModel.NewsCultureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing a date, a description and the photo for each news item, the photo loaded through
 * the ImageListAdapter base.
 */
public class NewsCultureAdapter extends ImageListAdapter {

	/**
	 * Null until the first setModel call; after that it is a private copy, empty for a null
	 * argument.
	 */
	private List<NewsCultureItem> mItems;

	public NewsCultureAdapter(Context context) {
		super(context);
	}

	public void setModel(List<NewsCultureItem> newsSet) {
		mItems = new ArrayList<NewsCultureItem>();
		if (newsSet != null) {
			mItems.addAll(newsSet);
		}
	}

	@Override
	public int getCount() {
		// Same result as mItems.size(), since a size is never negative.
		return mItems.size() > 0 ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflateView(position, convertView);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		NewsCultureItem news = (NewsCultureItem) getItem(position);
		// A null entry leaves a recycled row showing its previous item.
		if (news == null) {
            return view;
        }

		// Fill the ViewHolder
		createNewsItem(news, viewHolder);

		return view;
	}

	/**
	 * Fill the news item views with date, description and photo
	 */
	private ViewHolder createNewsItem(NewsCultureItem newsItem,
			ViewHolder viewHolder) {
		viewHolder.textViewNewsDate.setText(newsItem.getNewsDate());
		viewHolder.textViewNewsDescription
				.setText(newsItem.getNewsDescription());
		if (newsItem.isImageAvailable()) {
			display(newsItem.getImageUrl(), viewHolder.imageViewNews, null);
		} else {
			// On recycled rows, this clearing keeps the previous item's photo from staying
			// visible.
			viewHolder.imageViewNews.setImageDrawable(null);
		}

		// Returns the same holder that was passed in; getView does not use the result.
		return viewHolder;
	}

	private View inflateView(final int position, View convertView) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			int layout = R.layout.news_item;
			convertView = mInflater.inflate(layout, null);

			viewHolder.textViewNewsDate = (TextView) convertView
					.findViewById(R.id.textView_newsDate);
			viewHolder.textViewNewsDescription = (TextView) convertView
					.findViewById(R.id.textView_newsDescription);
			viewHolder.imageViewNews = (ImageView) convertView
					.findViewById(R.id.imageView_news);

			// The tag lets recycled rows skip the three findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Holds the row's views, looked up once per inflated row.
	 */
	public static class ViewHolder {
		public TextView textViewNewsDate;
		public TextView textViewNewsDescription;
		public ImageView imageViewNews;
	}

}
