package com.tencent.ai.tvs.util;

public final class StringTypeAdapter extends com.google.gson.s {

    private static String readAsString(com.google.gson.stream.a reader) {
        new com.google.gson.n();
        return com.google.gson.n.a(reader).toString();
    }

    @Override
    public final void a(com.google.gson.stream.c writer, Object empty) {
    }

    /**
     * Reads always yield a String, the toString() of what readAsString builds from the reader.
     */
    @Override
    public final Object a(com.google.gson.stream.a reader) {
        return readAsString(reader);
    }
}
