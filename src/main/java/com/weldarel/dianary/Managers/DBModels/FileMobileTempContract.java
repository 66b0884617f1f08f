/*
 * Column and index names for the file attachment table that FileMobileTemp's ContentValues
 * builders write into.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class FileMobileTempContract {

    /**
     * Through BaseColumns it also inherits the standard _ID and _COUNT column names.
     */
    public static abstract class LocationEntry implements BaseColumns {

        /**
         * The table name is "fileMobile", not the class name, so queries must use this constant.
         */
        public static final String TABLE_NAME = "fileMobile";
        public static final String FILE_MOBILE_TEMP_ID = "fileMobileTempId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String COTO_ID = "cotoId";
        public static final String EXTENSION = "extension";
        public static final String MIME_TYPE = "mimeType";
        public static final String SIZE = "size";
        public static final String TITLE = "title";
        public static final String BYTES = "bytes";
        public static final String DOWNLOAD_URL = "downloadURL";
        public static final String FILE_ENTRY_URL = "fileEntryURL";
        public static final String WEB_DAV_FILE_URL = "webDAVFileURL";
        public static final String ANDROID_FILE_URL = "androidFileURL";
        /**
         * The last three link columns use snake_case, while the rest match the JSON keys in
         * camelCase.
         */
        public static final String MARKER_ID = "marker_id";
        public static final String TROFEO_ID = "trofeo_id";
        public static final String MARCADOR_ID = "marcador_id";

        /**
         * Only the index names are fixed here; the columns each index covers are set wherever the
         * indexes are created.
         */
        public static final String INDEX1_NAME = "index_file_mobile_1";
        public static final String INDEX2_NAME = "index_file_mobile_2";
        public static final String INDEX3_NAME = "index_file_mobile_3";
        public static final String INDEX4_NAME = "index_file_mobile_4";
        public static final String INDEX5_NAME = "index_file_mobile_5";
    }
}
