// Stand-in for net.zetetic:sqlcipher-android's SQLiteDatabaseHook (key hooks). Only named as a
// SQLiteOpenHelper constructor parameter (always null); nothing is keyed here.
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
}
