/*
 * Holds one storage volume's id, path, description id, primary, removable and emulated flags, and
 * state, and converts it to and from two forms: a Parcel, and the "key=value" text that toString
 * produces and the String constructor parses. Every path passes through setPath before it is
 * stored, so all constructors and parsers store paths in the same form. writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.tencent.qqmusic.innovation.common.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.innovation.common.util.FileUtil;

public final class StorageVolume implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array whose slots are
     * all null.
     */
    public static final Parcelable.Creator<StorageVolume> CREATOR = new Parcelable.Creator<StorageVolume>() {
        @Override
        public StorageVolume createFromParcel(Parcel s) {
            return new StorageVolume(s);
        }

        @Override
        public StorageVolume[] newArray(int size) {
            return new StorageVolume[size];
        }
    };
    /**
     * VolumeInfo Field using Reflect
     */
    private int storageId;            /* unique id */
    String path;                /* path to volume */
    private int descriptionId;    /* resource id of human-readable description */
    private boolean primary;
    boolean removable;
    private boolean emulated;
    String state;

    /**
     * storageId, descriptionId and emulated keep their defaults of 0, 0 and false here.
     */
    public StorageVolume(String path, boolean primary, boolean removable, String state) {
        this.setPath(path);
        this.primary = primary;
        this.removable = removable;
        this.state = state;
    }

    public StorageVolume() {
    }

    public StorageVolume(String toString) {
        parseVolumeInfo(toString);
    }

    /**
     * Copies only path, primary, removable and state; storageId, descriptionId and emulated stay
     * at their defaults.
     */
    public StorageVolume(StorageVolume volume) {
        this.setPath(volume.path);
        this.primary = volume.primary;
        this.removable = volume.removable;
        this.state = volume.state;
    }


    public StorageVolume(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side makes
     * every later field misread. A boolean is true only when its int is 1.
     */
    private void readFromParcel(Parcel in) {
        storageId = in.readInt();
        this.setPath(in.readString());
        descriptionId = in.readInt();
        primary = in.readInt() == 1;
        removable = in.readInt() == 1;
        emulated = in.readInt() == 1;
        state = in.readString();
    }

    /**
     * Each delimiter becomes a space and the text is split on single spaces, so "mPath=/a/,
     * mState=x" yields the tokens "mPath=/a/", "" and "mState=x". Empty tokens and unknown keys
     * match no branch and are skipped. A value is cut at its first space, and delimiter characters
     * inside a value are lost.
     */
    private void parseVolumeInfo(String info) {
        String str = sanitizeDelimiters(new String(info));
        String[] result = str.split(" ");

        for (int i = 0; i < result.length; i++) {
            if (result[i].startsWith("mStorageId")) {
                int b = result[i].indexOf("=");
                try {
                    // A non-numeric value leaves storageId unchanged, which is 0 for a fresh
                    // object.
                    storageId = Integer.parseInt(result[i].substring(b + 1).trim());
                } catch (NumberFormatException e) {
                }
            } else if (result[i].startsWith("mPath")) {
                int equalIndex = result[i].indexOf("=");
                String path = result[i].substring(equalIndex + 1).trim();
                this.setPath(path);
            } else if (result[i].startsWith("mDescriptionId")) {
                int b = result[i].indexOf("=");
                try {
                    descriptionId = Integer.parseInt(result[i].substring(b + 1).trim());
                } catch (Exception e) {
                }
            } else if (result[i].startsWith("mPrimary")) {
                int b = result[i].indexOf("=");
                try {
                    // parseBoolean does not throw; any text other than "true" (in any case) gives
                    // false.
                    primary = Boolean.parseBoolean(result[i].substring(b + 1).trim());
                } catch (Exception e) {
                }
            } else if (result[i].startsWith("mRemovable")) {
                int b = result[i].indexOf("=");
                try {
                    removable = Boolean.parseBoolean(result[i].substring(b + 1).trim());
                } catch (Exception e) {
                }
            } else if (result[i].startsWith("mEmulated")) {
                int b = result[i].indexOf("=");
                try {
                    emulated = Boolean.parseBoolean(result[i].substring(b + 1).trim());
                } catch (Exception e) {
                }
            } else if (result[i].startsWith("mState")) {
                int b = result[i].indexOf("=");
                try {
                    state = result[i].substring(b + 1).trim();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Keeps the string length and only swaps brackets, braces, parentheses and commas for spaces
     * so they become token boundaries.
     */
    private static String sanitizeDelimiters(String delLine) {
        char[] delLineChars = delLine.toCharArray();
        for (int k = 0; k < delLineChars.length; k++) {
            if (delLineChars[k] == '[' || delLineChars[k] == ',' || delLineChars[k] == ']' || delLineChars[k] == '{' || delLineChars[k] == '}' || delLineChars[k] == '(' || delLineChars[k] == ')') {
                delLineChars[k] = ' ';
            }
        }
        return new String(delLineChars);
    }

    private boolean isEmulated() {
        return emulated;
    }

    private boolean isPrimary() {
        return primary;
    }

    private int getStorageId() {
        return storageId;
    }

    private int getDescriptionId() {
        return descriptionId;
    }

    public final String getPath() {
        return path;
    }

    /**
     * A null argument is ignored, so the previous state is kept.
     */
    protected final void setState(String state) {
        if (state != null)
            this.state = state;
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /**
     * A null path is ignored and the old value is kept. The regex removes one trailing slash, so
     * "/sdcard/" becomes "/sdcard" before it is passed to FileUtil.addTrailingSeparator.
     */
    protected final void setPath(String path) {
        if (path != null) {
            this.path = path;
            this.path = this.path.replaceAll("/$", "");
            this.path = FileUtil.addTrailingSeparator(this.path);
        }
    }

    public final boolean isRemovable() {
        return removable;
    }

    public final String getState() {
        return state;
    }

    @Override
    public final int describeContents() {
        return 0;
    }


    @Override
    public final String toString() {
        // parseVolumeInfo reads these exact key names and separators, so any change to them must
        // be made in both places.
        return "StorageVolume [mStorageId=" + storageId + ", mPath=" + path + ", mDescriptionId=" + descriptionId
                + ", mPrimary=" + primary + ", mRemovable=" + removable + ", mEmulated=" + emulated + ", mState=" + state + "]";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel. Booleans are written as 1 or 0.
        dest.writeInt(storageId);
        dest.writeString(path);
        dest.writeInt(descriptionId);
        dest.writeInt(primary ? 1 : 0);
        dest.writeInt(removable ? 1 : 0);
        dest.writeInt(emulated ? 1 : 0);
        dest.writeString(state);
    }
}
