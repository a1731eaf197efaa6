package com.dalrimex.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import lib.common.model.Identifiable;
import lib.common.model.IdentifiableResolver;

/**
 * Stores an Identifiable as its integer id and turns that id back into an object through the
 * resolver.
 */
public final class IdentifiableJsonAdapter<T extends Identifiable> extends JsonAdapter<T> {

    public final IdentifiableResolver<T> resolver;

    public IdentifiableJsonAdapter(final IdentifiableResolver<T> resolver) {
        this.resolver = resolver;
    }

    @Override
    public T fromJson(final JsonReader reader) {
        // No default is passed. With the enum resolvers here, an id they do not know comes back as
        // null.
        return resolver.resolve(reader.X(), null);
    }

    @Override
    public void toJson(final JsonWriter writer, final T value) {
        // A null value is handled without calling getId().
        if (value == null) {
            writer.X();
        } else {
            writer.b0(value.getId());
        }
    }
}
