/*
 * Holds only string constants for the file_mobile table: its name, its column names and nine index
 * names. The _ID and _COUNT names are inherited from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class FileMobileContract {

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "file_mobile";

        // Columns
        public static final String FILE_MOBILE_ID = "fileMobileId";
        public static final String MULTIMEDIA_ID = "multimediaId";
        public static final String CUADERNO_CAZA_ID = "cuadernoCazaId";
        public static final String CUADERNO_OBSERVACION_ID = "cuadernoObservacionId";
        public static final String DOCUMENTO_ID = "documentoId";
        public static final String TITLE = "title";
        public static final String SIZE = "size";
        public static final String ANUNCIO_ID = "anuncioId";
        public static final String BYTES = "bytes";
        public static final String EXTENSION = "extension";
        public static final String MIME_TYPE = "mimeType";
        public static final String DOWNLOAD_URL = "downloadURL";
        public static final String PORTRAIT_ID = "portraitId";
        public static final String WEB_DAV_FILE_URL = "webDAVFileURL";
        public static final String FILE_ENTRY_URL = "fileEntryURL";
        public static final String ANDROID_FILE_URL = "androidFileURL";
        /**
         * Column names use two styles. Most are camelCase, while TROFEO_ID, MARKER_ID and
         * MARCADOR_ID map to snake_case strings, so SQL and ContentValues keys must use these
         * constants rather than names guessed from the identifiers.
         */
        public static final String TROFEO_ID = "trofeo_id";
        public static final String MARKER_ID = "marker_id";
        public static final String MARCADOR_ID = "marcador_id";

        // Indices
        public static final String INDEX1_NAME = "index_file_mobile_1";
        /**
         * These are index names only; nothing in the constants ties an index to its columns, so
         * the columns each one covers are not recorded here.
         */
        public static final String INDEX2_NAME = "index_file_mobile_2";
        public static final String INDEX3_NAME = "index_file_mobile_3";
        public static final String INDEX4_NAME = "index_file_mobile_4";
        public static final String INDEX5_NAME = "index_file_mobile_5";
        public static final String INDEX6_NAME = "index_file_mobile_6";
        public static final String INDEX7_NAME = "index_file_mobile_7";
        public static final String INDEX8_NAME = "index_file_mobile_8";
        public static final String INDEX9_NAME = "index_file_mobile_9";
    }
}
