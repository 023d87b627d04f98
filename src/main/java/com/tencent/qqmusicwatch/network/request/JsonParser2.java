/*
 * Pulls selected values out of a JSON byte buffer and stores them in the inherited groups array.
 * The inherited entries list decides what is kept, using paths of the form "a.b*N". onDataChanged
 * gives groups one empty slot per entry, then walks the root object with parseNode. For each key
 * read, parseNode checks the paths: a "key*N" path sends the value through parseArray into
 * groups[N], "key.rest" paths send the nested objects back into parseNode with the remainders, and
 * any other value is skipped by clearEntries. The readers share one position cursor and each moves
 * it forward, so values are visited in byte order.
 */
package com.tencent.qqmusicwatch.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusicwatch.network.session.MultiValueStore;

import java.util.Vector;

public final class JsonParser2 extends MultiValueStore {
    /**
     * readKey returns this in array mode when it stops on a '{'; callers only test the result
     * against null.
     */
    public static final String OBJECT_MARK = "#";
    public static final Parcelable.Creator<JsonParser2> CREATOR = new Parcelable.Creator<JsonParser2>() {
        @Override
        public JsonParser2 createFromParcel(Parcel source) {
            return new JsonParser2(source);
        }

        @Override
        public JsonParser2[] newArray(int size) {
            return new JsonParser2[size];
        }
    };
    /**
     * Escape sequences and their raw characters pair by index; decodeValue hands both arrays to
     * BytePatternReplacer before it trims or unquotes.
     */
    private static final String[] ESCAPED_CHARS = {"\\/", "\\\\", "\\b", "\\t", "\\n", "\\f", "\\r", "\\\""};
    private static final String[] RAW_CHARS = {"/", "\\", "\b", "\t", "\n", "\f", "\r", "\""};
    /**
     * Byte offset into rawBytes shared by every reader; each one moves it past what it consumed,
     * and the next read starts there.
     */
    private int position = 0;

    public JsonParser2() {
    }

    /**
     * Superclass state is read first and position after it, the same order writeToParcel writes
     * them.
     */
    public JsonParser2(Parcel source) {
        super.readFromParcel(source);

        position = source.readInt();
    }

    /**
     * Turns the bytes in [begin, end) into one value: escapes are replaced, the text is trimmed,
     * one pair of surrounding quotes is removed, and the bare literals true and false become "1"
     * and "0". Example: ` "abc" ` gives abc, ` true ` gives 1, and `12` stays 12. It returns null
     * when the replacer returns null.
     */
    private static String decodeValue(byte[] bytes, int begin, int end) {
        byte[] buf = new byte[end - begin];
        System.arraycopy(bytes, begin, buf, 0, buf.length);
        byte[] ret = BytePatternReplacer.replace(buf, ESCAPED_CHARS, RAW_CHARS);

        String str = null;
        if (ret != null) {
            str = new String(ret);
        }

        if (str != null) {
            str = str.trim();

            // The length check keeps a lone '"', which both startsWith and endsWith would match,
            // away from substring(1, 0), which would throw.
            if (str.length() > 1 && str.startsWith("\"") && str.endsWith("\"")) {
                str = str.substring(1, str.length() - 1);
            } else if (str.equals("true")) {
                // Only unquoted literals get here; a quoted "true" keeps its text because the
                // quote branch above is taken first.
                str = "1";
            } else if (str.equals("false")) {
                str = "0";
            }
        }

        return str;
    }

