package com.dalrimex.appmanager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.streamer.addon.knox.R;

import lib.common.app.BuildInfo;
import lib.core.resources.StringResources;

/**
 * A view which shows the package name together with the application name and version.
 */
public class VersionView extends FrameLayout
{
    /**
     * Public constructor
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public VersionView( final @NonNull Context context, final @Nullable AttributeSet attrs )
    {
        super( context, attrs, 0, 0 );

        final String appName = StringResources.getString( context, R.string.app_name );
        // Two format arguments are passed in this order: version name, then version code.
        final String version = String.format( StringResources.locale, StringResources.getString( context, R.string.key_value_parenthesis ), BuildInfo.getVersionName( ), BuildInfo.getVersionCode( ) );
        final View view = LayoutInflater.from( context ).inflate( R.layout.view_version, this, false );
        addView( view );

        // Bind the views, remembering which one is missing if any
        int missingId = R.id.text_view_package;
        // missingId moves on only after each lookup succeeds, so the exception names the first
        // view that is absent.
        final TextView packageView = view.findViewById( R.id.text_view_package );
        if( packageView != null )
        {
            missingId = R.id.text_view_version;
            final TextView versionView = view.findViewById( R.id.text_view_version );
            if( versionView != null )
            {
                // Throws ClassCastException if the layout root is not a LinearLayout.
                final LinearLayout root = ( LinearLayout ) view;
                packageView.setText( context.getPackageName( ) );
                versionView.setText( String.format( StringResources.locale, StringResources.getString( context, R.string.key_value ), appName, version ) );
                // Only this return avoids the throw below. Falling through means one of the
                // lookups failed.
                return;
            }
        }

        final String resourceName = view.getResources( ).getResourceName( missingId );
        throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
    }
}
