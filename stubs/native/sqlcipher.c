/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so), which is built for Android's bionic and can't load on
 * the JVM. The app loads it by name before opening its databases (SQLCipherUtil.initLibraries); this empty library
 * lets that load succeed. The database work is done by the Java stand-in in stubs/net/zetetic/database/sqlcipher on
 * android.database.sqlite, without encryption.
 */
