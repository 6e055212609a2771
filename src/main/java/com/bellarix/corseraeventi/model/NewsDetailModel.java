/*
 * Parses an article page (msiteinfo) and converts it, through adapt, into an ArticleDetailModel
 * for display. adapt copies the title and subtitle, clears opening hours and price, and marks the
 * model as not advertising. It then joins the non-empty paragraphs into an HTML string, followed
 * by an empty paragraph, the formatted article date and the author, and maps each photo to an
 * image with caption and URL. The nested containers are plain field holders read only by adapt.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "msiteinfo", strict = false)
public class NewsDetailModel implements XmlContent, Serializable {

    @Element(name = "title_art", data = true, required = false)
    private String title;

    @Element(name = "description_art", data = true, required = false)
    private String description;

    @Element(name = "msite-images-group", required = false)
    private PhotoContainer photoContainer;

    @Element(name = "articolo", required = false)
    private ArticoloContainer articoloContainer;

    @Element(name = "metadata", required = false)
    private Metadata metadata;

    public NewsDetailModel() {}

    /**
     * Requires articoloContainer with its paragraph list, metadata, and photoContainer with its
     * photo list, since each is dereferenced without a null check.
     */
    public ArticleDetailModel adapt() {
        ArticleDetailModel model = new ArticleDetailModel();

        model.setAdv(false);
        model.setTitle(this.title);
        model.setSubtitle(this.description);
        model.setOpeningHours("");
        model.setPrice("");

        StringBuilder desc = new StringBuilder();

        for (Paragraph p : articoloContainer.paragraphs) {
            if (Utils.isNotNullOrEmpty(p.paragraph)) {
                desc.append("<p>").append(p.paragraph).append("</p>");
            }
        }

        // Appended unconditionally, so an article with no paragraphs, date or author still yields
        // "<p></p>".
        desc.append("<p></p>");

        if (Utils.isNotNullOrEmpty(metadata.dateArticle)) {
            Calendar cal = Calendar.getInstance();

            // date is in yyyyMMdd format
            int year = Integer.parseInt(metadata.dateArticle.substring(0, 4));
            // Characters 0-3, 4-5 and 6-7 hold the year, month and day; fewer than eight
            // characters or non-digit text make substring or parseInt throw.
            int month = Integer.parseInt(metadata.dateArticle.substring(4, 6));
            int day = Integer.parseInt(metadata.dateArticle.substring(6, 8));

            // Calendar months are zero-based, hence month - 1; hour, minute and second keep the
            // current time taken by getInstance.
            cal.set(year, month - 1, day);

            // The millisecond value is formatted by Utils.formatLongDateForNews and added as its
            // own paragraph.
            String dateArticle = Utils.formatLongDateForNews(cal.getTimeInMillis());
            desc.append("<p>").append(dateArticle).append("</p>");
        }

        if (Utils.isNotNullOrEmpty(metadata.author)) {
            desc.append("<p>").append(metadata.author).append("</p>");
        }

        model.setDescription(desc.toString());

        List<ArticleDetailModel.Image> images = new ArrayList<ArticleDetailModel.Image>();

        // Adds one Image per photo element, in document order; a photo without foto-dida or url
        // yields a null caption or URL.
        for (PhotoItem photoItem : photoContainer.photos) {
            ArticleDetailModel.Image i = new ArticleDetailModel.Image();
            i.setText(photoItem.photoCaption);
            i.setUrl(photoItem.photoUrl);
            images.add(i);
        }

        model.setImages(images);

        return model;
    }


    @Root(name = "articolo", strict = false)
    public static class ArticoloContainer implements Serializable {

        @ElementList(inline = true, required = false)
        private ArrayList<Paragraph> paragraphs;
    }

    @Root(name = "p", strict = false)
    public static class Paragraph implements Serializable {
        @Text(data = true, required = false)
        private String paragraph;
    }

    @Root(name = "metadata", strict = false)
    public static class Metadata implements Serializable {
        @Element(name = "autore_art", data = true, required = false)
        private String author;

        @Element(name = "data_art", required = false)
        private String dateArticle;
    }

    @Root(name = "msite-images-group", strict = false)
    public static class PhotoContainer implements Serializable {

        @ElementList(inline = true, required = false)
        private ArrayList<PhotoItem> photos;
    }

    @Root(name = "photo", strict = false)
    public static class PhotoItem implements Serializable {
        @Attribute(name = "url", required = false)
        private String photoUrl;

        /**
         * The caption is a child element, while the URL is an attribute of photo.
         */
        @Element(name = "foto-dida", required = false)
        private String photoCaption;
    }
}
