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

    protected PhotosSelector(Parcel in) {
        mPhotos = in.createTypedArrayList(Photo.CREATOR);
        mAllSelected = in.readByte() != 0;
        mAllPhotos = in.createTypedArrayList(Photo.CREATOR);
    }

    public void toggleContact(Photo pContact) {
        int index = mPhotos.indexOf(pContact);
        if (index == -1) mPhotos.add(pContact);
        else mPhotos.remove(index);
        checkIfAllIsSelected();
    }

    private void checkIfAllIsSelected() {
        boolean hasUnselected = false;
        for (Photo lContact : mAllPhotos)
            if (!isSelected(lContact)) {
                hasUnselected = true;
                break;
            }
        mAllSelected = !hasUnselected;
        EventBus.getDefault().post(new SelectAllStatusUpdate(hasUnselected));
    }

    public void reload(List<Photo> pContacts) {
        if (mAllSelected) toggleSelectAll(true, pContacts);
    }

    public boolean isSelected(Photo pContact) {
        return mPhotos.indexOf(pContact) != -1;
    }

    public void reload() {
        mPhotos.clear();
    }

    public void toggleSelectAll(boolean pAll, Iterable<Photo> pContactList) {
        mAllSelected = pAll;
        if (mAllSelected) {
            for (Photo lContact : pContactList)
                if (mPhotos.indexOf(lContact) == -1) mPhotos.add(lContact);
        } else mPhotos.clear();
    }

    public boolean isAllSelected() {
        return mAllSelected;
    }

    public void setAllPhotos(List<Photo> pAllPhotos) {
        mAllPhotos = new LinkedList<>();
        mAllPhotos.addAll(pAllPhotos);
    }

    public List<Photo> getSelection() {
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
