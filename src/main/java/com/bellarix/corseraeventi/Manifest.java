/*
 * Holds one permission name constant, nested in a class named permission.
 */
package com.bellarix.corseraeventi;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="it.carige.permission.MAPS_RECEIVE";
  }
}
