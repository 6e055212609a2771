package com.bellarix.corseraeventi.model;

import android.text.Html;
import android.text.Spanned;

import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The ultimora (breaking news) feed, an RSS channel: rss/channel/item. Dates are RSS pubDate
 * values such as "Mon, 15 Jan 2024 10:30:00 +0100".
 */
@Root(name = "rss", strict = false)
public class UltimoraModel implements XmlContent {

	@Path("channel")
	@ElementList(inline = true, entry = "item", required = false)
	private ArrayList<UltimoraItem> items;

	@Root(name = "item", strict = false)
	public static class UltimoraItem {

		@Element(name = "title", data = true, required = false)
		private String title;

		@Element(name = "description", data = true, required = false)
		private String description;

		@Element(name = "category", data = true, required = false)
		private String category;

		@Element(name = "pubDate", required = false)
		private String pubDate;

		public String getTitle() {
			return Utils.convertEntityCharacters(title);
		}

		public String getDescription() {
			return Utils.convertEntityCharacters(description);
		}

		public String getCategory() {
			return category;
		}

		/**
		 * For example "15 gennaio 2024 10:30"; empty when pubDate is missing or does not parse.
		 */
		public String getPubDateForDetail() {
			return Utils.formatDateForUltimoraDetail(pubDate);
		}

		/**
		 * One ticker line: the time in bold, then the title, e.g. "<b>10:30</b> Primo lancio".
		 */
		public Spanned getNewsForSlideshow() {
			return Html.fromHtml("<b>" + Utils.formatDateForNewsSlideshow(pubDate) + "</b> " + title);
		}
	}

	/**
	 * Never null: an empty feed gives an empty list.
	 */
	public List<UltimoraItem> getAllNews() {
		return (items != null) ? items : new ArrayList<UltimoraItem>();
	}
}
