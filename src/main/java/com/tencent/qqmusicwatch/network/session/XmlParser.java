/*
 * Pulls selected element texts out of an XML byte buffer and stores them in the inherited groups
 * array, driven by entries paths of the form "a.b*N". onDataChanged gives groups one empty slot
 * per entry and walks the elements with parseElements. parseElements gets start-tag names from
 * readElementName and readStartTag. For a "name*N" path it appends the element's text to groups[N]
 * through clearEntries, for "name.rest" paths it recurses into the children, and it skips every
 * other element with findEndTag. All of them move the shared position cursor forward.
 */
package com.tencent.qqmusicwatch.network.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusicwatch.utils.ByteReplacer;

import java.util.Vector;

public class XmlParser extends MultiValueStore {
    public static final Parcelable.Creator<XmlParser> CREATOR = new Parcelable.Creator<XmlParser>() {
        @Override
        public XmlParser createFromParcel(Parcel source) {
            return new XmlParser(source);
        }

        @Override
        public XmlParser[] newArray(int size) {
            return new XmlParser[size];
        }
    };
    /**
     * Entity strings and their characters pair by index; clearEntries passes both arrays to
     * ByteReplacer.
     */
    public static String[] ENCODED_ENTITIES = {"&lt;", "&gt;", "&quot;", "&apos;", "&amp;"};
    public static String[] DECODED_ENTITIES = {"<", ">", "\"", "'", "&"};
    /**
     * Protected so that a subclass overriding clearEntries reads from the same point.
     */
    protected int position = 0;

    public XmlParser() {
    }

    public XmlParser(Parcel source) {
        super.readFromParcel(source);

        position = source.readInt();
    }

    /**
     * Reads sibling elements until readElementName returns null, which happens at the first end
     * tag met at this level or when the data runs out. key*N picks a slot; key.rest paths collect
     * their remainders for a recursive read. Example: with map {"list.item*0"}, a list element
     * recurses with {"item*0"}, and each item inside appends its text to groups[0].
     */
    private void parseElements(Vector<String> map) {
        Vector<String> keys = new Vector<String>();
        Vector<Vector<String>> groups = new Vector<Vector<String>>();

        while (true) {
            String key = readElementName();
            if (key == null) {
                break;
            }

            String baseKey = key + ".";
            String groupKey = key + "*";

            int groupIndex = -1;

            keys.removeAllElements();
            groups.removeAllElements();

            for (int i = 0; i < map.size(); ++i) {
                String str = map.elementAt(i);
                if (str.startsWith(groupKey)) {
                    groupIndex = Integer.parseInt(str.substring(groupKey.length()));
                    break;
                }

                if (str.startsWith(baseKey)) {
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
                    // Position is not saved here: the recursive call reads the children and
                    // returns when it steps into this element's end tag.
                    parseElements((Vector) groups.elementAt(j));
                }
            } else if (groupIndex >= 0) {
                if (this.groups[groupIndex] == null) {
                    this.groups[groupIndex] = new Vector<String>();
                }

                // Each repeated element with this name appends one string, so the slot holds every
                // occurrence in document order.
                this.groups[groupIndex].add(clearEntries());
            } else {
                // Elements that no path asks for are skipped along with all their children.
                findEndTag();
            }
        }
    }

    /**
     * Example: the tag text song id="3" is cut at its first space to song; an empty or all-space
     * tag gives null.
     */
    private String readElementName() {
        String buffer = readStartTag();

        if (buffer != null) {
            buffer = buffer.trim();
            int iEnd = buffer.indexOf(" ");
            if (iEnd > 0) {
                buffer = buffer.substring(0, iEnd);
            }

            if (buffer.length() == 0) {
                buffer = null;
            }
        }

        return buffer;
    }

    /**
     * Returns the text between '<' and '>' of the next start tag and leaves position just past the
     * '>'. A '<' followed by '/' is an end tag: position moves three bytes ahead and null is
     * returned, which ends the caller's level. '<?' declarations and self-closing tags are passed
     * over. The scan stops six bytes before the end of the buffer.
     */
    private String readStartTag() {
        outer:
        while (position < rawBytes.length - 6) {
            if (rawBytes[position] == '<') {
                ++position;

                if (rawBytes[position] == '/') {
                    position += 3;
                    return null;
                }

                if (rawBytes[position] == '?') {
                    ++position;
                    continue;
                }

                int iBegin = position;
                while (position < rawBytes.length - 4) {
                    ++position;

                    if (rawBytes[position] == '>') {
                        ++position;

                        // self-closing tag, look for the next one
                        if (rawBytes[position - 2] == '/') {
                            continue outer;
                        }

                        return new String(rawBytes, iBegin, position - iBegin - 1);
                    }
                }
            }

            ++position;
        }

        return null;
    }

    /**
     * Replaces groups with one empty slot per entry and parses. Any exception is swallowed
     * silently, and slots already filled are kept. With no data, groups is left as it was.
     */
    @Override
    protected final void onDataChanged() {
        try {
            if (rawBytes == null) {
                return;
            }

            groups = null;
            groups = new Vector[entries.size()];

            parseElements(entries);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the content between position (just after a start tag) and the '<' of the matching
     * end tag, with the entity tables applied and the bytes read as UTF-8; any nested child markup
     * stays in the text. Example: for a &amp; b</t> the copied range is the 9 bytes a &amp; b.
     * When no end is found, findEndTag returns -1 and the result is empty.
     */
    protected String clearEntries() {
        int iBegin = position;
        int iEnd = findEndTag();
        String ret = "";

        if (iEnd >= iBegin) {
            byte[] byteBuf = new byte[iEnd - iBegin];
            System.arraycopy(rawBytes, iBegin, byteBuf, 0, byteBuf.length);
            byte[] replacedBytes = ByteReplacer.replace(byteBuf, ENCODED_ENTITIES, DECODED_ENTITIES);
            String value = null;
            // String(byte[], String) declares a checked encoding exception; if it fails, the
            // platform default charset is used instead.
            try {
                value = new String(replacedBytes, "UTF-8");
            } catch (Exception e) {
            }
            ret = value == null ? new String(replacedBytes) : value;
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Moves position past the end of the current element and returns where its closing markup
     * begins: the '<' of a '</...>' tag or the '/' of a '/>'. A nested start tag recurses so its
     * own end is consumed first, and '<?' is stepped over. Returns -1 when the data ends first.
     * Example: in x<b>y</b></a> the recursion consumes b, and the index of the '<' in </a> is
     * returned.
     */
    protected final int findEndTag() {
        while (position < rawBytes.length) {
            if (rawBytes[position] == '<' && position < rawBytes.length - 1) {
                ++position;

                if (rawBytes[position] == '?') {
                    ++position;
                } else if (rawBytes[position] == '/') {
                    int blockEnd = position - 1;
                    position = blockEnd + 2;

                    while (position < rawBytes.length) {
                        if (rawBytes[position] == '>') {
                            position++;

                            return blockEnd;
                        }

                        ++position;
                    }
                } else {
                    // nested tag
                    findEndTag();
                }
            } else if (rawBytes[position] == '/' && position < rawBytes.length - 1 && rawBytes[position + 1] == '>') {
                position = position + 2;

                return (position - 2);
            } else {
                ++position;
            }
        }

        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // position is written after the superclass state, matching the read order of the Parcel
        // constructor.
        dest.writeInt(position);
    }
}
