/*
 * Moves every entry of a plain preferences file into an encrypted preferences file and keeps both
 * handles in companion-level fields. The encrypted handle is built lazily from a keystore-backed
 * master key alias and then reused. The plain file is read, copied entry by entry through a setter
 * that picks the right put call for each value type, and then cleared. Failures while building the
 * key or the encrypted file go to Crashlytics instead of being thrown, so callers get a null
 * handle rather than an exception.
 */
package com.weldarel.dianary.Cipher

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException
import java.io.IOException
import java.security.GeneralSecurityException

/**
 Esta clase encripta todos los sharedpreferences que son NO Encriptados de la aplicación.
 */
class CipherSharedPreferencesUtil {
    companion object{
        private const val TAG = "CipherSharedPreferencesUtil"
        private val NOT_ENCRYPTED_PREFS_FILENAME = "dianary_prefs"
        private val ENCRYPTED_PREFS_FILENAME = "dianary_encrypted_prefs"
        private var sharedPrefencesNotEncrypted: SharedPreferences? = null
        /**
         * Cached encrypted instance. Once it is non-null it is returned as is, so the encrypted
         * file is opened at most once per process unless creation failed.
         */
        private var sharedPrefencesEncrypted: SharedPreferences? = null

        /**
         * Migration runs only when both files are available and the plain file holds at least one
         * entry. Copying must come before clearing, or every value would be lost. Each copied
         * entry is applied on its own editor. Both handles are cached even when nothing was
         * migrated.
         */
        fun encryptAllSharedPreferences(context: Context,applicationContext: Context){
            val notEncrSP = context.getSharedPreferences(NOT_ENCRYPTED_PREFS_FILENAME, Context.MODE_PRIVATE)
            val encrSP = getEncryptedSharedPreferences(applicationContext)
            if(notEncrSP!=null&&encrSP!=null&&notEncrSP.all.isNotEmpty()){
                copyTo(notEncrSP,encrSP)
                clear(notEncrSP)
                notEncrSP.edit().apply()
            }
            sharedPrefencesNotEncrypted = notEncrSP
            sharedPrefencesEncrypted = encrSP
        }

        fun getEncryptedSharedPreferences(applicationContext: Context): SharedPreferences? {
            // Null means either not built yet or a previous attempt failed, so a failed creation
            // is tried again on the next call.
            if (sharedPrefencesEncrypted == null) {
                val keyAlias = getOrCreateMainKeyAlias() ?: return null
                try {
                    // Keys use deterministic AES-SIV, so the same preference name always maps to
                    // the same stored name and lookups work. Values use AES-GCM.
                    sharedPrefencesEncrypted = EncryptedSharedPreferences.create(
                        ENCRYPTED_PREFS_FILENAME,
                        keyAlias!!,
                        applicationContext,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } catch (exception: IOException) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } catch (exception: GeneralSecurityException) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }
            }
            return sharedPrefencesEncrypted
        }


        /**
         * Every write made through this helper uses one editor per call and commits asynchronously
         * with apply.
         */
        private fun edit(sharedPreferences: SharedPreferences, consumer: (SharedPreferences.Editor) -> Unit) {
            val editor = sharedPreferences.edit()
            consumer(editor)
            editor.apply()
        }
        /**
         * Only types SharedPreferences can store are written, string sets included; any other type
         * is reported to Crashlytics and skipped, so it is lost once the source file is cleared.
         */
        private operator fun set(sharedPreferences: SharedPreferences,key: String,value: Any?){
            when (value) {
                null -> {
                    edit(sharedPreferences) { it.putString(key, value as String?) }
                }
                is Int -> {
                    edit(sharedPreferences) { it.putInt(key, value as Int) }
                }
                is Boolean -> {
                    edit(sharedPreferences) { it.putBoolean(key, value as Boolean) }
                }
                is Float -> {
                    edit(sharedPreferences) { it.putFloat(key, value as Float) }
                }
                is String -> {
                    edit(sharedPreferences) { it.putString(key, value as String?) }
                }
                is Long -> {
                    edit(sharedPreferences) { it.putLong(key, value as Long) }
                }
                is Set<*> -> {
                    // Elements that are not strings are dropped, so a mixed set is stored smaller
                    // than it was read.
                    edit(sharedPreferences) { it.putStringSet(key, value.filterIsInstance<String>().toSet()) }
                }
                else -> {
                    FirebaseCrashlytics.getInstance().recordException(CustomDianaryException("Unsupported Type: $value"))
                }
            }
        }

        private fun remove(sharedPreferences: SharedPreferences,key: String?){
            edit(sharedPreferences) {
                it.remove(
                    key
                )
            }
        }


        /**
         * Returns the alias of the AES-256-GCM master key and creates that key in the Android
         * Keystore on first use. It returns null after reporting any IO or security failure.
         */
        private fun getOrCreateMainKeyAlias(): String? {
            var mainKeyAlias: String? = null
            try {
                val masterKeyBuilder =
                    MasterKeys.AES256_GCM_SPEC
                mainKeyAlias = MasterKeys.getOrCreate(masterKeyBuilder)
            } catch (exception: IOException) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } catch (exception: GeneralSecurityException) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            return mainKeyAlias
        }


        /**
         * Iterates over a snapshot of the origin's entries. Each entry goes through set, so a
         * value of an unsupported type is skipped and the copy carries on.
         */
        private fun copyTo(origin:SharedPreferences,destination:SharedPreferences){
            val map = origin.all
            for ((key, value) in map) {
                set(destination,key, value)
            }
        }

        /**
         * Removes every entry of the given file, committing asynchronously.
         */
        private fun clear(sharedPreferences: SharedPreferences) {
            val editor = sharedPreferences.edit()
            editor.clear()
            editor.apply()
        }

    }
}
