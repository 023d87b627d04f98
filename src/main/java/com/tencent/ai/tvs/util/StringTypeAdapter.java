/*
 * Lets Gson read any JSON value into a field as its raw JSON text instead of mapping it into
 * objects.
 */
package com.tencent.ai.tvs.util;

public final class StringTypeAdapter extends com.google.gson.TypeAdapter<Object> {

    private static String readAsString(com.google.gson.stream.JsonReader reader) {
        new com.google.gson.JsonParser();
        // Parses the next value into a tree and prints it back. An object {"b":1} stays {"b":1},
        // while the string "x" comes back with its quotes.
        return com.google.gson.JsonParser.parseReader(reader).toString();
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter writer, Object empty) {
    }

    @Override
    public final Object read(com.google.gson.stream.JsonReader reader) {
        return readAsString(reader);
    }
}
