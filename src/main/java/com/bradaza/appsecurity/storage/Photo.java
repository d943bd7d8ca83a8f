/*
 * Photo holds one image file's path, orientation, numeric id and album name, and can be passed
 * between Android components as a Parcelable. The parcel carries id, path, orientation and album
 * name, in that order. Two photos count as equal when their paths match ignoring case. The title
 * is worked out from the file name rather than from a stored value.
 */
package com.bradaza.appsecurity.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Photo implements Parcelable {

	private String mTitle;
    private long mID;
    private final int mOrientation;
    private String mPath;
    private String mAlbumName;

	public Photo(String pPath, int pOrientation) {
        mPath = pPath;
        mOrientation = pOrientation;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, string, int, string),
     * so changing one side without the other misreads every later field.
     */
    protected Photo(Parcel in) {
        mID = in.readLong();
        mPath = in.readString();
        mOrientation = in.readInt();
        mAlbumName = in.readString();
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Only the path decides equality, so photos with different ids or albums but the same path
     * ignoring case are equal; any other object falls back to identity.
     */
    public boolean equals(Object o) {
        boolean equals;
        if (o instanceof Photo) {
            Photo other = (Photo) o;
            equals = other.mPath.equalsIgnoreCase(mPath);
        } else
            equals = super.equals(o);
        return equals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mID);
        dest.writeString(mPath);
        dest.writeInt(mOrientation);
        dest.writeString(mAlbumName);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public long getID() {
        return mID;
    }

    public void setID(long pID) {
        mID = pID;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String pAlbumName) {
        mAlbumName = pAlbumName;
    }

    public void setPath(String pPath) {
        mPath = pPath;
    }

    /**
     * Cuts the file name at its last dot, so "/sdcard/DCIM/a.b.jpg" gives "a.b", and ".nomedia"
     * gives an empty title because the dot is at index 0.
     */
    public String getTitle() {
        final File lFile = new File(mPath);
        final int lDot = lFile.getName().lastIndexOf(".");
        // A file without an extension keeps its full name as title
        if (lDot == -1) return lFile.getName();
        return lFile.getName().substring(0, lDot);
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }
}
