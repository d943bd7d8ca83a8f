/*
 * Carries an album's name and thumbnail string between Android components as a Parcelable.
 * writeToParcel writes the name, then the thumbnail, and the Parcel constructor reads them back in
 * that same order. CREATOR is what the framework calls to rebuild instances.
 */
package com.bradaza.appsecurity.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    private String name;
    private String thumbnail;

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return readAlbum(source);
        }

        public Album readAlbum(Parcel source) {
           return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return newAlbumArray(size);
        }

        public Album[] newAlbumArray(int size) {
           return new Album[size];
        }
    };

    /**
     * The read order must match writeToParcel, or the two values end up swapped between name and
     * thumbnail.
     */
    public Album(Parcel pSource) {
        name = pSource.readString();
        thumbnail = pSource.readString();
    }

    /**
     * Both fields stay null until the setters run.
     */
    public Album(){

    }

    public void setName(String pName){
        name = pName;
    }

    public void setThumbnail(String pThumbnail){
        thumbnail = pThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          dest.writeString(name);
          dest.writeString(thumbnail);
    }
}
