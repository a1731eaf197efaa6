/*
 * Lists the app's night modes, each carrying an AppCompatDelegate night-mode constant as its id.
 * Class initialization fills modesById from the constants, fails on a repeated id, and then
 * registers a NightModeResolver with IdentifiableRegistry, so id lookups work once the enum has
 * loaded. Labels come from one string resource per constant, and the resolver turns a stored id
 * back into a constant through the same map.
 */
package com.dalrimex.models;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.auto.service.AutoService;
import com.galsario.streamer.addon.knox.R;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableMatcher;
import lib.core.identifiers.IdentifiableRegistry;
import lib.core.identifiers.IdentifiableResolver;
import lib.core.resources.StringResources;

import java.lang.reflect.Type;

/**
 * Defines the list of night modes available.
 *
 * <p>
 * Constants are mapped by id with a <code>SparseArray</code>; two constants with the same id
 * throw an exception when the class is initialized.
 * </p>
 */
public enum NightMode implements Identifiable {

    // Ids for each constant.

    Light(AppCompatDelegate.MODE_NIGHT_NO),
    Dark(AppCompatDelegate.MODE_NIGHT_YES),
    System(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    /**
     * Keyed by value. It must stay declared above the static block: enum constants are built
     * first, then this field is assigned, and only then does the block fill it.
     */
    public static final SparseArray<NightMode> modesById = new SparseArray<>();

    static {
        for (final NightMode mode : NightMode.values()) {
            // The null default makes any hit a constant already stored under this id; for example,
            // a second constant reusing MODE_NIGHT_YES fails here.
            if (modesById.get(mode.value, null) != null) {
                throw new IllegalStateException(NightMode.class.getSimpleName() + " contains duplicate ids");
            }
            modesById.put(mode.value, mode);
        }

        IdentifiableRegistry.register(new NightModeResolver());
    }

    public final int value;

    NightMode(final int value) {
        this.value = value;
    }

    @Override
    public int getId() {
        return value;
    }

    @Override
    public String getLabel(final Context context) {
        switch (this) {
            case Light:
                return StringResources.getString(context, R.string.light);

            case Dark:
                return StringResources.getString(context, R.string.dark);

            case System:
                return StringResources.getString(context, R.string.system);
        }

        // Reached only by a constant that has no case above.
        throw new IllegalArgumentException("No string available for " + this);
    }

    @Override
    public boolean matches(final int id) {
        return IdentifiableMatcher.matches(this, id);
    }

    @AutoService(IdentifiableResolver.class)
    public static final class NightModeResolver implements IdentifiableResolver {

        @Override
        public Type getType() {
            return NightMode.class;
        }

        @Override
        public Identifiable resolve(final int id, final Identifiable def) {
            // An unknown id falls back to def, which must be null or a NightMode or the cast
            // throws.
            return modesById.get(id, (NightMode) def);
        }
    }
}
