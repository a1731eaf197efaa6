/*
 * Moshi adapter that stores an Identifiable as its numeric id and reads it back through the given
 * resolver; a null value is written and read as null.
 */
package com.dalrimex.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableResolver;

import java.io.IOException;

public final class IdentifiableJsonAdapter<T extends Identifiable> extends JsonAdapter<T> {

    public final IdentifiableResolver<T> resolver;

    public IdentifiableJsonAdapter(final IdentifiableResolver<T> resolver) {
        this.resolver = resolver;
    }

    @Override
    public T fromJson(final JsonReader reader) throws IOException {
        // A null that toJson wrote reads back as null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        // Null is the fallback, so with SortDirection's resolver 1 reads back as Descending and an
        // unknown id as null.
        return resolver.resolve(reader.nextInt(), null);
    }

    @Override
    public void toJson(final JsonWriter writer, final T value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value.getId());
        }
    }
}
