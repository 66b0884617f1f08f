package com.weldarel.dianary.Activity.Utils;

import android.content.res.Resources;

import java.lang.reflect.Type;

/**
 * Java entry point to JSONResourceReader: parses a raw JSON resource into the given type.
 */
public class JSONResourceReaderJava {

    public static Object getResource(Resources resources, int id, Type type) {
        return JSONResourceReader.Companion.getResource(resources, id, type);
    }
}
