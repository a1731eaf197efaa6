package com.dalrimex.appmanager.ui.application.filter.models;

/**
 * The filter of the application list. The settings keep it as JSON; {@link #DEFAULT} stands when
 * none is stored.
 */
public class ApplicationFilter {
  public static final ApplicationFilter DEFAULT = new ApplicationFilter();
}
