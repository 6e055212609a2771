/*
 * Holds one image element: its class attribute plus url and text children, each optional and
 * allowed as CDATA. SectionModel embeds one, and the images list in OtherAppsModel holds many.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class ImageModel implements XmlContent, Serializable {

    private static final long serialVersionUID = -3246557163544374677L;

    /**
     * The XML attribute is named class, which is a reserved word in Java, so the field needs a
     * different name.
     */
    @Attribute(name = "class", required = false)
    private String myClass;

    @Element(data = true, required = false)
    private String url;

    @Element(data = true, required = false)
    private String text;

    public ImageModel() {}

    public String getMyClass() {
        return myClass;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
