package com.tencent.qqmusic.innovation.common.util;

/** Text built char by char that can also be taken back from its end. */
public final class TextBuffer {
    public final StringBuilder text = new StringBuilder();

    public void append(char c) {
        text.append(c);
    }

    public void append(String s) {
        text.append(s);
    }

    /** Removes and returns the last char; throws StringIndexOutOfBoundsException when empty. */
    public char pop() {
        int last = text.length() - 1;
        char c = text.charAt(last);
        text.setLength(last);
        return c;
    }

    /** The last char; throws StringIndexOutOfBoundsException when empty. */
    public char peek() {
        return text.charAt(text.length() - 1);
    }

    public CharSequence extract(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
