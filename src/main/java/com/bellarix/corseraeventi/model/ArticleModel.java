/*
 * Represents one article entry with its required id, type, purchase and login attributes, a
 * required actions block, and an optional image and texts. Most getters reach into ActionsModel
 * and return a fallback when a level is missing: null for strings, -1 for calendar dates and false
 * for action availability.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "article", strict = false)
public class ArticleModel implements XmlContent,
		Serializable {
	private static final long serialVersionUID = -4759928591108000107L;

	@Attribute
	private String id;
	@Attribute
	private String type;
	@Attribute
	private boolean purchase;
	@Attribute
	private boolean login;
	/**
	 * Required element: an article without an actions child fails to parse, though the getters
	 * still guard against null.
	 */
	@Element
	private ActionsModel actions;
	@Element(required = false)
	private ImageModel image;
	@Element(required = false, data = true)
	private String title;
	@Element(required = false, data = true)
	private String subtitle;
	@Element(required = false, data = true, name = "opening_hours")
	private String openingHours;
	@Element(required = false, data = true)
	private String price;
	@Element(required = false, data = true)
	private String url;
	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public boolean isPurchase() {
		return purchase;
	}

	public boolean isLogin() {
		return login;
	}

	public ActionsModel getActions() {
		return actions;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	public String getPrice() {
		return price;
	}

	public ImageModel getImage() {
		return image;
	}

	public ActionsModel.ShowOnMaps getShowOnMaps() {
		return getActions() != null ? getActions().getShowOnMaps() : null;
	}

	public String getTwitterPost() {
		return getActions() != null && getActions().getShare() != null ? getActions()
				.getShare().getTwitterPost() : null;
	}

	/**
	 * Returns -1 when there is no add_to_calendar block, and 0 when the block exists but lacks
	 * single_date_event, since AddToCalendar stores primitive longs.
	 */
	public long getSingleDateEvent() {
		return actions != null && actions.getAddToCalendar() != null ? actions
				.getAddToCalendar().getSingleDateEvent() : -1;
	}

	public long getStartDateEvent() {
		return actions != null && actions.getAddToCalendar() != null ? actions
				.getAddToCalendar().getStartDate() : -1;
	}

	public long getEndDateEvent() {
		return actions != null && actions.getAddToCalendar() != null ? actions
				.getAddToCalendar().getEndDate() : -1;
	}

	public String getAddress() {
		return actions != null && actions.getShowOnMaps() != null ? actions
				.getShowOnMaps().getAddress() : null;
	}

	public String getImageUrl() {
		return image != null ? image.getUrl() : null;
	}

	/**
	 * Availability is the show_on_maps section_detail flag, not merely the presence of the
	 * element; for example, section_detail="false" gives false even though the action exists.
	 */
	public boolean isMapActionAvailable() {
		return actions != null && actions.getShowOnMaps() != null ? actions
				.getShowOnMaps().isSectionDetail() : false;
	}

	public boolean isCalendarActionAvailable() {
		return actions != null && actions.getAddToCalendar() != null ? actions
				.getAddToCalendar().isSectionDetail() : false;
	}

	/**
	 * Same rule as isMapActionAvailable, applied to add_to_favourites.
	 */
	public boolean isFavouritesActionAvailable() {
		return actions != null && actions.getAddToFavourites() != null ? actions
				.getAddToFavourites().isSectionDetail() : false;
	}

	public boolean isContactActionAvailable() {
		return actions != null && actions.getContact() != null ? actions
				.getContact().isSectionDetail() : false;
	}

	/**
	 * True only when an image element exists and its URL passes Utils.isNotNullOrEmpty.
	 */
	public boolean isImageAvailable() {
		return image != null && Utils.isNotNullOrEmpty(image.getUrl());
	}

	public String getUrl() {
		return url;
	}

}
