/*
 * A Gson TypeAdapterFactory that supplies one adapter for String values. On reading it maps JSON
 * null to an empty string, and on writing it emits an empty string for a null value.
 */
package com.bridanex.ztfbos.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String 字段：JSON 里的 null 读成 ""，写出时 null 也写成 ""
 */
public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != String.class) {
            // Returning null makes Gson ask the next factory, so only the exact String type is
            // affected and other types keep their usual null handling.
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }

    static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // nextString also accepts a JSON number and returns its text. An object, array or
            // boolean makes it throw instead.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // A value is always written here, so a null String field still appears in the output
            // as "" even when Gson skips nulls.
            writer.value(value == null ? "" : value);
        }
    }
}
