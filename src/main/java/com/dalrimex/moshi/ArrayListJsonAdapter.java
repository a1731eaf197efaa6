/*
 * Moshi adapter that reads and writes an ArrayList as a JSON array, handing every element to
 * elementAdapter in list order.
 */
package com.dalrimex.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public final class ArrayListJsonAdapter<T> extends JsonAdapter<ArrayList<T>> {

    public final JsonAdapter<T> elementAdapter;

    public ArrayListJsonAdapter(final JsonAdapter<T> elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public ArrayList<T> fromJson(final JsonReader reader) throws IOException {
        final ArrayList<T> array = new ArrayList<T>();

        // The next token must be an array, so a JSON null or object makes beginArray throw; [1,2]
        // yields a two-element list in the same order.
        reader.beginArray();
        while (reader.hasNext()) {
            array.add(this.elementAdapter.fromJson(reader));
        }

        reader.endArray();

        return array;
    }

    @Override
    public void toJson(final JsonWriter writer, final ArrayList<T> array) throws IOException {
        writer.beginArray();

        // array must not be null here.
        for (final T element : array) {
            this.elementAdapter.toJson(writer, element);
        }

        writer.endArray();
    }
}
