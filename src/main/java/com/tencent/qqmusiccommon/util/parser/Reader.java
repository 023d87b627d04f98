/*
 * Holds the input bytes, the registered key paths and the per-key result lists for a parser
 * subclass, and makes them Parcelable. Each key is stored with "*" and its slot number appended,
 * and groups uses that same number as its index. Key changes, parsing, clearing and getGroupCount
 * synchronize on lock.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public abstract class Reader implements Parcelable {
	public final static String WILDCARD = "*";
	public final static String DOT_SUFFIX = ".";
	
	public byte[] data;
	public Vector<String> keys;
	
	public Vector<String> groups[];
	public final Object lock = new Object();
	
	public Reader() {
		super();
	}

	/**
	 * Returns the slot index. For example, the first addKey("code") stores "code*0" and returns 0.
	 * A path that already contains "*" is refused with -1, because "*" separates the path from its
	 * index.
	 */
	public int addKey(String keyPath) {
		if (keyPath == null) {
			return -1;
		}
		synchronized (lock) {
			if (keyPath.contains(WILDCARD)) {
				return -1;
			}
	
			if (keys == null) {
				keys = new Vector<String>();
			}
			keys.add(keyPath + WILDCARD + keys.size());
			return keys.size() - 1;
		}
	}
	
	public void addKeys(String[] keyPaths) {
		if(keyPaths == null) {
			return;
		}
		synchronized (lock) {
			for (String keyPath : keyPaths) {
				// One path containing "*" drops every key, including those added earlier in this
				// same call.
				if (keyPath.contains(WILDCARD)) {
					clearKeys();
					return;
				}

				if (keys == null) {
					keys = new Vector<String>();
				}
				keys.add(keyPath + WILDCARD + keys.size());
			}
		}
	}
	
	public void clearKeys() {
		synchronized (lock) {
			this.keys = null;
		}
	}
	
	public void clearGroups() {
		synchronized (lock) {
			this.groups = null;
		}
	}

	/**
	 * Treats a group holding only one null or empty string as absent. JsonReader produces such a
	 * group for [] or "".
	 */
	public Vector<String> getNonEmptyGroup(int index) {
		Vector<String> result = getGroup(index);
		if (result == null) {
			return null;
		} else {
			if (result.size() > 1
					|| (result.size() == 1 && result.get(0) != null && result
							.get(0).length() > 0)) {
				return result;
			}
			return null;
		}
	}

	public String getFirstValue(int index) {
		Vector<String> group = getGroup(index);
		if (group != null) {
			return group.elementAt(0);
		} else {
			return null;
		}
	}

	public int getGroupCount() {
		synchronized (lock) {
			if (groups == null) {
				return 0;
			}
			return groups.length;
		}
	}

	public final Vector<String> getGroup(int index) {
		if (keys == null || groups == null || index < 0
				|| index >= groups.length) {
			return null;
		}
		Vector<String> result = groups[index];
		if (result == null) {
			return null;
		}
		return result;
	}

	public void parse() {
		
	}

	public void setDataAndParse(byte[] result) {
		synchronized (lock) {
			if(this.keys == null) {
				return;
			}
			this.data = result;
			// clearGroups
			this.groups = null;
			parse();
			// The input is dropped as soon as it is parsed, so only groups keep the results, and a
			// later writeToParcel writes null data.
			this.data = null;
		}
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The field order here must match readFromParcel: data, keys, group count, then each
		// group.
		out.writeByteArray(data);
		out.writeList(keys);
		out.writeInt(groups.length);
		for (Vector<String> list : groups) {
			out.writeList(list);
		}
	}
	
	public void readFromParcel(Parcel in) {
		data = in.createByteArray();
		if (keys != null) {
			keys.clear();
			keys.addAll(in.readArrayList(String.class.getClassLoader()));
		} else {
			keys = new Vector<String>();
			keys.addAll(in.readArrayList(String.class.getClassLoader()));
		}
		int size = in.readInt();
		groups = new Vector[size];
		for (int i = 0; i < size; i++) {
			ArrayList list = in.readArrayList(String.class.getClassLoader());
			// A group written as null stays null in the restored array.
			if (list != null) {
				groups[i] = new Vector<String>();
				groups[i].addAll(list);
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
}
