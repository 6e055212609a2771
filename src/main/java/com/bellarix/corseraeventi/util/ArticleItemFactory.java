/*
 * Builds or refills one article row in a list: it either inflates a fresh layout or takes the
 * widgets from an existing adapter holder, then shows the title and subtitle and wires the
 * calendar, favourites and map icons. Both createArticleItem overloads run the same two steps: an
 * initializeViews overload stores the row's widgets in the instance fields, then populateFields
 * reads those fields. The single shared instance keeps these fields between calls, so every
 * populate has to follow its own initializeViews.
 */
package com.bellarix.corseraeventi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.CalendarAction;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.MapAction;
import com.bellarix.corseraeventi.adapter.NativeSectionAdapter;
import com.bellarix.corseraeventi.bean.BaseArticleBean;

public class ArticleItemFactory {

	public static final String TAG = ArticleItemFactory.class.getSimpleName();
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static ArticleItemFactory _instance;

	/**
	 * Widgets of the row being bound right now; each createArticleItem call overwrites all eight,
	 * so after a call they point at the last row built.
	 */
	private TextView textViewItemTitle;
	private TextView textViewItemDesc;
	private ImageView imageViewShowOnMap;
	private ImageView imageViewAddToCalendar;
	private ImageView imageViewAddToFavourites;
	private View containerIconMap;
	private View containerIconCalendar;
	private View containerIconFavourites;


	private ArticleItemFactory() {}

	public static ArticleItemFactory getInstance() {
		if (_instance == null) {
			_instance = new ArticleItemFactory();
		}
		return _instance;
	}


	/**
	 * Inflates a new row on every call, so the caller owns a view that nothing else references.
	 */
	public View createArticleItem(Context context, BaseArticleBean article) {
		View itemContentView = inflateView(context);
		initializeViews(itemContentView);
		populateFields(context, article);
		return itemContentView;		
	}

	/**
	 * Binds into the widgets the holder already holds instead of inflating, and returns that same
	 * holder so an adapter can reuse rows.
	 */
	public NativeSectionAdapter.ViewHolder createArticleItem(Context context, BaseArticleBean article, NativeSectionAdapter.ViewHolder holder) {
		initializeViews(holder);
		populateFields(context, article);
		return holder;		
	}

	private View inflateView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout_* attributes on the layout's root are not applied until
		// the view is added to a container.
		return inflater.inflate(R.layout.article_list_item_with_image, null);
	}

	/**
	 * findViewById returns null for an id missing from the layout, and populateFields would then
	 * fail with a NullPointerException.
	 */
	private void initializeViews(View itemContentView) {
		textViewItemTitle 		= (TextView) itemContentView.findViewById(R.id.textView_itemTitle);		
		textViewItemDesc 		= (TextView) itemContentView.findViewById(R.id.textView_itemDesc);		
		imageViewShowOnMap 		= (ImageView) itemContentView.findViewById(R.id.imageView_showOnMap);		
		imageViewAddToCalendar 	= (ImageView) itemContentView.findViewById(R.id.imageView_addToCalendar);			
		imageViewAddToFavourites= (ImageView) itemContentView.findViewById(R.id.imageView_addToFavourites);		
		containerIconMap 		= itemContentView.findViewById(R.id.container_iconMap);		
		containerIconCalendar	= itemContentView.findViewById(R.id.container_iconCalendar);			
		containerIconFavourites	= itemContentView.findViewById(R.id.container_iconFavourites);	
	}


	private void initializeViews(NativeSectionAdapter.ViewHolder holder) {
		textViewItemTitle 		= holder.getTextViewItemTitle();		
		textViewItemDesc 		= holder.getTextViewItemDesc();		
		imageViewShowOnMap 		= holder.getIconShowOnMap();		
		imageViewAddToCalendar 	= holder.getIconAddToCalendar();			
		imageViewAddToFavourites= holder.getIconAddToFavourites();		
		containerIconMap 		= holder.getContainerIconMap();		
		containerIconCalendar	= holder.getContainerIconCalendar();			
		containerIconFavourites	= holder.getContainerIconFavourites();	
	}

	private void populateFields(final Context context, BaseArticleBean article) {
		updateActionsViews(context, article);  // associo le azioni e l'icona
		setTextualViews(article); // associo le stringhe
	}



	private void setTextualViews(BaseArticleBean article) {
		textViewItemTitle.setText(article.getTitle());
		textViewItemDesc.setText(article.getSubtitle());
	}


	/**
	 * Each action singleton gets the icon, its surrounding container and the article; only the
	 * favourites action is called without a context.
	 */
	private void updateActionsViews(final Context context, BaseArticleBean article) {

		CalendarAction.getInstance().setActionForArticle(context, imageViewAddToCalendar, containerIconCalendar, article);
		FavouritesAction.getInstance().setIconForArticle(imageViewAddToFavourites, containerIconFavourites, article);
		MapAction.getInstance().setAction(context, imageViewShowOnMap, containerIconMap, article);
	}


	/**
	 * Static and independent of the instance fields, so dividers can be built between rows without
	 * disturbing a bind.
	 */
	public static View createDivider(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.section_list_divider, null);
	}



}
