/*
 * Parses an application catalogue (rcs_app_list) into ApplicationModel entries, which are plain
 * holders of text fields read from optional CDATA elements. Each entry may also contain an images
 * element, and getImages flattens it into a list of URLs taken from the ImageModel children. The
 * top-level list is returned as parsed and is null when no application element was present.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "rcs_app_list", strict = false)
public class OtherAppsModel implements XmlContent, Serializable {

    @ElementList(inline = true, required = false)
    private ArrayList<ApplicationModel> applications;

    @Root(name = "application", strict = false)
    public static class ApplicationModel implements Serializable {
        @Element(name = "name", data = true, required = false)
        private String appName;

        @Element(name = "description", data = true, required = false)
        private String description;

        @Element(name = "category", data = true, required = false)
        private String category;

        @Element(name = "id", data = true, required = false)
        private String id;

        @Element(name = "price", data = true, required = false)
        private String price;

        @Element(name = "version", data = true, required = false)
        private String version;

        @Element(name = "icon", data = true, required = false)
        private String iconUrl;

        @Element(name = "store_url", data = true, required = false)
        private String storeUrl;

        @Element(name = "schema", data = true, required = false)
        private String schema;

        /**
         * Read as an Images object whose inline list holds the image elements.
         */
        @Element(name = "images", data = true, required = false)
        private Images imageContainer;

        @Element(name = "languages", data = true, required = false)
        private String languages;


        public String getAppName() {
            return appName;
        }

        public String getId() {
            return id;
        }

        /**
         * True only when the icon URL is neither null nor empty, as judged by
         * Utils.isNotNullOrEmpty.
         */
        public boolean isIconAvailable() {
            return Utils.isNotNullOrEmpty(iconUrl);
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getVersion() {
            return version;
        }

        public String getLanguage() {
            return languages;
        }

        public String getCategory() {
            return category;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns a new list on each call, which is empty when the images element or its list is
         * missing. Example: two image children give two URLs in document order; an image without
         * url adds a null entry.
         */
        public List<String> getImages() {
            List<String> imageUrls = new ArrayList<String>();

            if ((imageContainer == null) || (imageContainer.images == null)) {
                return imageUrls;
            }

            for (ImageModel imageModel : imageContainer.images) {
                imageUrls.add(imageModel.getUrl());
            }

            return imageUrls;
        }
    }

    @Root(name = "images", strict = false)
    public static class Images implements Serializable {

        /**
         * Inline list of image elements directly under images; each is parsed with the ImageModel
         * mapping.
         */
        @ElementList(inline = true, name = "images", required = false)
        private ArrayList<ImageModel> images;
    }

    public List<ApplicationModel> getApplications() {
        return applications;
    }
}
