/*
 * Wraps one photo as either a FileMobile or a FileMobileTemp, with the other side null when built
 * by the static helpers. The transform helpers wrap a list of one kind into PhotoFileMobile
 * objects. The extract helpers pull one kind back out of such a list. The wrapper can be turned
 * into JSON by Gson under fixed key names.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.FileMobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFileMobile implements Serializable {

    /**
     * SerializedName fixes the JSON keys, so renaming a field does not change the Gson form.
     */
    @SerializedName("fileMobile")
    private FileMobile fileMobile;
    @SerializedName("fileMobileTemp")
    private FileMobileTemp fileMobileTemp;

    public PhotoFileMobile(FileMobile fileMobile, FileMobileTemp fileMobileTemp) {
        this.fileMobile = fileMobile;
        this.fileMobileTemp = fileMobileTemp;
    }

    /**
     * Null or empty input gives a new empty list, never null. Wrappers whose FileMobile is null
     * are skipped, so a list made by transformFileMobilesTempToPhotoMobiles yields an empty
     * result. A null element in the input list throws NullPointerException.
     */
    public static ArrayList<FileMobile> extractFileMobilesFromPhotoMobiles(ArrayList<PhotoFileMobile> photoFileMobiles){
        ArrayList<FileMobile> list = new ArrayList<>();
        if (photoFileMobiles != null && !photoFileMobiles.isEmpty()) {
            for (PhotoFileMobile element : photoFileMobiles) {
                if(element.getFileMobile()!=null) list.add(element.getFileMobile());
            }
        }
        return list;
    }
    /**
     * Works like the FileMobile extractor but keeps the temporary side, so a list made by
     * transformFileMobilesToPhotoMobiles yields an empty result.
     */
    public static ArrayList<FileMobileTemp> extractFileMobilesTempFromPhotoMobiles(ArrayList<PhotoFileMobile> photoFileMobiles){
        ArrayList<FileMobileTemp> list = new ArrayList<>();
        if (photoFileMobiles != null && !photoFileMobiles.isEmpty()) {
            for (PhotoFileMobile element : photoFileMobiles) {
                if(element.getFileMobileTemp()!=null) list.add(element.getFileMobileTemp());
            }
        }
        return list;
    }
    /**
     * Wraps each element, null ones included, with fileMobile null; null or empty input returns an
     * empty list.
     */
    public static ArrayList<PhotoFileMobile> transformFileMobilesTempToPhotoMobiles(List<FileMobileTemp> list) {
        ArrayList<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (FileMobileTemp element : list) {
                photoFileMobiles.add(new PhotoFileMobile(null, element));
            }
        }
        return photoFileMobiles;
    }

    /**
     * Wraps each element with fileMobileTemp null, so extractFileMobilesFromPhotoMobiles returns
     * the same elements in the same order.
     */
    public static ArrayList<PhotoFileMobile> transformFileMobilesToPhotoMobiles(List<FileMobile> fileMobiles) {
        ArrayList<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
        if (fileMobiles != null && !fileMobiles.isEmpty()) {
            // Logging at debug level calls toString on the list and on each FileMobile in it.
            Log.d("PhotoFileMobile","fileMobiles-->"+fileMobiles.toString());
            for (FileMobile element : fileMobiles) {
                photoFileMobiles.add(new PhotoFileMobile(element, null));
            }
        }
        // This log runs even for null or empty input, and then prints "[]".
        Log.d("PhotoFileMobile","photoFileMobiles-->"+photoFileMobiles.toString());
        return photoFileMobiles;
    }

    public FileMobile getFileMobile() {
        return fileMobile;
    }

    public FileMobileTemp getFileMobileTemp() {
        return fileMobileTemp;
    }

    public void setFileMobile(FileMobile fileMobile) {
        this.fileMobile = fileMobile;
    }

    public void setFileMobileTemp(FileMobileTemp fileMobileTemp) {
        this.fileMobileTemp = fileMobileTemp;
    }

    @Override
    public String toString() {
        return "PhotoFileMobile{" +
                "fileMobile=" + fileMobile +
                ", fileMobileTemp=" + fileMobileTemp +
                '}';
    }
}
