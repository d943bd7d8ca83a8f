/*
 * Tracks which photos the user has selected and whether "all" is selected, and keeps that state
 * when parceled. togglePhoto and toggleSelectAll change the selection list. After each toggle the
 * selection is checked against the full list given by setAllPhotos, and a SelectAllStatusUpdate is
 * posted on the default EventBus. Membership uses Photo.equals, which compares paths ignoring
 * case, so a photo is never added twice. setAllPhotos must be called before togglePhoto, because
 * the check goes through the full list.
 */
package com.bradaza.appsecurity.storage.photos;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.event.EventBus;

import com.bradaza.appsecurity.storage.Photo;

import java.util.LinkedList;
import java.util.List;

public class PhotosSelector implements Parcelable {
    private List<Photo> mPhotos;

    private boolean mAllSelected;
    private List<Photo> mAllPhotos;

    public void reset() {
        mAllSelected = false;
        mPhotos.clear();
    }

    public PhotosSelector(boolean pAllSelected) {
        mAllSelected = pAllSelected;
        mPhotos = new LinkedList<>();
    }

    /**
     * Reads in write order: selection list, flag byte, full list.
     */
    protected PhotosSelector(Parcel in) {
        mPhotos = in.createTypedArrayList(Photo.CREATOR);
        mAllSelected = in.readByte() != 0;
        mAllPhotos = in.createTypedArrayList(Photo.CREATOR);
    }

    public void togglePhoto(Photo pPhoto) {
        int index = mPhotos.indexOf(pPhoto);
        if (index == -1) mPhotos.add(pPhoto);
        else mPhotos.remove(index);
        checkIfAllIsSelected();
    }

    /**
     * With all photos [a, b, c] and selection [a, b], c is unselected, so mAllSelected becomes
     * false and the event carries true; an empty full list counts as all selected.
     */
    private void checkIfAllIsSelected() {
        boolean hasUnselected = false;
        for (Photo lPhoto : mAllPhotos)
            if (!isSelected(lPhoto)) {
                hasUnselected = true;
                break;
            }
        mAllSelected = !hasUnselected;
        EventBus.getDefault().post(new SelectAllStatusUpdate(hasUnselected));
    }

    public void reload(List<Photo> pPhotos) {
        // Only when "all" was selected, adds the newly loaded photos to the selection; otherwise
        // the selection stays as it is.
        if (mAllSelected) toggleSelectAll(true, pPhotos);
    }

    public boolean isSelected(Photo pPhoto) {
        return mPhotos.indexOf(pPhoto) != -1;
    }

    /**
     * Clears the selection but leaves the "all" flag unchanged.
     */
    public void reload() {
        mPhotos.clear();
    }

    /**
     * True adds only photos not already selected and never removes any; false empties the
     * selection.
     */
    public void toggleSelectAll(boolean pAll, Iterable<Photo> pPhotoList) {
        mAllSelected = pAll;
        if (mAllSelected) {
            for (Photo lPhoto : pPhotoList)
                if (mPhotos.indexOf(lPhoto) == -1) mPhotos.add(lPhoto);
        } else mPhotos.clear();
    }

    public boolean isAllSelected() {
        return mAllSelected;
    }

    public void setAllPhotos(List<Photo> pAllPhotos) {
        // Copies into a new list, so later changes to the caller's list do not change the full
        // list.
        mAllPhotos = new LinkedList<>();
        mAllPhotos.addAll(pAllPhotos);
    }

    public List<Photo> getSelection() {
        // Returns the live list, so changes made by the caller change the selection.
        return mPhotos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mPhotos);
        dest.writeByte((byte) (mAllSelected ? 1 : 0));
        dest.writeTypedList(mAllPhotos);
    }

    public static class SelectAllStatusUpdate {

        private final boolean mHasUnselected;

        public SelectAllStatusUpdate(boolean pHasUnselected) {
            mHasUnselected = pHasUnselected;
        }

        public boolean isHasUnselected() {
            return mHasUnselected;
        }
    }

    public static final Creator<PhotosSelector> CREATOR = new Creator<PhotosSelector>() {
        @Override
        public PhotosSelector createFromParcel(Parcel in) {
            return new PhotosSelector(in);
        }

        @Override
        public PhotosSelector[] newArray(int size) {
            return new PhotosSelector[size];
        }
    };
}
