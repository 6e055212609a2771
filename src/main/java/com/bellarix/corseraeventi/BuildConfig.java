package com.bellarix.corseraeventi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
