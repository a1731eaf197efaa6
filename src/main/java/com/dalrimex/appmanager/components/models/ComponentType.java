/*
 * Enumerates Android component kinds (activity, application, provider, receiver, service) with
 * integer codes, localized labels and enabled or disabled icons. The static initializer indexes
 * constants by code in byId, rejects repeated codes while the class loads, and registers a
 * resolver. The resolver maps a stored code back to a constant and falls back to the caller's
 * current value for unknown codes. getIcon picks one of two drawables per kind from a single
 * enabled flag.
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

public enum ComponentType implements Identifiable
{
    /**
     * Codes do not follow declaration order: Service is 2, Receiver 3 and Provider 4, while their
     * ordinals are 4, 3 and 2. Persisting ordinal() instead of getId() would therefore swap
     * Provider and Service when the value comes back through the resolver.
     */
    Activity(0),
    Application(1),
    Provider(4),
    Receiver(3),
    Service(2);

    public static final SparseArray<ComponentType> byId = new SparseArray<>();

    static
    {
        for (ComponentType entry : ComponentType.values())
        {
            // A repeated code aborts class initialization, so the duplicate shows up on first use
            // rather than one constant shadowing another in byId.
            if (byId.get(entry.code, null) != null)
            {
                final Class<? extends ComponentType> enumClass = entry.getClass();
                throw new IllegalStateException(format("%s contains duplicate ids", enumClass.getName()));
            }

            byId.put(entry.code, entry);
        }

        IdentifiableRegistry.register(new ComponentTypeResolver());
    }

    public final int code;

    ComponentType(int code)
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
        // Each kind maps to its own string resource; the throw after the switch is reached only by
        // a constant that lacks a case.
        switch (this)
        {
            case Application:
                return StringResources.getString(context, R.string.application);
            case Activity:
                return StringResources.getString(context, R.string.activity);
            case Provider:
                return StringResources.getString(context, R.string.provider);
            case Receiver:
                return StringResources.getString(context, R.string.receiver);
            case Service:
                return StringResources.getString(context, R.string.service);
        }

        throw new IllegalArgumentException(format("No string available for %s", this));
    }

    @Override
    public boolean matches(int rawValue)
    {
        return IdentifiableMatcher.matches(this, rawValue);
    }

    /**
     * Returns a drawable resource id: true picks the enable variant and false the disable variant,
     * e.g. getIcon(false) on Receiver gives ic_baseline_disable_receiver_24.
     */
    public int getIcon(boolean enabled)
    {
        switch (this)
        {
            case Application:
                return enabled ? R.drawable.ic_baseline_enable_application_24 : R.drawable.ic_baseline_disable_application_24;
            case Activity:
                return enabled ? R.drawable.ic_baseline_enable_activity_24 : R.drawable.ic_baseline_disable_activity_24;
            case Provider:
                return enabled ? R.drawable.ic_baseline_enable_provider_24 : R.drawable.ic_baseline_disable_provider_24;
            case Receiver:
                return enabled ? R.drawable.ic_baseline_enable_receiver_24 : R.drawable.ic_baseline_disable_receiver_24;
            case Service:
                return enabled ? R.drawable.ic_baseline_enable_service_24 : R.drawable.ic_baseline_disable_service_24;
        }

        // Reached only by a constant added without a case in the switch above.
        throw new IllegalArgumentException(format("No icon available for %s", this));
    }

    @AutoService(IdentifiableResolver.class)
    public static final class ComponentTypeResolver implements IdentifiableResolver
    {
        @Override
        public Identifiable resolve(int code, Identifiable current)
        {
            // Unknown codes, such as 5, give null from byId, and the method returns current
            // unchanged.
            final Identifiable entry = byId.get(code);

            return (entry != null) ? entry : current;
        }

        @Override
        public Type getType()
        {
            return ComponentType.class;
        }
    }
}
