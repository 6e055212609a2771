/*
 * One service element from the config: a required name, an optional url and an optional integer
 * period. SettingsModel handles the entry named free_period apart from the others and reads its
 * period.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "service", strict = false)
public class ServiceModel implements XmlContent, Serializable {

    private static final long serialVersionUID = -8621315793422830284L;

    @Attribute
    private String name;
    @Attribute(required = false)
    private String url;

    /**
     * An absent attribute leaves 0; a non-integer value makes parsing fail.
     */
    @Attribute(name = "period", required = false)
    private int freePeriod;

    public ServiceModel() {}

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getFreePeriod() { return freePeriod; }

    public void setFreePeriod(int period) {
        this.freePeriod = period;
    }
}
