/*
 * Column and index names for the imageMobile table that ImageMobile.toContentValues writes.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class ImageMobileContract {

    public static abstract class LocationEntry implements BaseColumns {

        public static final String TABLE_NAME = "imageMobile";
        /**
         * ImageMobile has no field for this column and never writes it.
         */
        public static final String IMAGE_MOBILE_ID = "imageMobileId";
        public static final String ANUNCIO_ID = "anuncioId";
        public static final String BYTES = "bytes";
        public static final String DOWNLOAD_URL = "downloadURL";

        /**
         * Only the name of the single index is fixed here.
         */
        public static final String INDEX1_NAME = "index_image_mobile_1";
    }
}
