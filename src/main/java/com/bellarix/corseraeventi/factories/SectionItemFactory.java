package com.bellarix.corseraeventi.factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.CalendarAction;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.MapAction;
import com.bellarix.corseraeventi.adapter.GeneralSectionAdapter;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.util.Utils;

/**
 * Singleton that fills one section list item at a time. The fields point at the views of the item
 * currently being filled, so calls must not interleave.
 */
public class SectionItemFactory {
	public static final String TAG = SectionItemFactory.class.getSimpleName();

	private ImageView imageViewShowOnMap;
	private ImageView imageViewAddToCalendar;
	private ImageView imageViewAddToFavourites;
	
	private TextView textViewEventStatus;
	private TextView textViewEventDate;
	private TextView textViewItemTitle;
	private TextView textViewItemDesc;
	
	private View containerIconMap;
	private View containerIconCalendar;
	private View containerIconFavourites;
	
	private static SectionItemFactory _instance;

	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static SectionItemFactory getInstance() {
		if (_instance == null) {
			_instance = new SectionItemFactory();	
		}

		return _instance;
	}

	private SectionItemFactory() {
	}

	/**
	 * Crea l'item relativo alla sezione, popolandolo con 
	 * i dati contenuti nel bean.
	 * 
	 * @param context
	 * 				context
	 * @param sectionBean
	 * 				il bean della sezione da visualizzare
	 * @return la {@link View} popolata
	 */
	public View createSectionItem(Context context, BaseSectionBean sectionBean) {

		View itemContentView = inflateView(context);

		// The fields must be bound to this item's views before populateFields, which writes into
		// those fields. Otherwise the previous item would be filled.
		initializeViews(itemContentView);

		populateFields(context, sectionBean);

		return itemContentView;
	}

	/**
	 * Crea l'item relativo alla sezione, popolandolo con 
	 * i dati contenuti nel bean.
	 * 
	 * @param context
	 * 				context
	 * @param sectionBean
	 * 				il bean della sezione da visualizzare
	 * @param holder
	 * 				se gia' inizializzato tramite il ViewHolder lo riutilizza
	 * 				al posto di reinizializzare le views ogni volta
	 * @return il {@link GeneralSectionAdapter.ViewHolder} contenente le views inizializzate
	 */
	public GeneralSectionAdapter.ViewHolder createSectionItem(Context context, BaseSectionBean sectionBean, GeneralSectionAdapter.ViewHolder holder) {
		// Rebinds the fields to the holder's views so this item, not the last one built, is
		// filled. The holder must already hold views from the item layout.
		initializeViews(holder);

		populateFields(context, sectionBean);

		return holder;
	}

