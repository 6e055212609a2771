/*
 * Maps the "actions" XML block of an article onto typed objects using the Simple XML framework:
 * the root holds up to five optional action elements, each bound to a nested class, and absent
 * ones stay null. The map, calendar, favourites and contact actions extend BaseActionClass, so
 * each of those elements must carry section_list and section_detail attributes; share does not.
 * Phones gathers an inline list of Phone entries and looks numbers up by their name attribute.
 * Unknown elements are ignored because every root is non-strict.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "actions", strict = false)
public class ActionsModel implements XmlContent,
		Serializable {
	
	private static final long serialVersionUID = 8246712755135213011L;
	
	/**
	 * Every action element is optional; callers such as ArticleModel null-check each getter before
	 * using it.
	 */
	@Element(required = false, name = "show_on_maps")
	private ShowOnMaps showOnMaps;
	@Element(required = false, name = "add_to_calendar")
	private AddToCalendar addToCalendar;
	@Element(required = false, name = "add_to_favourites")
	private AddToFavourites addToFavourites;
	@Element(required = false)
	private Contact contact;
	@Element(required = false)
	private Share share;

	public ShowOnMaps getShowOnMaps() {
		return showOnMaps;
	}

	public AddToCalendar getAddToCalendar() {
		return addToCalendar;
	}

	public AddToFavourites getAddToFavourites() {
		return addToFavourites;
	}

	public Contact getContact() {
		return contact;
	}

	public Share getShare() {
		return share;
	}

	@Root(strict = false)
	public static class ShowOnMaps extends BaseActionClass implements
			Serializable {
		
		private static final long serialVersionUID = -1210495610258067778L;
		
		/**
		 * Written as CDATA when serialized; the coordinates below are kept as raw strings and
		 * never parsed here.
		 */
		@Element(required = false, data = true)
		private String address;
		@Element(required = false)
		private String latitude;
		@Element(required = false)
		private String longitude;

		public String getAddress() {
			return address;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

	}

	@Root(strict = false)
	public static class AddToCalendar extends BaseActionClass implements
			Serializable {
		
		private static final long serialVersionUID = 7361038239843219656L;
		
		/**
		 * Primitive longs default to 0 when the element is missing, so a missing date reads as 0,
		 * not null.
		 */
		@Element(required = false, name = "start_date")
		private long startDate;
		@Element(required = false, name = "end_date")
		private long endDate;
		@Element(required = false, name = "single_date_event")
		private long singleDateEvent;

		public long getStartDate() {
			return startDate;
		}

		public long getEndDate() {
			return endDate;
		}
		
		public long getSingleDateEvent() {
			return singleDateEvent;
		}
	}

	/**
	 * Carries no fields of its own; only its presence and the inherited section flags matter.
	 */
	@Root(strict = false)
	public static class AddToFavourites extends BaseActionClass implements
			Serializable {
		
		private static final long serialVersionUID = 1367792320605054318L;
		
	}

	@Root(strict = false)
	public static class Contact extends BaseActionClass implements Serializable {
		
		private static final long serialVersionUID = -6309195795050671134L;
		
		@Element(required = false)
		private Phones phones;
		@Element(required = false, data = true)
		private String mail;
		

		public Phones getPhones() {
			return phones;
		}

		public String getMail() {
			return mail;
		}

	}

	/**
	 * Unlike the other actions, this one has no section_list or section_detail attributes.
	 */
	@Root(strict = false)
	public static class Share implements Serializable {
		
		private static final long serialVersionUID = 8639810956684142178L;
		
		@Element(required = false, data = true, name = "facebook_post")
		private String facebookPost;
		@Element(required = false, data = true, name = "twitter_post")
		private String twitterPost;

		public String getFacebookPost() {
			return facebookPost;
		}

		public String getTwitterPost() {
			return twitterPost;
		}
	}

	public static class BaseActionClass implements Serializable {
		
		private static final long serialVersionUID = 353557200513638479L;
		
		/**
		 * Required by default, so an action element lacking either attribute makes parsing fail.
		 */
		@Attribute(name = "section_list")
		private boolean sectionList;
		@Attribute(name = "section_detail")
		private boolean sectionDetail;

		public boolean isSectionList() {
			return sectionList;
		}

		public boolean isSectionDetail() {
			return sectionDetail;
		}

	}

	@Root(strict = false)
	public static class Phones implements Serializable {
		
		private static final long serialVersionUID = 312442959419817126L;
		
		/**
		 * Matched against each Phone's name attribute ignoring case, so "Mobile" and "MOBILE" both
		 * count.
		 */
		private static final String OFFICE = "fisso";
		private static final String MOBILE = "mobile";

		/**
		 * Inline list: the Phone children sit directly under the phones element, with no wrapper
		 * element.
		 */
		@ElementList(inline = true)
		private ArrayList<Phone> items;

		/**
		 * Returns the value of the first Phone named mobile in list order, or an empty string (not
		 * null) when none matches; later duplicates are ignored.
		 */
		public String getMobileNumber() {
			for (Phone p : items) {
				if (p.getName().equalsIgnoreCase(MOBILE)) {
					return p.getValue();
				}
			}
			return "";

		}

		/**
		 * Same scan as getMobileNumber, but for the "fisso" entry; returns an empty string when
		 * there is none.
		 */
		public String getOfficeNumber() {
			for (Phone p : items) {
				if (p.getName().equalsIgnoreCase(OFFICE)) {
					return p.getValue();
				}
			}
			return "";

		}

	}

	@Root(name = "mobile", strict = false)
	public static class Phone implements Serializable {
		
		private static final long serialVersionUID = 2259557115979193696L;
		
		@Attribute
		private String name;
		/**
		 * The element text is the number itself; it is optional, so an empty element gives a null
		 * value.
		 */
		@Text(required = false)
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}

}
