package com.dalrimex.ads;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Base class for ad controllers that follow the owning lifecycle.
 */
public abstract class AdController implements LifecycleObserver {

  /**
   * Called when the owning lifecycle hits {@link Lifecycle.Event#ON_DESTROY}.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    //To be overridden
  }

  /**
   * Called when the owning lifecycle hits {@link Lifecycle.Event#ON_PAUSE}.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    //To be overridden
  }

  /**
   * Called when the owning lifecycle hits {@link Lifecycle.Event#ON_RESUME}.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    //To be overridden
  }
}
