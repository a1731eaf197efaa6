/*
 * Defines the seven actions offered for an application list as integer-coded constants with
 * localized labels. A static initializer indexes every constant by its code in byId, fails class
 * loading on a repeated code, and registers a resolver. The resolver turns a stored integer back
 * into a constant, and keeps the caller's current value when the integer has no constant.
 */
package com.dalrimex.appmanager.components.fragments;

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

public enum ApplicationListAction implements Identifiable
{
    Disable(0),
    Enable(1),
    Info(2),
    Launch(3),
    Search(4),
    Uninstall(5),
    Wipe(6);

    /**
     * Filled once by the static block and read by the resolver; the resolver reads it through this
     * enum, so class initialization completes it before any lookup.
     */
    public static final SparseArray<ApplicationListAction> byId = new SparseArray<>();

    static
    {
        for (ApplicationListAction entry : ApplicationListAction.values())
        {
            // A repeated code throws inside class initialization, so the first use of the enum
            // fails with ExceptionInInitializerError instead of byId keeping only the later
            // constant.
            if (byId.get(entry.code, null) != null)
            {
                final Class<? extends ApplicationListAction> enumClass = entry.getClass();
                throw new IllegalStateException(format("%s contains duplicate ids", enumClass.getName()));
            }

            byId.put(entry.code, entry);
        }

        // Runs after the loop, so byId is complete by the time this resolver is handed to the
        // registry.
        IdentifiableRegistry.register(new ApplicationListActionResolver());
    }

    public final int code;

    ApplicationListAction(int code)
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
        // Each constant maps to one string resource; Wipe uses wipe_data rather than a resource
        // named after itself.
        switch (this)
        {
            case Launch:
                return StringResources.getString(context, R.string.launch);
            case Info:
                return StringResources.getString(context, R.string.info);
            case Enable:
                return StringResources.getString(context, R.string.enable);
            case Disable:
                return StringResources.getString(context, R.string.disable);
            case Uninstall:
                return StringResources.getString(context, R.string.uninstall);
            case Wipe:
                return StringResources.getString(context, R.string.wipe_data);
            case Search:
                return StringResources.getString(context, R.string.search);
        }

        // Reached only if a constant is added without a matching case above.
        throw new IllegalArgumentException(format("No string available for %s", this));
    }

    @Override
    public boolean matches(int rawValue)
    {
        return IdentifiableMatcher.matches(this, rawValue);
    }

    @AutoService(IdentifiableResolver.class)
    public static final class ApplicationListActionResolver implements IdentifiableResolver
    {

        @Override
        public Identifiable resolve(int code, Identifiable current)
        {
            // Code 4 yields Search; a code with no constant, such as 9, gives null here and the
            // method returns current.
            final Identifiable entry = byId.get(code);

            return (entry != null) ? entry : current;
        }

        @Override
        public Type getType()
        {
            return ApplicationListAction.class;
        }
    }
}
