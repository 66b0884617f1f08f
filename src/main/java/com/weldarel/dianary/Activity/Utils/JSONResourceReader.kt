/*
 * Reads a raw resource as UTF-8 text into one string, then converts it to an object of the
 * requested type with the parser from APIManager.getJSONResponse(). Read and close failures are
 * recorded to Crashlytics instead of being thrown. Whatever text was collected is still parsed.
 */
package com.weldarel.dianary.Activity.Utils

import android.content.res.Resources
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Managers.APIManager
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Type

class JSONResourceReader {
    companion object {
        private const val TAG = "JSONResourceReader"

        fun getResource(resources: Resources, id: Int, type: Type): Any {
            val resourceReader: InputStream = resources.openRawResource(id)
            val writer = StringWriter()
            try {
                val reader = BufferedReader(InputStreamReader(resourceReader, "UTF-8"))
                var line: String? = reader.readLine()
                // Lines are appended without their line breaks, so text on consecutive lines is
                // joined directly.
                while (line != null) {
                    writer.write(line)
                    line = reader.readLine()
                }
            } catch (ex: Exception) {
                // After a read error the loop stops, and the partial text gathered so far is still
                // handed to the parser below.
                FirebaseCrashlytics.getInstance().recordException(ex)
            } finally {
                // Close sits in its own try, so a failure while closing is only recorded and does
                // not replace the return value.
                try {
                    resourceReader.close()
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }

            return APIManager.getJSONResponse().fromJson(writer.toString(), type)
        }
    }
}
