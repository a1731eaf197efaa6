/*
 * Names three kinds of package change, added, changed and removed, as integer-coded constants.
 * Like the other identifiable enums, it indexes its constants by code in byId during class loading
 * and rejects repeated codes. It also registers a resolver that maps a code back to a constant or
 * keeps the current value. Unlike the others, its label is the constant name rather than a string
 * resource.
 */
package com.dalrimex.appmanager.components.models;

import static java.lang.String.format;

import android.content.Context;
import android.util.SparseArray;

import com.google.auto.service.AutoService;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableMatcher;
import lib.core.identifiers.IdentifiableRegistry;
import lib.core.identifiers.IdentifiableResolver;

import java.lang.reflect.Type;

public enum PackageChange implements Identifiable
{
    Added(0),
    Changed(1),
    Removed(2);

    public static final SparseArray<PackageChange> byId = new SparseArray<>();

    static
    {
        for (PackageChange entry : PackageChange.values())
        {
            // A repeated code throws during class initialization, so the enum's first use fails.
            if (byId.get(entry.code, null) != null)
            {
                final Class<? extends PackageChange> enumClass = entry.getClass();
                throw new IllegalStateException(format("%s contains duplicate ids", enumClass.getName()));
            }

            byId.put(entry.code, entry);
        }

        IdentifiableRegistry.register(new PackageChangeResolver());
    }

    public final int code;

    PackageChange(int code)
    {
        this.code = code;
    }

    @Override
    public int getId()
    {
        return this.code;
    }

    @Override
    public String getLabel(Context context)
    {
        // Returns the constant name, e.g. Removed gives "Removed"; the context is not used, so
        // these labels are not localized.
        return toString();
    }

    @Override
    public boolean matches(int rawValue)
    {
        return IdentifiableMatcher.matches(this, rawValue);
    }

    @AutoService(IdentifiableResolver.class)
    public static final class PackageChangeResolver implements IdentifiableResolver
    {
        @Override
        public Identifiable resolve(int code, Identifiable current)
        {
            // Code 2 yields Removed; any unmapped code, such as 3, leaves current in place.
            final Identifiable entry = byId.get(code);

            return (entry != null) ? entry : current;
        }

        @Override
        public Type getType()
        {
            return PackageChange.class;
        }
    }
}
