/*
 * Holds one integer resource identifier in nested classes that cannot be instantiated.
 */
package com.tencent.qqmusic.component.id3parser;

public final class ParserResources {

    private ParserResources() {
    }

    public final static class StringIds {
        public static final int app_name = 2131755052;

        private StringIds() {
        }
    }
}