    /**
     * Adds the value at position to groupRange. An array adds one decoded string per top-level
     * element, and any other value adds itself as one element. clearEntries finds the ',' or '}'
     * after the value and leaves position there. When it finds none it returns -1, which is below
     * begin, so nothing is added.
     */
    private void parseArray(Vector<String> groupRange) {
        int begin = position;
        int end = clearEntries();

        if (end >= begin) {
            byte[] buf = new byte[end - begin];
            System.arraycopy(rawBytes, begin, buf, 0, buf.length);

            int index;
            // Skips bytes whose value is at most 0x20, which covers space and control characters,
            // so the '[' test sees the first real byte.
            for (index = 0; index < buf.length && buf[index] <= 0x0020; ++index) {
            }

            // Example: [1, "a,b", [2,3]] gives the elements 1, a,b and [2,3]. The comma inside the
            // quotes and the one inside the nested brackets do not split.
            if (buf[index] == '[') {
                ++index;
                int elementBegin = index;
                int bracketDepth = 0;
                int braceDepth = 0;
                boolean inQuote = false;

                while (index < buf.length) {
                    // Commas and ']' split elements only outside strings and nested brackets and
                    // braces.
                    if (inQuote || bracketDepth > 0 || braceDepth > 0 || (buf[index] != ']' && buf[index] != ',')) {
                        // A quote preceded by a backslash belongs to the string and does not
                        // toggle inQuote; index is at least 1 here because the '[' was already
                        // passed.
                        if (buf[index] == '\"' && buf[index - 1] != '\\') {
                            inQuote = !inQuote;
                        } else if (inQuote) {
                            // Bytes inside a string are not structural.
                        } else if (buf[index] == '[') {
                            ++bracketDepth;
                        } else if (buf[index] == ']') {
                            --bracketDepth;
                        } else if (buf[index] == '{') {
                            ++braceDepth;
                        } else if (buf[index] == '}') {
                            --braceDepth;
                        }

                        ++index;
                    } else {
                        String element = decodeValue(buf, elementBegin, index);
                        groupRange.add(element);

                        // A ',' starts the next element right after it; a ']' ends the array and
                        // returns.
                        if (buf[index] == ',') {
                            elementBegin = index + 1;
                            index = elementBegin;
                        } else {
                            return;
                        }
                    }
                }
            } else {
                // A scalar or object value becomes a single element, taken from its first
                // non-blank byte to the end of the copied range.
                String element = decodeValue(buf, index, buf.length);
                groupRange.add(element);
            }
        }
    }

