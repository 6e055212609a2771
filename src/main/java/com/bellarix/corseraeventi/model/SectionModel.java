/*
 * Maps one section element: id, type, purchase and login attributes, plus optional title,
 * subtitle, image, actions, url, price and opening hours. Each action check returns false when
 * actions or that particular action is missing, and otherwise delegates to the action's
 * isSectionList. getShowOnMaps returns that action or null. type and price have setters, so both
 * can change after parsing.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "section", strict = false)
public class SectionModel implements XmlContent, Serializable {

    private static final long serialVersionUID = 5733539800468748175L;

    /**
     * Required attribute under Simple XML defaults: a section lacking id, type, purchase or login
     * fails to parse.
     */
    @Attribute
    private String id;

    @Element(data = true, required = false)
    private String title;

    @Element(data = true, required = false)
    private String subtitle;

    @Attribute
    private String type;

    /**
     * Parsed from the attribute text as a boolean.
     */
    @Attribute
    private boolean purchase;

    @Attribute
    private boolean login;

    @Element(required = false)
    private ImageModel image;

    @Element(required = false)
    private ActionsModel actions;

    @Element(data = true, required = false)
    private String url;

    @Element(data = true, required = false)
    private String price;

    /**
     * Maps the XML element opening_hours.
     */
    @Element(data = true, name = "opening_hours", required = false)
    private String openingHours;

    public SectionModel() {}

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String newType) {
        this.type = newType;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public boolean isLogin() {
        return login;
    }

    public ImageModel getImage() {
        return image;
    }

    public ActionsModel getActions() {
        return actions;
    }

    /**
     * Example: an actions element with no show-on-maps entry yields false instead of a null
     * dereference.
     */
    public boolean isMapActionAvailable() {
        return (actions != null && actions.getShowOnMaps() != null) ? actions.getShowOnMaps().isSectionList() : false;
    }

    public boolean isCalendarActionAvailable() {
        return (actions != null && actions.getAddToCalendar() != null) ? actions.getAddToCalendar().isSectionList() : false;
    }

    public boolean isFavouritesActionAvailable() {
        return (actions != null && actions.getAddToFavourites() != null) ? actions.getAddToFavourites().isSectionList() : false;
    }

    public boolean isContactActionAvailable() {
        return (actions != null && actions.getContact() != null) ? actions.getContact().isSectionList() : false;
    }

    public ActionsModel.ShowOnMaps getShowOnMaps() {
        return (actions != null && actions.getShowOnMaps() != null) ? actions.getShowOnMaps() : null;
    }

    /**
     * Same rule as NewsCultureItem.isImageAvailable: the image must be present and its url
     * non-empty.
     */
    public boolean isImageAvailable() {
        return (image != null) && (Utils.isNotNullOrEmpty(image.getUrl()));
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() { return url; }

    public String getOpeningHours() { return openingHours; }
}
