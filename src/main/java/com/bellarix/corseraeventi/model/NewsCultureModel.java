/*
 * Parses a list of news items, each with an optional header text (testatina), a list of titles
 * carrying text and a link, a photo and a creation date. getItems returns a fresh list holding
 * only items with at least one title that has both non-empty text and link. Each item takes its
 * detail link from its first title, builds its description from the text of all titles, and
 * formats its date through Utils. The nested classes all share one serialVersionUID value.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "items", strict = false)
public class NewsCultureModel implements XmlContent, Serializable {

    private static final long serialVersionUID = -2858561115441188847L;

    /**
     * Raw parsed items, unfiltered; exposed only through the filtering getItems.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<NewsCultureItem> items;

    @Root(name = "item", strict = false)
    public static class NewsCultureItem implements Serializable {

        private static final long serialVersionUID = -557928192177670375L;

        @Element(name = "testatina", data = true, required = false)
        private String newsTestatina;

        @Element(required = false)
        private NewsCultureTitles titles;

        @Element(name = "photo", required = false)
        private NewsCulturePhoto newsPhoto;

        @Element(name = "dates", required = false)
        private NewsCultureDates dates;

        /**
         * Uses the first title only, even when a later title is the one carrying a link. Returns
         * an empty string when titles are absent or the list is empty.
         */
        public String getNewsDetailUrl() {
            if ((titles != null) && (titles.size() > 0)) {
                return titles.getNewsDetailUrl();
            }

            return "";
        }

        /**
         * getImageUrl dereferences newsPhoto directly, so it requires this check to have returned
         * true.
         */
        public boolean isImageAvailable() {
            return (newsPhoto != null) && (Utils.isNotNullOrEmpty(newsPhoto.getUrl()));
        }

        public String getImageUrl() {
            return newsPhoto.getUrl();
        }

        /**
         * Returns an empty string when no dates element was parsed. Otherwise the raw dateCreated
         * string, possibly null, is passed unchanged to Utils.formatDateToShow.
         */
        public CharSequence getNewsDate() {
            return (dates != null) ? Utils.formatDateToShow(dates.getNewsCreationDate()) : "";
        }

        /**
         * Each title's text is followed by a space, e.g. titles "A" and "B" give "A B "; a title
         * without text is skipped. The testatina is used only when no title has text.
         */
        public CharSequence getNewsDescription() {
            StringBuilder description = new StringBuilder();

            if ((titles != null) && (titles.size() > 0)) {
                for (NewsCultureTitle newsCultureTitle : titles.getAllTitles()) {
                    if (newsCultureTitle.getDescription() != null)
                        description.append(newsCultureTitle.getDescription() + " ");
                }
            }

            // A title whose text is an empty string still appends " ", which counts as non-empty,
            // so the testatina is not used. The fallback itself may be null when testatina is also
            // absent.
            return Utils.isNotNullOrEmpty(description.toString()) ? description.toString() : newsTestatina;
        }
    }

    @Root(name = "titleList", strict = false)
    public static class NewsCultureTitles implements Serializable {

        private static final long serialVersionUID = -557928192177670375L;

        @ElementList(inline = true, name = "titleList", required = false)
        private ArrayList<NewsCultureTitle> titleList;

        public int size() {
            // Null when no title children were parsed; reporting 0 lets callers check the size
            // before indexing.
            return (titleList != null) ? titleList.size() : 0;
        }

        public ArrayList<NewsCultureTitle> getAllTitles() {
            return titleList;
        }

        /**
         * Precondition: at least one title, which callers ensure by checking size() first.
         */
        public String getNewsDetailUrl() {
            return titleList.get(0).getNewsDetailUrl();
        }
    }

    @Root(name = "title", strict = false)
    public static class NewsCultureTitle implements Serializable {

        private static final long serialVersionUID = -557928192177670375L;

        @Text(data = true, required = false)
        private String description;

        /**
         * The url attribute supplies the link, while the element's text, possibly CDATA, supplies
         * the description.
         */
        @Attribute(name = "url", required = false)
        private String newsDetailUrl;

        public String getNewsDetailUrl() {
            return newsDetailUrl;
        }

        public String getDescription() {
            return description;
        }
    }

    @Root(name = "photo", strict = false)
    public static class NewsCulturePhoto implements Serializable {

        private static final long serialVersionUID = -557928192177670375L;

        /**
         * The image URL comes only from the big attribute; other attributes of photo are ignored.
         */
        @Attribute(name = "big", required = false)
        private String newsImageUrl;

        public String getUrl() {
            return newsImageUrl;
        }
    }

    @Root(name = "dates", strict = false)
    public static class NewsCultureDates implements Serializable {

        private static final long serialVersionUID = -557928192177670375L;

        /**
         * Kept as the raw string; formatting happens in getNewsDate.
         */
        @Element(name = "dateCreated", required = false)
        private String newsCreationDate;

        public String getNewsCreationDate() {
            return newsCreationDate;
        }
    }

    /**
     * Builds a new list on each call, so changing it does not affect the parsed items. Example:
     * item A has one title with text and url, B has a title with text only, and C has no
     * titleList; the result is [A]. An item with two qualifying titles is added once because of
     * the break. Returns an empty list, never null, when no items were parsed.
     */
    public List<NewsCultureItem> getItems() {
        List<NewsCultureItem> filteredItems = new ArrayList<NewsCultureItem>();

        if (items != null) {
            // Keep only items having at least one title with both text and link
            for (NewsCultureItem newsCultureItem : items) {
                if (newsCultureItem.titles != null) {
                    if (newsCultureItem.titles.titleList != null) {
                        for (NewsCultureTitle newsCultureTitle : newsCultureItem.titles.titleList) {
                            if (Utils.isNotNullOrEmpty(newsCultureTitle.description) && Utils.isNotNullOrEmpty(newsCultureTitle.newsDetailUrl)) {
                                filteredItems.add(newsCultureItem);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return filteredItems;
    }
}
