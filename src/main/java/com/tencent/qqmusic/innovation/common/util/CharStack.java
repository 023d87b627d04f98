package com.tencent.qqmusic.innovation.common.util;

/** A stack of chars kept in a StringBuilder; the top is the last char. */
public final class CharStack {
    public final StringBuilder buffer = new StringBuilder();

    public void push(char c) {
        buffer.append(c);
    }

    public void push(String s) {
        buffer.append(s);
    }

    public void pushAll(String s) {
        buffer.append(s);
    }

    public void pushString(String s) {
        pushAll(s);
    }

    /** Removes and returns the top char; throws StringIndexOutOfBoundsException when empty. */
    public char pop() {
        int last = buffer.length() - 1;
        char c = buffer.charAt(last);
        buffer.setLength(last);
        return c;
    }

    /** The top char; throws StringIndexOutOfBoundsException when empty. */
    public char peek() {
        return buffer.charAt(buffer.length() - 1);
    }

    public int size() {
        return buffer.length();
    }

    /** The chars from start (inclusive) to end (exclusive), bottom first. */
    public CharSequence slice(int start, int end) {
        return buffer.subSequence(start, end);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
