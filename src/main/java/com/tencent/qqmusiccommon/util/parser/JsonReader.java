/*
 * Scans raw JSON bytes by hand, without building a tree, and copies out the text of only those
 * values whose dotted key paths were registered with the inherited Reader. A registered path looks
 * like "data.list*0", where the number after "*" picks the groups slot that receives the values. A
 * single cursor, position, is shared by every method. findKey advances it to the next key at the
 * current level. parseKeyPaths then decides for each key whether to descend, collect or skip, and
 * readArrayValues or skipValue move the cursor past the value. parseJson resets the cursor and
 * groups, so each pass must go through it.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.Replace;
import com.lordaren.cyclone.CycloneLog;

import java.util.Vector;

public class JsonReader extends Reader {
	/**
	 * Pseudo key returned in JSONP mode for the first '{'. Paths that reach into that wrapped
	 * object must therefore start with "#.".
	 */
	public static final String OBJECT_MARKER = "#";
	/**
	 * Paired by index with UNESCAPES: each escape sequence is replaced by the entry at the same
	 * position.
	 */
	public static final String[] ESCAPES = {"\\/", "\\\\", "\\b", "\\t", "\\n", "\\f", "\\r", "\\\""};
	public static final String[] UNESCAPES = {"/", "\\", "\b", "\t", "\n", "\f", "\r", "\""};

	public int position = 0;
	
	/**
	 * Moves position past the current value and returns the index of the ',' or '}' that ends it
	 * at this level, leaving position on that byte. Returns -1 if the data runs out. Arrays and
	 * objects are skipped by depth counting. For example, from {"a":[1,{"b":2}]}, the scan stops
	 * at the following ','.
	 */
	private int skipValue() {
		// A value that opens with a quote sets inString, so a ',' or '}' inside that string does
		// not end the value. The flag drops at the next quote, which closes the string.
		boolean inString = data[position] == '"';
		while (position < data.length) {
			if (data[position] == '[') {
				position++;
				for (int depth = 1; position < data.length && depth > 0; position++) {
					if (data[position] == '[') {
						depth++;
					} else if (data[position] == ']') {
						depth--;
					}
				}
			} else if (data[position] == '{') {
				position++;
				for (int depth = 1; position < data.length && depth > 0; position++) {
					if (data[position] == '{') {
						depth++;
					} else if (data[position] == '}') {
						depth--;
					}
				}
			} else if (!inString && (data[position] == ',' || data[position] == '}')) {
				return position;
			}else {
				position++;
			}
			
			if (position < data.length && data[position] == '"') {
				inString = false;
			}
		}
		return -1;
	}
	
	@Override
	public void parse() {
		parseJson(false);
	}
	
	public final String findKey(boolean isJsonp) {
		if (isJsonp) {
			// JSONP mode ignores everything up to the first '{' and leaves position on it. The
			// following plain-mode findKey steps past that brace and then reads keys inside the
			// object.
			while (position < data.length - 1) {
				if (data[position] == '{') {
					return OBJECT_MARKER;
				} else {
					position++;
				}
			}
		} else {
			while (position < data.length - 4) {
				// A closing brace ends the current object. position steps past it, and returning
				// null tells parseKeyPaths to go back to the parent level.
				if (data[position] == '}') {
					position++;
					return null;
				} else if (data[position] == '"') {
					int startKey = ++position;
					while (position < data.length - 2) {
						// JSON里所有key都使用双引号括起来，这里查找key的结束引号
						int i = 1;
						if (data[++position] == '"') {
							position++;
							while (position < data.length && data[position] == ' ') {
								++position;
								++i;
							}
							if (position < data.length) {
								if (data[position] == ':') {
									// The length subtracts the closing quote and any spaces before
									// the colon. For "ab" : with startKey 1, closing quote at 3
									// and one space, position is 5 and i is 2, giving length 2.
									// position then moves past the colon.
									String key = new String(data, startKey, position++ - startKey - i);
									return key;
								}
								// The quoted run was not followed by a colon, so it was a string
								// value. The next key candidate starts at the byte after it, and
								// the scan continues.
								startKey = position;
							}
						}
					}
				}
				position++;
			}
		}
		return null;
	}

	public final void parseKeyPaths(Vector<String> paths, boolean isJsonp) {
		Vector<String> levelZeroPaths = new Vector<String>();
		Vector<Vector<String>> othersPath = new Vector<Vector<String>>();
		// Each pass of this loop handles one key at the current level. findKey returns null at '}'
		// or near the end of the data, which ends this level.
		for (String key = findKey(isJsonp); key != null; key = findKey(isJsonp)) {
			String childPathSuffix = key + ".";
			String wildcard = key + "*";
			int index = -1;
			levelZeroPaths.removeAllElements();
			othersPath.removeAllElements();
			// 遍历当前指定keyPaths，寻找是否存在以"key"为起始的keyPath
			for (int i = 0; i < paths.size(); i++) {
				String keyPath = paths.elementAt(i);
				// A path of the form key*N is a leaf, where N is the groups slot assigned by
				// Reader.addKey. The first such match wins.
				if (keyPath.startsWith(wildcard)) {
					index = Integer.parseInt(keyPath.substring(wildcard.length()));
					break;
				} else if (keyPath.startsWith(childPathSuffix)) {
					String remainingKeyPath = keyPath.substring(childPathSuffix.length());
					
					int j = 0;
					// key does not change within this pass, so levelZeroPaths holds at most that
					// one key and every remainder collects in a single list.
					for (; j < levelZeroPaths.size() + 1; j++) {
						if (j >= levelZeroPaths.size()) {
							levelZeroPaths.addElement(key);
							Vector<String> others = new Vector<String>();
							others.addElement(remainingKeyPath);
							othersPath.addElement(others);
							break;
						} 
						
						if (levelZeroPaths.elementAt(j).equals(key)) {
							Vector<String> others = othersPath.elementAt(j);
							others.addElement(remainingKeyPath);
							break;
						}
					}
					
				}
			}
			// Nested remainders take precedence over a leaf index found for the same key.
			if (othersPath.size() > 0) {
				for (int i = 0; i < othersPath.size(); i++) {
					// Nested passes always run in plain mode; only the top level can skip a JSONP
					// prefix.
					parseKeyPaths(othersPath.elementAt(i), false);
				}
			} else if (index >= 0) {
				// The slot is created only when its key is found, so a registered key that is
				// absent from the data leaves its slot null.
				if (groups[index] == null) {
					groups[index] = new Vector<String>();
				}
				readArrayValues(groups[index]);
			} else {
				// An unregistered key has its value skipped, so the next findKey starts after it.
				skipValue();
			}
		}
	}

	/**
	 * Returns the raw value text with escapes replaced, surrounding whitespace trimmed and one
	 * pair of enclosing quotes removed. true and false become "1" and "0", while numbers and null
	 * keep their literal text.
	 */
	public final String unescapeValue(byte[] bytes, int startPos, int endPos) {
		byte[] result = new byte[endPos - startPos];
		System.arraycopy(bytes, startPos, result, 0, result.length);
		result = Replace.replaceInBytes(result, ESCAPES, UNESCAPES);
		String value = null;
		if (result != null)
			value = new String(result);
		if (value != null) {
			// json数字类型不需要两边双引号，这里区分json数字跟json字符串
			value = value.trim();
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			} else if (value.equals("true")) {
				value = "1";
			} else if (value.equals("false")) {
				value = "0";
			} 
		}
		return value;
	}
	
	/**
	 * For an array, splits the top-level elements at commas, tracking nested [] depth in k and {}
	 * depth in l. For example, [1, "a", [2,3]] yields "1", "a" and "[2,3]", while [] yields one
	 * empty string. If skipValue returns -1, nothing is added.
	 */
	public final void readArrayValues(Vector<String> values) {
		int startPos = position;
		int endPos = skipValue();
		if (endPos >= startPos) {
			byte[] bytes = new byte[endPos - startPos];
			System.arraycopy(data, startPos, bytes, 0, bytes.length);
			
			int i = 0;
			// Bytes at or below a space, meaning whitespace and control bytes, are skipped before
			// checking for '['.
			for (; i < bytes.length && bytes[i] <= ' '; ++i);
			
			if (bytes[i] == '[') {
				i++;
                int start = i;
                int k = 0, l = 0;
                while (i < bytes.length) {
                    if (k <= 0 && l <= 0 && (bytes[i] == ']' || bytes[i] == ',')) {
                    	values.add(unescapeValue(bytes, start, i));
                        if (bytes[i] != ',') {
                            break;
                        }
                        start = i + 1;
                    }
                    else if (bytes[i] == '[') {
                        ++k;
                    }
                    else if (bytes[i] == ']') {
                        --k;
                    }
                    else if (bytes[i] == '{') {
                        ++l;
                    }
                    else if (bytes[i] == '}') {
                        --l;
                    }
                    ++i;
                }
			} else {
				values.add(unescapeValue(bytes, i, bytes.length));
			}
		}
	}
	
	/**
	 * 
	 * @param isJsonp true to skip ahead to the first '{' before reading keys
	 */
	public void parseJson(boolean isJsonp) {
		try {
			position = 0;
			// Without data, the previous groups are left untouched.
			if (data == null) {
				return;
			}
			groups = null;
			// A fresh array sized to keys replaces earlier results. keys must be non-null here;
			// setDataAndParse checks this before calling parse.
			groups = new Vector[keys.size()];
			parseKeyPaths(keys, isJsonp);
		} catch (Exception e) {
			// Errors during the scan are logged and swallowed, so groups keep whatever was filled
			// before the failure.
			CycloneLog.defaultInstance.errorThrowable("json parse error:", e);	
		}
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Written after the base fields, matching the read order in the Parcel constructor.
		out.writeInt(position);
	}

	public static final Parcelable.Creator<JsonReader> CREATOR = new Parcelable.Creator<JsonReader>() {
		@Override
		public JsonReader createFromParcel(Parcel in) {
			return new JsonReader(in);
		}

		@Override
		public JsonReader[] newArray(int size) {
			return new JsonReader[size];
		}
	};
	
	public JsonReader(Parcel in) {
		super();
		readFromParcel(in);
		position = in.readInt();
	}
	
	public JsonReader() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
