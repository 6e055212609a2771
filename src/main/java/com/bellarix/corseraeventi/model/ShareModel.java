/*
 * Parses share settings: two optional link attributes and four subject/body templates, for mail
 * and Facebook at section and article level. The four template elements and each template's
 * subject and body are required, so a share element missing any of them fails to parse.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "share", strict = false)
public class ShareModel implements XmlContent, Serializable {

    private static final long serialVersionUID = 2170881227179925565L;

    /**
     * Optional; null when the attribute is absent, as is androidLink.
     */
    @Attribute(name = "twitter-link", required = false)
    private String twitterLink;

    @Attribute(name = "android-link", required = false)
    private String androidLink;

    @Element(name = "mail-sezione")
    private ShareItem mailSezione;

    @Element(name = "mail-articolo")
    private ShareItem mailArticolo;

    @Element(name = "facebook-sezione")
    private ShareItem fbSezione;

    @Element(name = "facebook-articolo")
    private ShareItem fbArticolo;

    /**
     * strict is false, so a template element may carry extra children, which are ignored.
     */
    @Root(strict = false)
    public static class ShareItem implements Serializable {
        private static final long serialVersionUID = 535156736834962028L;

        @Element(data = true)
        private String subject;

        @Element(data = true)
        private String body;

        public ShareItem() {}

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }

    public String getTwitterLink() {
        return this.twitterLink;
    }

    public ShareItem getMailArticolo() {
        return this.mailArticolo;
    }

    public ShareItem getMailSezione() {
         return this.mailSezione;
    }

    public ShareItem getFbArticolo() {
        return this.fbArticolo;
    }

    public ShareItem getFbSezione() {
         return this.fbSezione;
    }

    public String getAndroidLink() {
        return this.androidLink;
    }

}