    /**
     * Reads the keys of the current object until readKey returns null, which happens at the
     * object's closing '}' or near the end of the data. Each value is routed by the paths in map.
     * Both callers pass false for insideArray.
     */
    private void parseNode(Vector<String> map, boolean insideArray) {
        Vector<String> keys = new Vector<String>();
        Vector<Vector<String>> groups = new Vector<Vector<String>>();

        while (true) {
            String key = readKey(insideArray);
            if (key == null) {
                break;
            }

            String baseKey = key + ".";
            String groupKey = key + "*";

            int groupIndex = -1;

            keys.removeAllElements();
            groups.removeAllElements();

            // Scans map in order. The first entry starting with key+"*" supplies the slot index
            // and stops the scan; each entry starting with key+"." adds its remainder. Example:
            // key "data" with map {"data.songs*0"} collects "songs*0" for the nested read.
            for (int i = 0; i < map.size(); ++i) {
                String str = map.elementAt(i);
                if (str.startsWith(groupKey)) {
                    // The text after '*' must be a decimal number below groups.length; otherwise
                    // the exception ends parsing and onDataChanged logs it.
                    groupIndex = Integer.parseInt(str.substring(groupKey.length()));
                    break;
                }

                if (str.startsWith(baseKey)) {
                    // keys only ever holds the current key, so every remainder lands in a single
                    // sub-list.
                    for (int j = 0; j < keys.size() + 1; ++j) {
                        if (j < keys.size()) {
                            String other = keys.elementAt(j);
                            if (other.equals(key)) {
                                groups.elementAt(j).addElement(str.substring(baseKey.length()));
                                break;
                            }
                        } else {
                            keys.addElement(key);
                            Vector<String> group = new Vector<String>();
                            group.addElement(str.substring(baseKey.length()));
                            groups.addElement(group);
                            break;
                        }
                    }
                }
            }

            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); ++j) {
                    // The recursion reads each nested object's keys and returns after its closing
                    // '}'; every object of an array value is read in turn.
                    int valueBegin = position;
                    // Here clearEntries only measures the value. Its end is kept in valueEnd, and
                    // position goes back to the value's start so the objects inside can be read.
                    clearEntries();
                    int valueEnd = position;
                    position = valueBegin;
                    // readKey(true) can run past this value while looking for '{'. The valueEnd
                    // test stops objects beyond it from being read, and position is set to
                    // valueEnd afterwards in either case. ++position steps over the '{' so the
                    // nested read starts inside the object.
                    while (readKey(true) != null && position < valueEnd) {
                        ++position;
                        parseNode(groups.elementAt(j), false);
                    }
                    position = valueEnd;
                }
            } else if (groupIndex >= 0) {
                // A slot is created on first use and reused afterwards. When the same path is met
                // in several objects, such as each item of an array, their values pile up in one
                // list in byte order.
                if (this.groups[groupIndex] == null) {
                    this.groups[groupIndex] = new Vector<String>();
                }

                // add all elements in range
                parseArray(this.groups[groupIndex]);
            } else {
                // Values under keys that no path asks for are skipped; position stops on the ','
                // or '}' after them.
                clearEntries();
            }
        }
    }

    private void parseRoot(boolean debug) {
        try {
            position = 0;

            if (rawBytes == null) {
                return;
            }

            groups = null;
            groups = new Vector[entries.size()];

            parseNode(entries, false);
        } catch (Exception e) {
            Logger.info("json parse error:", e);
        }
    }

    // stop when read '}'
    // return null when next bytes is not a new key
    private String readKey(boolean insideArray) {
        // In array mode it returns OBJECT_MARK with position on the next '{'. In object mode it
        // consumes a '}' and returns null, or it returns the next quoted text that is followed,
        // after optional spaces, by ':', leaving position just past the colon. Quoted text with no
        // colon moves the start of the key to just after it. Null also comes back once the scan
        // gets near the end of the buffer.
        if (insideArray) {
            // find a "{"
            if (position < rawBytes.length - 1) {
                while (position < rawBytes.length - 1) {
                    if (rawBytes[position] == '{') {
                        return OBJECT_MARK;
                    }

                    ++position;
                }
            }
        } else {
            if (position < rawBytes.length - 4) {
                while (position < rawBytes.length - 4) {
                    if (rawBytes[position] == '}') {
                        ++position;
                        return null;
                    }

                    if (rawBytes[position] == '\"') {
                        int iBegin = ++position;
                        int offset = 2;
                        while (position < rawBytes.length - 2) {
                            ++position;
                            if (rawBytes[position] == '\"') {
                                ++position;
                                offset = 2;
                                while (position < rawBytes.length && rawBytes[position] == ' ') {
                                    ++position;
                                    ++offset;
                                }

                                if (position < rawBytes.length && rawBytes[position] == ':') {
                                    ++position;
                                    // For "ab" : with iBegin on a, position ends 5 bytes later and
                                    // offset is 3 (closing quote, one space, colon), so the key is
                                    // 2 bytes long, ab.
                                    return new String(rawBytes, iBegin, position - iBegin - offset);
                                } else if (position < rawBytes.length) {
                                    // The quoted text was a value, not a key. Matching starts
                                    // again from here, so for "v", "k": the key returned is still
                                    // k.
                                    iBegin = position;
                                }
                            }
                        }
                    }

                    ++position;
                }
            }
        }

        return null;
    }

    /**
     * Skips the value at position and returns the index of the ',' or '}' that ends it, leaving
     * position on that byte, or -1 if the data runs out first. Brackets and braces are skipped by
     * counting depth. A value that starts with '"' ignores ',' and '}' until the next '"' byte.
     * Example: for "a,b", 2 it passes the quoted comma and stops on the comma before 2.
     */
    private int clearEntries() {
        int iEnd = -1;

        boolean quoted = false;
        while (position < rawBytes.length && rawBytes[position] <= 0x0020) {
            ++position;
        }
        if (position < rawBytes.length && rawBytes[position] == '\"') {
            quoted = true;
        }

        while (position < rawBytes.length) {
            if (rawBytes[position] == '[') {
                ++position;

                int counter = 1;
                while (position < rawBytes.length && counter > 0) {
                    if (rawBytes[position] == '[') {
                        ++counter;
                    } else if (rawBytes[position] == ']') {
                        --counter;
                    }

                    ++position;
                }
            } else if (rawBytes[position] == '{') {
                ++position;

                int counter = 1;
                while (position < rawBytes.length && counter > 0) {
                    if (rawBytes[position] == '{') {
                        ++counter;
                    } else if (rawBytes[position] == '}') {
                        --counter;
                    }

                    ++position;
                }
            } else {
                final byte b = rawBytes[position];
                if (!quoted && (b == ',' || b == '}')) {
                    iEnd = position;
                    break;
                } else {
                    ++position;
                }
            }

            if (position < rawBytes.length && rawBytes[position] == '\"') {
                quoted = false;
            }
        }

        return iEnd;
    }

    /**
     * Parses again from byte 0 each time the data changes, after replacing groups with one empty
     * slot per entry. Any exception, such as a bad index suffix or an index past the buffer, stops
     * parsing and is logged, and the slots filled before it are kept. With no data, groups keeps
     * its previous array.
     */
    @Override
    public final void onDataChanged() {
        try {
            position = 0;

            if (rawBytes == null) {
                return;
            }

            groups = null;
            groups = new Vector[entries.size()];

            parseNode(entries, false);
        } catch (Exception e) {
            Logger.info("json parse error:", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // position is written after the superclass state, matching the read order of the Parcel
        // constructor.
        dest.writeInt(position);
    }
}
