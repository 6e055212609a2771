/*
 * Declares a normalize step; SettingsModel implements it to build its service lookup from the
 * parsed list.
 */
package com.bellarix.corseraeventi.model;

public interface Normalizable {

    void normalize();
}
