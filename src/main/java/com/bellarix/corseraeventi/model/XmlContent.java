package com.bellarix.corseraeventi.model;

/**
 * Marker for the models that NetworkTask.parseModel reads from the backend's XML.
 */
public interface XmlContent {
}
