package com.dalrimex.io;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.galsario.streamer.addon.knox.R;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableMatcher;
import lib.core.identifiers.IdentifiableRegistry;
import lib.core.identifiers.IdentifiableResolver;
import lib.core.resources.StringResources;

import java.lang.reflect.Type;

/**
 * Enumeration implementing {@link Identifiable} which identifies how a list of files should be sorted.
 */
public enum FileSortBy implements Identifiable
{
    /**
     * Sort by file name.
     */
    Name( 0 ),

    /**
     * Sort by the time the file was last modified.
     */
    LastModified( 1 ),

    /**
     * Sort by file size.
     */
    Size( 2 );

    /**
     * Private constructor that defines a mapping between an enumeration value and an id.
     *
     * @param id The unique id for an enumeration value.
     */
    private FileSortBy( final int id )
    {
        this.id = id;
    }

    /**
     * Method used to retrieve the unique identification of the sort option.
     *
     * @return An integer value representing the unique id of the sort option.
     */
    @Override
    public int getId( )
    {
        // Resolvers map from this id, not the ordinal, so constants can be reordered as long as
        // their ids stay fixed.
        return id;
    }

    /**
     * Method used to retrieve the display name of the sort option.
     *
     * @param context This is a {@link Context} to be used to retrieve a string resource.
     * @return A {@link String} representing the name of the sort option.
     */
    @Override
    @NonNull
    public String getLabel( final @NonNull Context context )
    {
        switch( this )
        {
            case Name:
                return StringResources.getString( context, R.string.name );
            case LastModified:
                return StringResources.getString( context, R.string.last_modified );
            case Size:
                return StringResources.getString( context, R.string.storage_used );
            default:
                // Unreachable for the current constants. A new constant without a case here throws
                // when it is displayed.
                throw new IllegalArgumentException( "No string available for " + this );
        }
    }

    /**
     * Method used to determine if an id matches this option, see
     * {@link IdentifiableMatcher#matches(Identifiable, int)}.
     *
     * @param id The enumeration option identification.
     * @return {@code true} if the id matches, otherwise {@code false}.
     */
    @Override
    public boolean matches( final int id )
    {
        return IdentifiableMatcher.matches( this, id );
    }

    /**
     * An {@link AutoService} which defines a means of mapping {@link Integer} values
     * to an enumeration value.
     */
    @AutoService( IdentifiableResolver.class )
    public static final class FileSortByResolver implements IdentifiableResolver
    {
        /**
         * Method used to retrieve the resolved type.
         *
         * @return {@link Type} of the enumeration.
         */
        @NonNull
        @Override
        public Type getType( )
        {
            return FileSortBy.class;
        }

        /**
         * Method used to retrieve an enumeration option based on the mapping id.
         *
         * @param id    Identifier value.
         * @param value Enumeration option returned when the id is not mapped.
         * @return Enumeration option based on the id.
         */
        @NonNull
        @Override
        public Identifiable resolve( final int id, final @NonNull Identifiable value )
        {
            // Unknown ids, such as ones from removed constants, fall back to the caller's value.
            FileSortBy sortBy = byId.get( id );

            if( sortBy == null )
            {
                // Throws ClassCastException if the fallback is not a FileSortBy.
                sortBy = ( FileSortBy ) value;
            }

            return sortBy;
        }

    }

    /**
     * Declare a {@link SparseArray} that maps an ID ( {@link #id} ) to the option.
     */
    public static final SparseArray< FileSortBy > byId = new SparseArray< FileSortBy >( );

    /**
     * Populates {@link #byId} and registers the resolver through {@link IdentifiableRegistry#register(IdentifiableResolver)}.
     */
    static
    {
        for( final FileSortBy sortBy : values( ) )
        {
            // Duplicate ids fail at class initialization, so a clash cannot silently overwrite an
            // earlier mapping.
            if( byId.get( sortBy.getId( ), null ) != null )
            {
                throw new IllegalStateException( FileSortBy.class.getSimpleName( ) + " contains duplicate ids" );
            }

            byId.put( sortBy.getId( ), sortBy );
        }

        // Registration happens in the static initializer, so it happens once, when the enum class
        // is first initialized.
        IdentifiableRegistry.register( new FileSortByResolver( ) );
    }

    /**
     * The unique identifier for the sort option.
     */
    public final int id;
}