	/**
	 * Esegue l'inflate del layout.
	 * 
	 * @param context
	 * @return la {@link View}
	 */
	private View inflateView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the returned view is not attached anywhere; the caller adds
		// it.
		View itemContentView = inflater.inflate(R.layout.section_list_item_with_image, null);
		return itemContentView;
	}

	/**
	 * Recupera tutte le views del layout e le inizia.
	 * 
	 * @param itemContentView
	 * 				passare la view in modo che si possa inizializzare le views del layout
	 */
	private void initializeViews(View itemContentView) {
		textViewEventStatus = (TextView) itemContentView.findViewById(R.id.textView_eventStatus);
		textViewEventDate = (TextView) itemContentView.findViewById(R.id.textView_eventDate);
		textViewItemTitle = (TextView) itemContentView.findViewById(R.id.textView_itemTitle);
		textViewItemDesc = (TextView) itemContentView.findViewById(R.id.textView_itemDesc);

		imageViewShowOnMap = (ImageView) itemContentView.findViewById(R.id.imageView_showOnMap);
		imageViewAddToCalendar = (ImageView) itemContentView.findViewById(R.id.imageView_addToCalendar);
		imageViewAddToFavourites = (ImageView) itemContentView.findViewById(R.id.imageView_addToFavourites);

		containerIconMap = itemContentView.findViewById(R.id.container_iconMap);
		containerIconCalendar = itemContentView.findViewById(R.id.container_iconCalendar);
		containerIconFavourites = itemContentView.findViewById(R.id.container_iconFavourites);
	}

	/**
	 * Inizializza le views a partire da un ViewHolder
	 * 
	 * @param holder
	 * 				 il view holder dove recuperare le views
	 */
	private void initializeViews(GeneralSectionAdapter.ViewHolder holder) {
		textViewEventStatus = holder.getTextViewEventStatus();
		textViewEventDate = holder.getTextViewEventDate();
		textViewItemTitle = holder.getTextViewItemTitle();
		textViewItemDesc = holder.getTextViewItemDesc();

		imageViewShowOnMap = holder.getImageViewShowOnMap();
		imageViewAddToCalendar = holder.getImageViewAddToCalendar();
		imageViewAddToFavourites = holder.getImageViewAddToFavourites();

		containerIconMap = holder.getContainerIconMap();
		containerIconCalendar = holder.getContainerIconCalendar();
		containerIconFavourites = holder.getContainerIconFavourites();
	}

	/**
	 * Popola tutti i campi dell'item 
	 * 
	 * @param context
	 * 				context
	 * @param sectionBean
	 * 				il bean contenente i dati da settare nei campi
	 */
	private void populateFields(Context context, BaseSectionBean sectionBean) {
		// Every step writes only to the fields set by the last initializeViews call.
		updateActionsViews(context, sectionBean);
		setDateEvent(context, sectionBean);
		setTextualViews(sectionBean);
	}

	/**
	 * Imposta i textviews
	 * 
	 * @param sectionBean
	 * 			il bean per recuperare i dati da inserire nelle view
	 */
	private void setTextualViews(BaseSectionBean sectionBean) {
		textViewItemTitle.setText(sectionBean.getTitle());
		textViewItemDesc.setText(sectionBean.getSubtitle());
	}

	/**
	 * Recupera e formatta la data dell'evento
	 * 
	 * @param context
	 * 			context
	 * @param sectionBean
	 * 			bean per recuperare la data di inizio e fine
	 */
	private void setDateEvent(Context context, BaseSectionBean sectionBean) {
		// Status and date are written only for beans with the calendar action. Otherwise, both
		// views are cleared, so a reused holder does not show the previous section's.
		if(sectionBean.isCalendarActionAvailable()){
			long startDate = sectionBean.getStartDate();
			long endDate = sectionBean.getEndDate();

			// The cases below handle -1 (upcoming), 0 (ongoing) and 1 (ended). Any other value
			// leaves the status view unchanged, but the date is still set.
			int eventStatus = Utils.getEventStatus(startDate, endDate);
			switch(eventStatus){
			case -1: // evento in arrivo
				textViewEventStatus.setText(context.getResources().getString(R.string.label_comingsoon_event));
				textViewEventStatus.setBackgroundColor(context.getResources().getColor(R.color.blue_status));
				break;
			case 0: // evento in corso
				textViewEventStatus.setText(context.getResources().getString(R.string.label_ongoing_event));
				textViewEventStatus.setBackgroundColor(context.getResources().getColor(R.color.green_status));
				break;
			case 1: // evento terminato
				textViewEventStatus.setText(context.getResources().getString(R.string.label_terminates_event));
				textViewEventStatus.setBackgroundColor(context.getResources().getColor(R.color.gray_status));
				break;
			}

			// Builds "DAL <start> AL <end>", with both dates passed through formatLongDate.
			textViewEventDate.setText("DAL " + Utils.formatLongDate(startDate) + " AL " + Utils.formatLongDate(endDate));
		} else {
			textViewEventStatus.setText("");
			textViewEventStatus.setBackgroundResource(0);
			textViewEventDate.setText("");
		}
	}

	/**
	 * Crea l'azione impostata, associando il listener relativo ad ognuna dei 
	 * pulsanti di interazione con l'utente 
	 * 
	 * @param context
	 * 			context
	 * @param sectionBean
	 * 			bean per recuperare l'actionTipology abilitata
	 */
	private void updateActionsViews(Context context, BaseSectionBean sectionBean) {
		// Each action attaches its behaviour to this item's icon and container. The bean decides
		// what each one does.
		CalendarAction.getInstance().setActionForSection(context, imageViewAddToCalendar, containerIconCalendar, sectionBean);
		FavouritesAction.getInstance().setActionForSection(imageViewAddToFavourites, containerIconFavourites, sectionBean);
		MapAction.getInstance().setAction(context, imageViewShowOnMap, containerIconMap, sectionBean);
	}

	/**
	 * Crea la View divisoria tra 2 item
	 * 
	 * @param context
	 * @return la {@link View} da inserire nel layout
	 */
	public static View createDivider(Context context) {
		// Static, because it uses none of the per-item fields, so it can be called without
		// getInstance.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemContentView = inflater.inflate(R.layout.section_list_divider, null);
		return itemContentView;
	}

}
