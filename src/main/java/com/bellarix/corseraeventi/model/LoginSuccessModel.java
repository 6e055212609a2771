/*
 * Maps the root element of a login response to the user's id, name, surname and session token.
 * Strict mode is left at its default, so under the Simple XML framework an unexpected child
 * element makes parsing fail. The nested Token keeps both the element's text and its expire
 * attribute.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "root")
public class LoginSuccessModel implements XmlContent, Serializable {

    private static final long serialVersionUID = -4758994013778473747L;

    @Element(name = "runaid", required = false)
    private String runaId;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "surname", required = false)
    private String surname;

    @Element(name = "token", required = false)
    private Token token;

    @Root(name = "token", strict = false)
    public static class Token implements Serializable {

        private static final long serialVersionUID = -1044312348753225616L;

        /**
         * Kept as the raw attribute string; no date or number parsing happens here.
         */
        @Attribute(name = "expire", required = false)
        private String expire;

        /**
         * Text content of the token element; unlike the other fields, this mapping keeps the
         * framework's default required setting.
         */
        @Text
        private String value;

        public String getExpire() { return expire; }

        public String getValue() { return value; }
    }

    public LoginSuccessModel() {}

    public String getRunaId() {
        return runaId;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public Token getToken() {
        return token;
    }
}
