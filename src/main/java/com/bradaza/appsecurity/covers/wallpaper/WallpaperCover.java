/*
 * A Cover wrapper that keeps the wallpaper file path and the chosen grid column and row as options
 * on the wrapped Cover. Column and row read as -1 when the option is missing. toJson also
 * delegates to the wrapped cover.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import com.bradaza.appsecurity.core.auth.Cover;

public class WallpaperCover extends Cover {
    public static final int NO_ROW = -1;
    public static final int NO_COL = -1;

    private final Cover mCover;

    /**
     * Leaves mCover null, so every option accessor and toJson then throws NullPointerException.
     * Only wrap and the Cover constructor give a usable instance.
     */
    public WallpaperCover(int pType) {
        super(pType);
        mCover = null;
    }

    public WallpaperCover(Cover pCover){
        super(pCover.getCover());
        mCover = pCover;
    }

    public static WallpaperCover wrap(Cover pCover){
        return pCover == null ? null : new WallpaperCover(pCover);
    }

    public String getFilePath(){
        return (String) mCover.getOption("file_path");
    }

    public int getColumn(){
        Object lObj = mCover.getOption("column");
        // The stored option has to be an Integer; the cast unboxes it, and any other type throws
        // ClassCastException.
        return lObj == null ? NO_COL : (int) lObj;
    }

    public int getRow(){
        Object lObj = mCover.getOption("row");
        return lObj == null ? NO_ROW : (int) lObj;
    }

    public void setFilePath(String pFilePath){
        mCover.addOption("file_path", pFilePath);
    }

    public void setResolution(int pColumn, int pRow){
        mCover.addOption("column", pColumn);
        mCover.addOption("row", pRow);
    }

    @Override
    public String toJson() {
        return mCover.toJson();
    }
}
