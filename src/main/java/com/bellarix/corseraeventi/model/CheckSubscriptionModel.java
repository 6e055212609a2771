/*
 * Parses a subscription check response into a list of Subscription entries, each with optional
 * start and expiration dates kept as raw strings and a days-left count.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class CheckSubscriptionModel implements XmlContent,
Serializable {

	private static final long serialVersionUID = 3718519650173275471L;

	/**
	 * Inline list directly under the root; stays null, not empty, when no entries are present.
	 */
	@ElementList(inline = true, required = false)
	private List<Subscription> subscription;

	public List<Subscription> getSubscription() {
		return subscription;
	}

	public static class Subscription implements Serializable {

		private static final long serialVersionUID = 1L;

		@Attribute(name = "startDate", required = false)
		private String startDate;
		@Attribute(name = "expirationDate", required = false)
		private String expirationDate;
		/**
		 * 0 when the attribute is absent, which cannot be told apart from an explicit 0.
		 */
		@Attribute(required = false)
		private int daysLeft;

		public int getDaysLeft() {
			return daysLeft;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getExpirationDate() {
			return expirationDate;
		}

	}
}
