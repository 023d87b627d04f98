/*
 * Empty utility holder; the private constructor stops any instance being made.
 */
package com.tencent.util;

public final class Util {

    private Util() {
    }
}
