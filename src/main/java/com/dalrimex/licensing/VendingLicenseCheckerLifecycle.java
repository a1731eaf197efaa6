package com.dalrimex.licensing;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

import lib.common.licensing.LicenseChecker;
import lib.common.licensing.LicenseListener;
import lib.common.licensing.VendingLicenseChecker;

/**
 * Checks a license with a VendingLicenseChecker for one product id. The lifecycle comes from the
 * context object itself.
 */
public abstract class VendingLicenseCheckerLifecycle extends LicenseCheckerLifecycle< VendingLicenseCheckerLifecycle.VendingLicenseTask >
{
    /**
     * Define a {@link LicenseTask} class which runs a {@link VendingLicenseChecker}.
     */
    public static final class VendingLicenseTask extends LicenseTask< VendingLicenseChecker >
    {
        /**
         * Public constructor
         *
         * @param context         The {@link Context}.
         * @param licenseListener The {@link LicenseListener}.
         * @param productId       The {@link String} product identifier.
         */
        public VendingLicenseTask( final Context context, final LicenseListener licenseListener, final String productId )
        {
            super( context, licenseListener );
            this.productId = productId;
        }

        /**
         * Method used to retrieve a license checker represented as a generic.
         *
         * @return The generic represents the license checker.
         */
        @Override
        public VendingLicenseChecker getChecker( )
        {
            // Both the background thread and cancelTask call this, so the lock keeps creation to
            // one checker per task.
            synchronized( lock )
            {
                if( checker == null )
                {
                    // getContext may already return null if the context has been collected.
                    checker = new VendingLicenseChecker( getContext( ), productId );
                }
            }

            return checker;
        }

        /**
         * Object used to synchronize the {@link #checker}.
         */
        public final Object lock = new Object( );

        /**
         * A {@link VendingLicenseChecker} used to verify the license.
         */
        public VendingLicenseChecker checker;

        /**
         * The {@link String} product identifier.
         */
        public final String productId;

        public static final int defaultValue = 0;
    }

    /**
     * Public constructor
     *
     * @param context   The {@link Context}.
     * @param productId The {@link String} product identifier.
     */
    public < T extends Context & LifecycleOwner > VendingLicenseCheckerLifecycle( final @NonNull T context, final String productId )
    {
        // T must be both a Context and a LifecycleOwner, so a single object supplies the context and the
        // lifecycle.
        super( context, context.getLifecycle( ) );
        this.productId = productId;
    }

    /**
     * Override of {@link LicenseCheckerLifecycle#createTask()}.
     *
     * @return The {@link LicenseCheckerLifecycle.LicenseTask}.
     */
    @Override
    public VendingLicenseTask createTask( )
    {
        // Each check gets a fresh task, and so a fresh checker, for the same product id.
        return new VendingLicenseTask( context, this, productId );
    }


    /**
     * Override of {@link LicenseCheckerLifecycle#shouldCheck(boolean)}.
     *
     * @return Whether the license should be checked.
     */
    @Override
    public boolean shouldCheck( final boolean forceCheck )
    {
        // Check if a re-check is forced or required by the checker
        return forceCheck || LicenseChecker.isCheckRequired( );
    }

    /**
     * The {@link String} product identifier.
     */
    public final String productId;
}
