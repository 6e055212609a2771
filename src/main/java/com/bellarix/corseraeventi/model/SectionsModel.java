/*
 * Wraps the sections element as a list of SectionModel children. The list is null when no section
 * child is present, which SectionListModel treats as a size of zero.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "sections", strict = false)
public class SectionsModel implements XmlContent, Serializable {

    private static final long serialVersionUID = 2343845086523923579L;

    @ElementList(inline = true, required = false)
    private ArrayList<SectionModel> sections;

    public SectionsModel() {}

    public ArrayList<SectionModel> getSections() {
        return sections;
    }

}
