/*
 * Loads the native sqlcipher library into the process so its database code can run.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

public class SQLCipherUtil {
	public static void initLibraries(Context context) {
		System.loadLibrary("sqlcipher");
	}
}
