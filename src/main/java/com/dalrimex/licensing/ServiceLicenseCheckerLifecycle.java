package com.dalrimex.licensing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import b.t.m;

import com.dalrimex.receivers.BroadcastReceiver;

import lib.common.app.core.CommonUtils;
import lib.common.licensing.LicenseListener;
import lib.common.licensing.ServiceLicenseChecker;
import lib.common.service.info.ServicePackages;
import lib.common.service.info.ServiceVersion;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks a license through a separately installed service package. When that package is absent, a
 * fixed result is reported without running the checker.
 */
public abstract class ServiceLicenseCheckerLifecycle extends LicenseCheckerLifecycle< ServiceLicenseCheckerLifecycle.ServiceLicenseTask >
{
    /**
     * An implementation of the {@link BroadcastReceiver} abstract class which receives package
     * added and removed broadcasts.
     */
    public final class PackageReceiver extends BroadcastReceiver
    {
        /**
         * Override of {@link BroadcastReceiver#getIntentFilter()}.
         *
         * @return The {@link IntentFilter} for the {@link PackageReceiver}.
         */
        @Override
        public IntentFilter getIntentFilter( )
        {
            final IntentFilter packageFilter = new IntentFilter( );
            packageFilter.addAction( Intent.ACTION_PACKAGE_ADDED );
            packageFilter.addAction( Intent.ACTION_PACKAGE_REMOVED );
            // Package broadcasts carry a package: URI. Without this data scheme the filter would
            // not match them.
            packageFilter.addDataScheme( "package" );
            return packageFilter;
        }

        /**
         * Override of {@link BroadcastReceiver#onReceive(Context, Intent)}.
         *
         * @param context The {@link Context} to use.
         * @param intent  The {@link Intent} being received.
         */
        @Override
        public void onReceive( final Context context, final Intent intent )
        {
            // Get the action and data for the intent
            final String action = CommonUtils.getAction( intent );
            // A null intent leaves data null.
            final Uri data = intent == null ? null : intent.getData( );

            // Verify the action is not null or empty
            if( CommonUtils.isNullOrEmpty( action ) )
            {
                // Broadcasts without an action are ignored.
                return;
            }

            // Verify the data uri is not null
            if( data != null && data.getSchemeSpecificPart( ) != null )
            {
                // The package name is read but there is nothing to match it against, so this always fails
                data.getSchemeSpecificPart( );
                throw null;
            }
        }
    }

    /**
     * Declare a {@link LicenseTask} class which runs a {@link ServiceLicenseChecker}.
     */
    public static final class ServiceLicenseTask extends LicenseTask< ServiceLicenseChecker >
    {
        /**
         * An {@link AtomicBoolean} which represents a flag indicating if the checker has been installed.
         * This needs to be accessed by multiple threads multiple times so it should be thread safe.
         */
        public static final AtomicBoolean installed = new AtomicBoolean( );

        /**
         * Public constructor
         *
         * @param context         The {@link Context}.
         * @param licenseListener The {@link LicenseListener}.
         * @param source          Not used.
         */
        public ServiceLicenseTask( final Context context, final LicenseListener licenseListener, final String source )
        {
            super( context, licenseListener );
        }

        /**
         * Override of {@link LicenseTask#onLicenseResult(int)} which will save settings regarding
         * the checker.
         *
         * @param result The outcome of the licensing check.
         */
        @Override
        public void onLicenseResult( int result )
        {
            // Base handling runs first, so lastResult and is_license_valid are written before the
            // installed state and version.
            super.onLicenseResult( result );

            // Update the application settings
            final Context context = getContext( );
            if( context != null )
            {
                // installed is static, so this records the state from the most recent check made
                // by any task.
                m.r( context, "is_license_installed", Boolean.toString( installed.get( ) ) );
                // licenseVersion is null when the service is not installed, and empty when it is
                // installed but has no readable version.
                m.r( context, "license_version", licenseVersion );
            }
        }

        /**
         * Override of {@link LicenseTask#doInBackground(Void...)} which will check
         * whether or not the service has been installed, and only then invokes
         * {@link LicenseTask#doInBackground(Void...)}.
         *
         * @param nothing Ignore.
         * @return {@code null}.
         */
        @Override
        public Void doInBackground( final Void... nothing )
        {
            // Firstly, check if the checker is installed
            final ServiceLicenseChecker serviceChecker = getChecker( );
            // The installed check reads the checker's context and package name, so a checker is
            // created even when the service is absent.
            final boolean isInstalled = ServicePackages.isInstalled( serviceChecker.context, serviceChecker.packageName );
            // Kept in the static flag that shouldCheck compares against to notice an install or
            // removal.
            installed.set( isInstalled );

            // If the checker is installed, set its version otherwise indicate that it's not installed
            if( isInstalled )
            {
                final ServiceVersion version = ServicePackages.getVersion( serviceChecker.context, serviceChecker.packageName );
                // An empty string marks an installed service with an unknown version, unlike null
                // for not installed.
                licenseVersion = version != null ? version.toString( ) : "";
            }
            else
            {
                licenseVersion = null;
            }

            // If we're not installed then abort
            if( !installed.get( ) )
            {
                // There is no point checking the license if the checker hasn't been installed
                onLicenseResult( 313 );
            }
            else
            {
                // Inherits the wait loop, so this thread blocks until a result arrives or the task
                // is cancelled.
                super.doInBackground( nothing );
            }

            return null;
        }

        /**
         * Method used to retrieve a license checker represented as a generic.
         *
         * @return The generic represents the license checker.
         */
        @Override
        public ServiceLicenseChecker getChecker( )
        {
            // Both the background thread and cancelTask call this, so the lock keeps creation to
            // one checker per task.
            synchronized( lock )
            {
                if( checker == null )
                {
                    // source is always null here.
                    checker = new ServiceLicenseChecker( getContext( ), source );
                }
            }

            return checker;
        }

        /**
         * A {@link ServiceLicenseChecker} used to determine if the service is actually installed on the device.
         */
        public ServiceLicenseChecker checker;

        /**
         * The version of the checker.
         */
        public String licenseVersion = null;

        /**
         * Object used to synchronize the {@link #checker}.
         */
        public final Object lock = new Object( );

        /**
         * An identifier for the source.
         */
        public final String source = null;
    }

    /**
     * Protected constructor
     */
    protected ServiceLicenseCheckerLifecycle( )
    {
        super( null, null );
    }

    /**
     * Override of {@link LicenseCheckerLifecycle#shouldCheck(boolean)}.
     *
     * @return Whether the license should be checked.
     */
    @Override
    public boolean shouldCheck( final boolean forceCheck )
    {
        // Check when forced, when the checker requires it, or when the installed state of the
        // service differs from the last known one
        return forceCheck || lib.common.licensing.LicenseChecker.isCheckRequired( ) || ServicePackages.isInstalled( context, null ) != ServiceLicenseTask.installed.get( );
    }

    /**
     * Override of {@link LicenseCheckerLifecycle#createTask()}.
     *
     * @return The {@link LicenseCheckerLifecycle.LicenseTask}.
     */
    @Override
    public ServiceLicenseTask createTask( )
    {
        return new ServiceLicenseTask( context, this, null );
    }
}
