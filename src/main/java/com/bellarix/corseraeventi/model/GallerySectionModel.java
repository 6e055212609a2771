/*
 * Maps a video_gallery XML element, read with the Simple XML framework, to two lists of entries:
 * images and videos. Both entry kinds take their text, url and thumb child elements from BaseModel
 * and differ only in their XML element name. Unknown elements are ignored because strict is false.
 * The positional getters read a field straight from one entry of the parsed image list.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "video_gallery", strict = false)
public class GallerySectionModel implements XmlContent, Serializable {

    /**
     * Inline list, so image elements sit directly under video_gallery; when none are present the
     * field stays null.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<GalleryImageModel> images;

    @ElementList(inline = true, required = false)
    private ArrayList<GalleryVideoModel> videos;

    public static class BaseModel implements  Serializable {
        @Element(name = "text", data = true, required = false)
        protected String text;

        @Element(name = "url", data = true, required = false)
        protected String mainUrl;

        @Element(name = "thumb", data = true, required = false)
        protected String urlThumb;

        public String getMainUrl() { return mainUrl; }

        public String getText() { return text; }

        public String getThumbUrl() { return urlThumb; }
    }

    @Root(name = "image", strict = false)
    public static class GalleryImageModel extends BaseModel {}

    @Root(name = "video", strict = false)
    public static class GalleryVideoModel extends BaseModel {}

    /**
     * The caller must keep pos within 0..size-1 of a non-null image list; getImages gives access
     * to that size.
     */
    public String getImageUrl(int pos) {
        return this.images.get(pos).mainUrl;
    }

    public String getImageText(int pos) {
        return this.images.get(pos).text;
    }

    public String getImageThumb(int pos) {
        return this.images.get(pos).urlThumb;
    }

    public List<GalleryImageModel> getImages() {
        return images;
    }

    public List<GalleryVideoModel> getVideos() {
        return videos;
    }
}
