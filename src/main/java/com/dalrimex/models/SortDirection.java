/*
 * Lists the two sort directions with the fixed ids 0 and 1. Class initialization maps each id to
 * its constant in directionsById, throws on a repeated id, and registers a SortDirectionResolver
 * with IdentifiableRegistry. Each constant maps to a string resource for its label and to an up or
 * down arrow drawable, and the resolver turns a stored id back into a constant.
 */
package com.dalrimex.models;

import android.content.Context;
import android.util.SparseArray;

import com.google.auto.service.AutoService;
import com.galsario.streamer.addon.knox.R;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableMatcher;
import lib.core.identifiers.IdentifiableRegistry;
import lib.core.identifiers.IdentifiableResolver;
import lib.core.resources.StringResources;

import java.lang.reflect.Type;

/**
 * Defines the list of sort directions available.
 *
 * <p>
 * Constants are mapped by id with a <code>SparseArray</code>; two constants with the same id
 * throw an exception when the class is initialized.
 * </p>
 */
public enum SortDirection implements Identifiable {

    // Ids for each constant.

    Ascending(0),
    Descending(1);

    /**
     * Filled by the static block below, so it must stay declared before that block.
     */
    public static final SparseArray<SortDirection> directionsById = new SparseArray<>();

    static {
        for (final SortDirection direction : SortDirection.values()) {
            // Passing null as the default means any hit is an earlier constant with this id.
            if (directionsById.get(direction.value, null) != null) {
                throw new IllegalStateException(SortDirection.class.getSimpleName() + " contains duplicate ids");
            }
            directionsById.put(direction.value, direction);
        }

        IdentifiableRegistry.register(new SortDirectionResolver());
    }

    public final int value;

    SortDirection(final int value) {
        this.value = value;
    }

    @Override
    public int getId() {
        return value;
    }

    @Override
    public String getLabel(final Context context) {
        switch (this) {
            case Ascending:
                return StringResources.getString(context, R.string.ascending);

            case Descending:
                return StringResources.getString(context, R.string.descending);
        }

        throw new IllegalArgumentException("No string available for " + this);
    }

    /**
     * Returns a drawable resource id: the up arrow for Ascending and the down arrow for
     * Descending.
     */
    public int getIconResId() {
        switch (this) {
            case Ascending:
                return R.drawable.ic_baseline_arrow_upward_24;

            case Descending:
                return R.drawable.ic_baseline_arrow_downward_24;
        }

        throw new IllegalArgumentException("No string available for " + this);
    }

    @Override
    public boolean matches(final int id) {
        return IdentifiableMatcher.matches(this, id);
    }

    @AutoService(IdentifiableResolver.class)
    public static final class SortDirectionResolver implements IdentifiableResolver {

        @Override
        public Type getType() {
            return SortDirection.class;
        }

        @Override
        public Identifiable resolve(final int id, final Identifiable def) {
            // Id 1 gives Descending; an id such as 5 returns def, which must be null or a
            // SortDirection.
            return directionsById.get(id, (SortDirection) def);
        }
    }
}
