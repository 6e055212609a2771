/*
 * Parses config into a list of ServiceModel entries, then normalize turns them into a name-to-URL
 * map plus the free period. serviceMap stays empty and freePeriod stays 0 until normalize has been
 * called.
 */
package com.bellarix.corseraeventi.model;

import com.bellarix.corseraeventi.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "config", strict = false)
public class SettingsModel implements XmlContent, Serializable, Normalizable {

    private static final long serialVersionUID = -4364839509337722219L;

    @ElementList(inline = true, required = false)
    private List<ServiceModel> services;

    /**
     * Not annotated, so it is filled only by normalize, from the free_period service.
     */
    private int freePeriod;

    private HashMap<String, String> serviceMap = new HashMap<String, String>();

    public List<ServiceModel> getServices() { return services; }

    @Override
    public void normalize() {
        // Clearing first means a repeated normalize keeps no names from an earlier list;
        // freePeriod is only overwritten, never reset.
        serviceMap.clear();

        // Requires services and every name in it to be non-null. A duplicate name keeps the last
        // URL, and free_period never enters the map. Example: a, free_period with period 30, then
        // a again gives the map {a: URL of the second a} and freePeriod 30.
        for (ServiceModel service : services) {
            if (service.getName().equals("free_period")) {
                freePeriod = service.getFreePeriod();
            }
            else {
                Utils.debug("serviceNames", "adding service name: " + service.getName());
                Utils.debug("serviceNames", "adding service mainUrl: " + service.getUrl());
                serviceMap.put(service.getName(), service.getUrl());
            }
        }
    }

    /**
     * Returns null for an unknown name and for every name before normalize.
     */
    public String getServiceUrlByName(String name) {
        return serviceMap.get(name);
    }

    /**
     * Returns the live map, so changes made through it are visible to getServiceUrlByName.
     */
    public HashMap<String, String> getServiceUrlsAsMap() {
        return serviceMap;
    }

    public int getFreePeriod() {
        return freePeriod;
    }
}
