package com.dalrimex.io;

import android.os.FileObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import lib.core.app.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Define a custom {@link FileObserver} which provides a means for watching a specific directory
 * path and publishing the files contained within that directory as a {@link List} of type {@link File}.
 * <p>
 * The watcher will automatically call {@link #stopWatching()} when the lifecycle is paused and will
 * automatically call {@link #startWatching()} when the lifecycle is resumed. The observer is removed
 * from the lifecycle once it is destroyed.
 * <p>
 * Data is updated immediately upon invoking {@link #startWatching()}.
 */
public class DirectoryObserver extends FileObserver implements LifecycleObserver
{
    /**
     * Public constructor
     *
     * @param owner The lifecycle owner.
     * @param path  The path to watch.
     * @param mask  Flag from the set FileObserver.CREATE, FileObserver.DELETE, etc. Used to describe the
     *              directory events that will trigger an event to be fired.
     */
    public DirectoryObserver( final @NonNull LifecycleOwner owner, final @NonNull String path, final int mask )
    {
        super( path, mask );
        Utils.requireNonNull( "path", path );

        this.directory = new File( path );
        // isDirectory is false both for plain files and for paths that do not exist, so both are
        // rejected.
        if( !directory.isDirectory( ) )
        {
            throw new IllegalArgumentException( "Supplied 'path' is not a directory" );
        }

        this.lifecycle = owner.getLifecycle( );
        // Registering here ties watching to the owner's resume and pause events from construction
        // onward.
        lifecycle.addObserver( this );
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is destroyed, this observer removes itself
     * from the {@link #lifecycle} so it can be cleaned up.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_DESTROY )
    public void onDestroy( )
    {
        lifecycle.removeObserver( this );
    }

    /**
     * Override of {@link FileObserver#onEvent(int, String)} which refreshes the {@link #files}.
     *
     * @param event The File Event type.
     * @param path  The observed path that has fired a File Event.
     */
    @Override
    public void onEvent( int event, final @Nullable String path )
    {
        // Every event, whatever its type or path, triggers a full re-listing rather than an
        // incremental update.
        final File[] contents = directory.listFiles( );
        // listFiles returns null when the directory is gone or unreadable. An empty list is
        // published instead, so observers never receive null.
        files.postValue( contents != null ? Arrays.asList( contents ) : Collections.< File >emptyList( ) );
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is paused, the directory stops being watched.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_PAUSE )
    public void onPause( )
    {
        // Changes made while paused raise no event. They are picked up by the listing taken on
        // resume.
        stopWatching( );
    }

    /**
     * Listener method for the lifecycle. When the lifecycle is resumed, the directory starts being watched.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_RESUME )
    public void onResume( )
    {
        startWatching( );
    }

    /**
     * Override of {@link FileObserver#startWatching()}. The {@link #files} will be immediately
     * retrieved once listening begins.
     */
    @Override
    public void startWatching( )
    {
        // The listing is taken before watching starts. A change between the two calls shows up
        // only with the next event.
        final File[] contents = directory.listFiles( );
        files.postValue( contents != null ? Arrays.asList( contents ) : Collections.< File >emptyList( ) );
        super.startWatching( );
    }

    /**
     * The live data that contains the files within the {@link #directory} being observed.
     */
    public final MutableLiveData< List< File > > files = new MutableLiveData<>( );

    /**
     * The directory {@link File} which this object is listening to.
     */
    public final File directory;

    /**
     * The attached lifecycle.
     */
    public final Lifecycle lifecycle;
}
