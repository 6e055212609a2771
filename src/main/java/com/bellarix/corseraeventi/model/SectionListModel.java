/*
 * Top-level home page model holding a block of special sections, a block of other sections and an
 * adv flag. The list getters collapse a missing block, a missing list or an empty list into null,
 * so callers need to test only for null. isNotEmpty counts special sections only.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "home", strict = false)
public class SectionListModel implements XmlContent, Serializable {

    private static final long serialVersionUID = -2929719149243223411L;

    @Element(name = "special_sections", required = false)
    private SpecialSectionsModel specialSections;

    @Element(name = "sections", required = false)
    private SectionsModel otherSections;

    /**
     * A missing attribute leaves adv false.
     */
    @Attribute(required = false)
    private boolean adv;

    public SpecialSectionsModel getSpecialSections() {
        return specialSections;
    }

    public SectionsModel getOtherSections() {
        return otherSections;
    }

    /**
     * A home page with other sections but no special sections counts as empty.
     */
    public boolean isNotEmpty() {
        return getSpecialSectionsSize() > 0;
    }

    private int getSpecialSectionsSize() {
        return (this.specialSections != null && this.specialSections.getSections() != null) ? this.specialSections.getSections().size() : 0;
    }

    private int getOtherSectionsSize() {
        return (this.otherSections != null && this.otherSections.getSections() != null) ? this.otherSections.getSections().size() : 0;
    }

    /**
     * Returns null rather than an empty list when there are no special sections;
     * getOtherSectionList follows the same rule.
     */
    public ArrayList<SectionModel> getSpecialSectionList() {
        return this.getSpecialSectionsSize() > 0 ? this.specialSections.getSections() : null;
    }

    public ArrayList<SectionModel> getOtherSectionList() {
        return this.getOtherSectionsSize() > 0 ? this.otherSections.getSections() : null;
    }

    public boolean isAdv() {
        return this.adv;
    }
}
