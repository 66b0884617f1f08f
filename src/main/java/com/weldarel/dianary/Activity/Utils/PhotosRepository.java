/*
 * Declares access to PhotoFileMobile records and their multimedia ids, plus deletion of one
 * record.
 */
package com.weldarel.dianary.Activity.Utils;

import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;

import java.util.List;

public interface PhotosRepository {
    public abstract long[] getMultimediaIds();

    public abstract List<PhotoFileMobile> getAllPhotoFileMobiles();

    /**
     * Returns what getAllPhotoFileMobiles returns unless an implementation overrides it.
     */
    public default List<PhotoFileMobile> getPhotos() { return getAllPhotoFileMobiles(); }

    public abstract void deletePhotoFileMobile(PhotoFileMobile photoFileMobile);
}
