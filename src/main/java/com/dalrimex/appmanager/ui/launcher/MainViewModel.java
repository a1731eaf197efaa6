/*
 * Being a ViewModel, it outlives configuration changes, so a posted message survives the screen
 * being recreated.
 */
package com.dalrimex.appmanager.ui.launcher;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The state the launcher's screens share: {@link #events} carries a message for the user, which
 * the screen that shows it clears.
 */
public class MainViewModel extends ViewModel {
  public final MutableLiveData<String> events = new MutableLiveData<>();
}
