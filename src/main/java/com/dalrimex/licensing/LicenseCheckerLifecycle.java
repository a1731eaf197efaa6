package com.dalrimex.licensing;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.preference.PreferenceManager;

import lib.common.licensing.LicenseChecker;
import lib.common.licensing.LicenseListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Define an object which runs a {@link LicenseTask} and exposes the outcome of a license
 * check as live data that can then be observed.
 * <p>
 * The {@link LicenseTask} gets executed upon the object loading ( {@link #onStart()}
 * or {@link #onResume()} ).
 *
 * @param <T> A type of {@link LicenseTask}.
 */
public abstract class LicenseCheckerLifecycle< T extends LicenseCheckerLifecycle.LicenseTask< ? > > implements LifecycleObserver, LicenseListener
{
    /**
     * Public constructor
     *
     * @param context   The {@link Context}.
     * @param lifecycle The lifecycle.
     */
    public LicenseCheckerLifecycle( final Context context, final Lifecycle lifecycle )
    {
        this.context = context;
        this.lifecycle = lifecycle;
        // Registration happens in the constructor, so lifecycle must be non-null here.
        this.lifecycle.addObserver( this );

        // Set the default result
        setResult( LicenseChecker.getLastResult( ) );
    }

    /**
     * Override of {@link LicenseListener#onLicenseResult(int)} which sets the {@link #setResult(int)}
     * first and then calls {@link #onResult(int)}.
     *
     * @param result The result of the license check.
     */
    @Override
    public final void onLicenseResult( final int result )
    {
        // The flag is cleared before the result is published, so code reacting to the result can
        // start a new check.
        checking.set( false );
        setResult( result );
        onResult( result );
    }

    /**
     * Method used to check the license only if no check is currently running.
     *
     * @param force If set to {@code boolean true} the license will be checked regardless if it has been
     *              already checked, otherwise {@link #shouldCheck(boolean)} decides.
     */
    public final void checkLicense( boolean force )
    {
        // Only one caller passes until onLicenseResult clears the flag. Overlapping calls, such as
        // onStart then onResume, are dropped rather than queued.
        if( !checking.compareAndSet( false, true ) )
        {
            return;
        }

        if( shouldCheck( force ) )
        {
            synchronized( lock )
            {
                // AsyncTask does not call onPostExecute for a cancelled task, so a replaced task
                // does not report back.
                if( currentTask != null )
                {
                    currentTask.cancelTask( );
                }

                currentTask = createTask( );
                // THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead of
                // queueing behind the serial default executor.
                currentTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[ 0 ] );
            }
        }
        else
        {
            // Without a check, the cached result is reported synchronously on the calling thread.
            // This also clears checking.
            onLicenseResult( LicenseChecker.getLastResult( ) );
        }
    }

    /**
     * Method to set the result live data.
     *
     * @param result The result of the license check.
     */
    public final void setResult( final int result )
    {
        // 593 marks a valid license
        licenseValid.setValue( result == 593 );
        // Both values are set on every result, including a repeat of the previous one.
        resultCode.setValue( result );
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is destroyed, this object removes itself
     * from the {@link #lifecycle} and cancels the running task.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_DESTROY )
    public final void onDestroy( )
    {
        // Cleanup the references
        lifecycle.removeObserver( this );

        if( currentTask != null )
        {
            // Cancelling ends the wait loop in doInBackground and destroys the task's checker.
            currentTask.cancelTask( );
            currentTask = null;
        }
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is resumed, the object will re-check the licensing.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_RESUME )
    public final void onResume( )
    {
        checkLicense( false );
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is started, the object will re-check the licensing.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_START )
    public final void onStart( )
    {
        // Start and resume both request a check. While the first is still running, the second is
        // dropped by the checking flag.
        checkLicense( false );
    }

    /**
     * Method used to create a {@link T}.
     *
     * @return The {@link T}.
     */
    public abstract T createTask( );

    /**
     * Method called when a result has been determined.
     *
     * @param result The outcome of the license check.
     */
    public abstract void onResult( final int result );

    /**
     * Method to determine whether the license should be checked.
     *
     * @param forceCheck Whether a check is forced.
     * @return {@code boolean true} if the license should be checked, otherwise {@code boolean false}.
     */
    public abstract boolean shouldCheck( final boolean forceCheck );

    /**
     * Declare a {@link LicenseTask} class which runs a {@link LicenseChecker}.
     *
     * @param <T> Type of {@link LicenseChecker}.
     */
    public static abstract class LicenseTask< T extends LicenseChecker > extends AsyncTask< Void, Void, Void > implements LicenseListener
    {
        /**
         * Public constructor
         *
         * @param context         The {@link Context}.
         * @param licenseListener The {@link LicenseListener}.
         */
        public LicenseTask( final Context context, final LicenseListener licenseListener )
        {
            // Create a weak reference to the context to avoid memory leaks
            this.context = new WeakReference<>( context );
            // The listener is held strongly, unlike the context.
            this.listener = licenseListener;
        }

        /**
         * Override of {@link LicenseListener#onLicenseResult(int)}, this method stores the result and
         * updates the settings accordingly. The settings are updated before the result is set so
         * they reflect the correct value.
         *
         * @param result The outcome of the licensing check.
         */
        @Override
        public void onLicenseResult( final int result )
        {
            // The shared lastResult is set first, so isLicensed reflects this result when the
            // setting is written.
            LicenseChecker.lastResult.set( result );

            // Update the application settings
            final Context context = getContext( );
            if( context != null )
            {
                // The setting is stored as the string "true" or "false".
                PreferenceManager.getDefaultSharedPreferences( context ).edit( ).putString( "is_license_valid", Boolean.toString( LicenseChecker.isLicensed( ) ) ).apply( );
            }

            // Setting result last ends the wait loop, so the settings are written before the task
            // completes.
            this.result.set( result );
        }

        /**
         * Override of {@link #doInBackground(Object[])} which checks the license and waits until a
         * result is available or the task has been cancelled.
         *
         * @return {@code null}.
         */
        @Override
        public Void doInBackground( final Void... params )
        {
            // Only run the checker if the license is not already valid
            int result = LicenseChecker.getLastResult( );
            if( result != 593 )
            {
                // The shared result is reset while the check runs. this.result starts at -1, and
                // that is what the loop polls.
                LicenseChecker.lastResult.set( -1 );
                // The checker reports back through this task's onLicenseResult, possibly from
                // another thread, which is why result is atomic.
                getChecker( ).check( this );

                // Check if the result for the checker has been determined or the task has been cancelled
                while( this.result.get( ) == -1 && !isCancelled( ) )
                {
                    try
                    {
                        // Polls every 50 ms. Interrupts, such as from cancel(true), are swallowed,
                        // and the loop then sees isCancelled.
                        Thread.sleep( 50 );
                    }
                    catch( InterruptedException ignored )
                    {
                    }
                }
            }
            else
            {
                // Perform the post actions
                onLicenseResult( result );
            }

            return null;
        }

        /**
         * Override of {@link #onPostExecute(Object)} which will post the result to the {@link #listener}.
         */
        @Override
        public void onPostExecute( final Void empty )
        {
            // Reached only for a task that was not cancelled, so the wait loop ended with a
            // delivered result.
            listener.onLicenseResult( this.result.get( ) );
        }

        /**
         * Method that cancels the task only if it hasn't finished and hasn't previously been cancelled.
         */
        public final void cancelTask( )
        {
            // cancel(true) is skipped for finished or already cancelled tasks, but the checker is
            // destroyed in every case.
            if( getStatus( ) != Status.FINISHED && !isCancelled( ) )
            {
                cancel( true );
            }

            // getChecker creates a checker if none exists yet, so one may be created here only to
            // be destroyed.
            getChecker( ).destroy( );
        }

        /**
         * Method used to retrieve a license checker represented as a generic.
         *
         * @return The generic represents the license checker.
         */
        public abstract T getChecker( );

        /**
         * Method used to retrieve a {@link Context}.
         *
         * @return The {@link #context}.
         */
        @Nullable
        public Context getContext( )
        {
            // Returns null once the context has been collected. Callers then skip writing
            // settings.
            return context.get( );
        }

        /**
         * The {@link Context}.
         * <p>
         * Use a weak reference to avoid memory leaks.
         */
        public final WeakReference< Context > context;

        /**
         * The {@link LicenseListener}.
         */
        public final LicenseListener listener;

        /**
         * The result that was returned from the checker, {@code -1} while it is not yet known.
         */
        public AtomicInteger result = new AtomicInteger( -1 );
    }

    /**
     * The live data that represents a valid or invalid license.
     */
    public final MutableLiveData< Boolean > licenseValid = new MutableLiveData<>( );

    /**
     * An {@link AtomicBoolean} which determines whether a check is currently being performed to
     * prevent multiple checks occurring at once.
     */
    public final AtomicBoolean checking = new AtomicBoolean( false );

    /**
     * The current {@link T}.
     */
    public T currentTask;

    /**
     * Object used to synchronize the {@link #currentTask}.
     */
    public final Object lock = new Object( );

    /**
     * The live data that represents the result code of the license check.
     */
    public final MutableLiveData< Integer > resultCode = new MutableLiveData<>( );

    /**
     * The attached {@link Context}.
     */
    public final Context context;

    /**
     * The attached lifecycle.
     */
    public final Lifecycle lifecycle;
}
