package com.dalrimex.appmanager.collections;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import lib.base.app.components.entries.ComponentEntry;
import lib.core.app.storage.TrackedPackage;
import lib.core.app.util.Utils;

import java.util.Collection;
import java.util.HashSet;

/**
 * A {@link HashSet} subclass used to represent multiple application packages.
 */
@Keep
public class PackageSet extends HashSet<String> {
  /**
   * Creates an empty set.
   */
  public PackageSet() {
    //No-op
  }

  /**
   * Constructor that accepts a collection of application components.
   *
   * @param components the application components.
   */
  public PackageSet(@Nullable final Collection<? extends ComponentEntry<?>> components) {
    // The capacity hint is the component count plus one. For example, 3 components give an initial
    // capacity of 4.
    super(Utils.size(components) + 1);
    addComponents(components);
  }

  /**
   * Constructor that accepts an array of application components.
   *
   * @param components the application components.
   */
  public PackageSet(@Nullable final ComponentEntry<?>... components) {
    super(Utils.length(components) + 1);
    addComponents(components);
  }

  @Override
  public boolean add(@Nullable final String packageName) {
    // Names that Utils.isEmpty rejects are never stored. A duplicate name returns false, as in
    // HashSet.
    return !Utils.isEmpty(packageName) && super.add(packageName);
  }

  /**
   * Add the package name of the {@link TrackedPackage}.
   *
   * @return {@code true} if the package name is added, {@code false} if otherwise.
   */
  public boolean add(@Nullable final TrackedPackage component) {
    // A null component returns false instead of throwing.
    return component != null && add(component.packageName);
  }

  /**
   * Add the package name of the {@link ComponentEntry}.
   *
   * @return {@code true} if the package name is added, {@code false} if otherwise.
   */
  public boolean add(@Nullable final ComponentEntry<?> component) {
    // A null component returns false instead of throwing.
    return component != null && add(component.info.packageName);
  }

  /**
   * Adds each component's package name. A null or empty collection leaves the set unchanged, and
   * null elements are skipped by add.
   */
  public void addComponents(@Nullable final Collection<? extends ComponentEntry<?>> components) {
    if (components != null && Utils.size(components) > 0) {
      for (final ComponentEntry<?> component : components) {
        add(component);
      }
    }
  }

  /**
   * Adds each component's package name. A null or empty array leaves the set unchanged, and null
   * elements are skipped by add.
   */
  public void addComponents(@Nullable final ComponentEntry<?>... components) {
    if (components != null && Utils.length(components) > 0) {
      for (final ComponentEntry<?> component : components) {
        add(component);
      }
    }
  }
}
