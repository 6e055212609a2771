/*
 * Parses special_sections into a required integer timer attribute and an inline list of
 * SectionModel children, which is null when there are none.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "special_sections", strict = false)
public class SpecialSectionsModel implements XmlContent, Serializable {

    private static final long serialVersionUID = 5319542244656703338L;

    /**
     * Required: a missing or non-integer timer makes parsing of the whole block fail.
     */
    @Attribute
    private int timer;

    @ElementList(inline = true, required = false)
    private ArrayList<SectionModel> sections;

    public SpecialSectionsModel() {}

    public ArrayList<SectionModel> getSections() {
        return sections;
    }

    public int getTimer() {
        return timer;
    }
}
