/*
 * Pulls selected element texts out of XML bytes held in the inherited data array by scanning
 * forward with a single shared cursor, position. parse allocates one result Vector slot per entry
 * in keys and hands keys to parsePath. parsePath reads sibling names through readElementName and
 * readTagName. It either recurses into an element with the remaining dotted paths, stores the
 * element's text from readText in a numbered slot, or skips it with skipElement. Every method
 * advances the same position, so calls must run in sequence on one reader. Parcel support saves
 * the superclass state and then the cursor.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.Replace;

import java.util.Vector;

public class XmlReader extends Reader {
    /**
     * Paired by index with unescapedChars; readText passes both arrays to Replace.replaceInBytes,
     * so "&quot;" at index 2 pairs with the double quote at index 2.
     */
    public static String[] escapedEntities = {"&lt;", "&gt;", "&quot;", "&apos;", "&amp;"};
    public static String[] unescapedChars = {"<", ">", "\"", "'", "&"};
    /**
     * Byte offset into data where the next scan starts; parse does not reset it, so a parse begins
     * wherever earlier calls left it.
     */
    public int position = 0;
    /**
     * Rebuilds a reader through the Parcel constructor below.
     */
    public static final Parcelable.Creator<XmlReader> CREATOR = new Parcelable.Creator<XmlReader>() {
        @Override
        public XmlReader createFromParcel(Parcel in) {
            return new XmlReader(in);
        }

        @Override
        public XmlReader[] newArray(int size) {
            return new XmlReader[size];
        }
    };

    // Returns the content of the next opening tag, or null at a closing tag or near the end of the data.
    public final String readTagName() {
        do {
            int i = this.position;
            byte[] bytes = this.data;
            // Stops six bytes short of the end, so a tag starting in the last six bytes is never
            // reported and null comes back as if at a closing tag.
            if (i >= bytes.length - 6) {
                return null;
            }
            // Byte 60 is '<'.
            if (bytes[i] == 60) {
                this.position = i + 1;
                int tagNameStart = this.position;
                // Byte 47 is '/': a closing tag. The cursor jumps four bytes from '<' and null is
                // returned, which ends the current parsePath level. Later scans skip the rest of
                // the closing tag by looking for the next '<'.
                if (bytes[tagNameStart] == 47) {
                    this.position = i + 4;
                    return null;
                } else if (bytes[tagNameStart] == 63) {
                    this.position = i + 2;
                    return readTagName();
                } else {
                    while (true) {
                        int pos = this.position;
                        byte[] currentData = this.data;
                        // A name still open within four bytes of the end is abandoned; control
                        // falls to position++ below and the outer scan goes on until it hits its
                        // own six-byte limit.
                        if (pos >= currentData.length - 4) {
                            break;
                        }
                        this.position = pos + 1;
                        byte[] nameBuffer = this.data;
                        int finalPos = this.position;
                        // Byte 62 is '>'. The returned text runs from after '<' to before '>',
                        // attributes included, and is decoded with the platform default charset:
                        // "<song id=\"1\">" gives "song id=\"1\"".
                        if (nameBuffer[finalPos] == 62) {
                            this.position = finalPos + 1;
                            // A '/' just before '>' marks a self-closing tag such as "<br/>",
                            // which has no text, so the next tag is returned in its place.
                            if (nameBuffer[pos] == 47) {
                                return readTagName();
                            }
                            return new String(nameBuffer, tagNameStart, finalPos - tagNameStart);
                        }
                    }
                }
            }
            this.position++;
        } while (true);
    }

    /**
     * Trims the tag text and keeps what comes before the first space, so " item a=\"b\"" gives
     * "item". It returns null for closing tags, for the end of the data, or for a blank tag. Only
     * a space splits the name; a tab or newline after it stays in the name.
     */
    public final String readElementName() {
        String tag = readTagName();
        if (tag == null) {
            return null;
        }
        String trimmed = tag.trim();
        int spaceIndex = trimmed.indexOf(" ");
        if (spaceIndex > 0) {
            trimmed = trimmed.substring(0, spaceIndex);
        }
        if (trimmed.length() == 0) {
            return null;
        }
        return trimmed;
    }

    // Each path is either "name.rest" for a nested element or "name*index" for the result slot to fill.
    public final void parsePath(Vector<String> path) {
        Vector<String> names = new Vector<>();
        Vector<Vector> paths = new Vector<>();
        // Each pass handles one sibling element; the loop ends when readElementName returns null
        // at the enclosing closing tag or near the end of the data.
        String name = readElementName();
        while (name != null) {
            String pathString = name + ".";
            String searchStr = name + "*";
            int index = -1;
            names.removeAllElements();
            paths.removeAllElements();
            int i = 0;
            // Example: path ["list.song*0", "list.name*1", "total*2"] at element "list" gathers
            // ["song*0", "name*1"] into one sub-list and recurses. Inside it, element "song"
            // matches "song*" and its text goes to groups[0].
            while (true) {
                if (i >= path.size()) {
                    break;
                }
                String entry = path.elementAt(i);
                // The first "name*" match stops the scan, so entries after it are never examined.
                if (entry.startsWith(searchStr)) {
                    index = Integer.parseInt(entry.substring(searchStr.length()));
                    break;
                }
                // Because name is fixed inside this loop, names never holds more than one entry,
                // and all matching remainders go into that one sub-list.
                if (entry.startsWith(pathString)) {
                    int j = 0;
                    while (true) {
                        if (j >= names.size() + 1) {
                            break;
                        }
                        if (j >= names.size()) {
                            names.addElement(name);
                            Vector<String> newPaths = new Vector<>();
                            newPaths.addElement(entry.substring(pathString.length()));
                            paths.addElement(newPaths);
                            break;
                        } else if (names.elementAt(j).equals(name)) {
                            paths.elementAt(j).addElement(entry.substring(pathString.length()));
                            break;
                        } else {
                            j++;
                        }
                    }
                }
                i++;
            }
            // A nested path takes precedence over an index: if a "list." entry comes before
            // "list*3", the element is descended into and slot 3 gets nothing. The recursive call
            // consumes the children up to this element's closing tag.
            if (paths.size() > 0) {
                for (int p = 0; p < paths.size(); p++) {
                    parsePath(paths.elementAt(p));
                }
            } else if (index >= 0) {
                // The index must be below groups.length, which parse sets to keys.size(). Repeated
                // elements append, so a slot lists values in document order.
                if (this.groups[index] == null) {
                    this.groups[index] = new Vector<>();
                }
                this.groups[index].add(readText());
            } else {
                // Elements that no path names are skipped whole, nested children included.
                skipElement();
            }
            name = readElementName();
        }
    }

    /**
     * Expects the cursor just past an opening tag, as left by readTagName. It copies bytes up to
     * the offset skipElement returns, so "<n>a&amp;b</n>" yields "a&b". Child markup inside stays
     * in the text, and "" is returned when skipElement runs off the end (-1).
     */
    public String readText() {
        int start = this.position;
        int end = skipElement();
        if (end < start) {
            return "";
        }
        byte[] textData = new byte[(end - start)];
        System.arraycopy(this.data, start, textData, 0, end - start);
        byte[] replacedData = Replace.replaceInBytes(textData, escapedEntities, unescapedChars);
        String text = null;
        try {
            // UTF-8 is tried first; if it throws, the platform default charset is used.
            text = new String(replacedData, "UTF-8");
        } catch (Exception e) {
        }
        if (text == null) {
            text = new String(replacedData);
        }
        return text;
    }

    // Moves past the current element and returns the offset where its end marker begins, or -1 at the end of the data.
    public int skipElement() {
        // Walks bytes until this element's end marker, either "/>" or a closing tag "</...>". The
        // cursor is left just past the marker, and the offset where the marker starts is returned.
        while (this.position < this.data.length) {
            int start = this.position;
            byte b = this.data[start];
            // A byte other than '<', or a '<' that is the very last byte, counts as text; here
            // only "/>" ends the element.
            if (b != 60 || start >= this.data.length - 1) {
                byte b2 = this.data[start];
                if (b2 == 47 && start < this.data.length - 1 && this.data[start + 1] == 62) {
                    this.position = start + 1 + 1;
                    return start;
                }
                this.position++;
            } else if (this.data[start + 1] == 63) {
                this.position = start + 1;
            } else if (this.data[start + 1] == 47) {
                this.position = start + 2;
                do {
                    int i = this.position;
                    if (i >= this.data.length) {
                        break;
                    } else if (this.data[i] == 62) {
                        this.position = i + 1;
                        return start;
                    } else {
                        this.position = i + 1;
                    }
                } while (true);
            } else {
                // A nested opening tag is consumed through its own end marker by recursion, and
                // its return value is dropped. From just after "<a>" in "<a><b>x</b>y</a>", the
                // recursion eats "b>x</b>", then "y" is passed, and the offset of "</a>" is
                // returned.
                this.position = start + 1;
                skipElement();
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, superclass state then position, must match the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.position);
    }

    public XmlReader(Parcel in) {
        super.readFromParcel(in);
        this.position = in.readInt();
    }

    public XmlReader() {
    }

    @Override
    public void parse() {
        try {
            if (this.data != null) {
                this.groups = null;
                this.groups = new Vector[keys.size()];
                parsePath(keys);
            }
        } catch (Exception e) {
        }
    }
}
