package com.dalrimex.appmanager;

import lib.core.app.BaseApplication;
import lib.core.app.components.ComponentManager;

/**
 * App application entry point for Samsung devices.
 */
public class SamsungApplication extends BaseApplication {
  @Override
  public void onCreate() {
    super.onCreate();
    // Set after super.onCreate() returns, so base setup runs first, and each onCreate replaces any
    // earlier ComponentManager.instance.
    ComponentManager.instance = new ComponentManager();
  }
}
