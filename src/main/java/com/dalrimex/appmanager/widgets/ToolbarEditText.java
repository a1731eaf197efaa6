package com.dalrimex.appmanager.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dalrimex.widgets.ClearFocusTextInputEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.streamer.addon.knox.R;

import lib.common.app.core.databinding.ViewToolbarEditTextBinding;
import lib.common.app.listeners.EditTextWatcher;
import lib.common.app.listeners.EndIconClickListener;

/**
 * Define a custom {@link FrameLayout} that will contain a {@link TextInputLayout} which itself
 * contains a {@link ClearFocusTextInputEditText}.
 * <p>
 * A click listener is set on the end icon of the {@link TextInputLayout}.
 * <p>
 * Within the {@link ClearFocusTextInputEditText}, a text watcher is added which toggles the end
 * icon's visibility based on whether or not any text is present.
 */
public class ToolbarEditText extends FrameLayout
{
    /**
     * Public constructor
     *
     * @param context The {@link Context} used to launch the instance.
     * @param attrs   The {@link AttributeSet} which contains the {@link R.styleable#ToolbarEditText} attributes.
     */
    public ToolbarEditText( final @NonNull Context context, final @Nullable AttributeSet attrs )
    {
        // UNSET is 0, so no default style attribute or style resource is applied. The same
        // constant also serves as the default resource id below.
        super( context, attrs, UNSET );

        // Inflate the layout and bind its views
        final View view = LayoutInflater.from( context ).inflate( R.layout.view_toolbar_edit_text, this, false );
        // The layout is inflated with attachToRoot false and then added here, so view is the
        // layout's own root. The TextInputLayout cast below depends on that root type.
        addView( view );
        final ClearFocusTextInputEditText editText = view.findViewById( R.id.text_input_edit_text );
        // Fails at construction with the resource name when the layout lacks the edit text, rather
        // than later on first use of binding.
        if( editText == null )
        {
            final String resourceName = view.getResources( ).getResourceName( R.id.text_input_edit_text );
            throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
        }
        // Throws ClassCastException if the layout root is not a TextInputLayout. The same root is
        // passed twice to the binding.
        final TextInputLayout layout = ( TextInputLayout ) view;
        this.binding = new ViewToolbarEditTextBinding( layout, editText, layout );

        // Set the listener of the end icon click
        layout.setEndIconOnClickListener( new EndIconClickListener( this ) );

        // Set an observer on the text field so it can toggle the end icon visibility
        binding.textInputEditText.addTextChangedListener( new EditTextWatcher( this ) );

        // Initialize the attributes used for the search box
        final TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ToolbarEditText, UNSET, UNSET );
        // Only attributes set in XML or a style are visited. When no hint is given, the edit text
        // keeps its own hint.
        for( int i = 0; i < a.getIndexCount( ); i++ )
        {
            final int attr = a.getIndex( i );
            // Index 0 of the styleable is the hint
            if( attr == R.styleable.ToolbarEditText_android_hint )
            {
                // A reference is resolved through setHint(int). A literal value is used as the
                // hint text directly.
                if( a.getType( i ) == TypedValue.TYPE_REFERENCE )
                {
                    setHint( a.getResourceId( i, UNSET ) );
                }
                else
                {
                    setHint( a.getString( i ) );
                }
            }
        }

        // The array is recycled once reading is done and must not be used after this.
        a.recycle( );

        // This runs after the watcher is attached and the hint is set, so the icon starts hidden
        // for an empty field. The watcher only reacts to later text changes.
        updateEndIconVisibility( );
    }

    /**
     * Method to toggle the visibility of the end icon depending on whether the {@link TextInputEditText}
     * text is empty.
     */
    public final void updateEndIconVisibility( )
    {
        // TextUtils.isEmpty treats null and zero-length text alike, so both hide the icon.
        final boolean hasText = !TextUtils.isEmpty( getText( ) );
        binding.textInputLayout.setEndIconVisible( hasText );
    }

    /**
     * Method used to retrieve the {@link TextInputEditText}.
     *
     * @return The {@link TextInputEditText} bound to this view.
     */
    public TextInputEditText getEditText( )
    {
        return binding.textInputEditText;
    }

    /**
     * Return the text contained inside {@link TextInputEditText}.
     *
     * @return The text that {@link TextInputEditText} contains.
     */
    public Editable getText( )
    {
        return getEditText( ).getText( );
    }

    /**
     * Method used to set the hint of the associated {@link TextInputEditText}.
     *
     * @param hint {@link CharSequence} to be used as the hint.
     */
    public final void setHint( @Nullable final CharSequence hint )
    {
        getEditText( ).setHint( hint );
    }

    /**
     * Method used to set the text of the associated {@link TextInputEditText}.
     *
     * @param text {@link CharSequence} to be used as the text.
     */
    public final void setText( @Nullable final CharSequence text )
    {
        getEditText( ).setText( text );
    }

    /**
     * Method used to set the hint of the associated {@link TextInputEditText}.
     *
     * @param id Resource identifier identifying the desired hint.
     */
    public final void setHint( @StringRes final int id )
    {
        getEditText( ).setHint( id );
    }

    /**
     * Method used to set the text of the associated {@link TextInputEditText}.
     *
     * @param id Resource identifier identifying the desired text.
     */
    public final void setText( @StringRes final int id )
    {
        getEditText( ).setText( id );
    }

    public final ViewToolbarEditTextBinding binding;
    public static final int UNSET = 0;
}
