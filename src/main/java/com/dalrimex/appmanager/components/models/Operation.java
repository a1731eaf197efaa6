/*
 * Lists the four operations the service can apply to a package (wipe, disable, enable, uninstall)
 * with integer codes and localized labels. byId indexes them by code during class loading, and a
 * repeated code aborts loading. A registered resolver maps a stored code back to a constant or
 * keeps the caller's current value. ComponentOperationService switches on these constants for its
 * progress messages and walks values() to post one summary notification per operation.
 */
package com.dalrimex.appmanager.components.models;

import static java.lang.String.format;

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

public enum Operation implements Identifiable
{
    /**
     * Declaration order is the order in which ComponentOperationService posts its summary
     * notifications, Wipe first and Uninstall last.
     */
    Wipe(0),
    Disable(1),
    Enable(2),
    Uninstall(3);

    public static final SparseArray<Operation> byId = new SparseArray<>();

    static
    {
        for (Operation entry : Operation.values())
        {
            // Fails class initialization on a repeated code, so byId never holds two constants
            // under one key.
            if (byId.get(entry.code, null) != null)
            {
                final Class<? extends Operation> enumClass = entry.getClass();
                throw new IllegalStateException(format("%s contains duplicate ids", enumClass.getName()));
            }

            byId.put(entry.code, entry);
        }

        IdentifiableRegistry.register(new OperationResolver());
    }

    public final int code;

    Operation(int code)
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
        // Wipe reuses wipe_data, the same resource that ApplicationListAction.Wipe uses.
        switch (this)
        {
            case Wipe:
                return StringResources.getString(context, R.string.wipe_data);
            case Disable:
                return StringResources.getString(context, R.string.disable);
            case Enable:
                return StringResources.getString(context, R.string.enable);
            case Uninstall:
                return StringResources.getString(context, R.string.uninstall);
        }

        // Reached only if a constant is added without a case above.
        throw new IllegalArgumentException(format("No string available for %s", this));
    }

    @Override
    public boolean matches(int rawValue)
    {
        return IdentifiableMatcher.matches(this, rawValue);
    }

    @AutoService(IdentifiableResolver.class)
    public static final class OperationResolver implements IdentifiableResolver
    {
        @Override
        public Identifiable resolve(int code, Identifiable current)
        {
            // Code 3 yields Uninstall; codes outside 0 to 3 return current.
            final Identifiable entry = byId.get(code);

            return (entry != null) ? entry : current;
        }

        @Override
        public Type getType()
        {
            return Operation.class;
        }
    }
}
