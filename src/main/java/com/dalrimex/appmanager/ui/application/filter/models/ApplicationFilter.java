/*
 * Holds three show flags for the application list, all true on a new instance, so both a fresh
 * filter and DEFAULT show every application, and showsAll turns false as soon as any one flag is
 * off.
 */
package com.dalrimex.appmanager.ui.application.filter.models;

import java.io.Serializable;

/**
 * The filter of the application list: which applications it shows. The settings keep it as JSON;
 * {@link #DEFAULT}, which shows all, stands when none is stored.
 */
public class ApplicationFilter implements Serializable {
  public static final ApplicationFilter DEFAULT = new ApplicationFilter();

  public boolean showEnabled = true;

  public boolean showDisabled = true;

  public boolean showSystem = true;

  /**
   * Whether the list shows every application.
   */
  public boolean showsAll() {
    return showEnabled && showDisabled && showSystem;
  }
}
