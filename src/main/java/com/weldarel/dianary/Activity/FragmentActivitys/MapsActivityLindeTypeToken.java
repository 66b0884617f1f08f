/*
 * Gson type token that carries the full ArrayList<Double[]> type through deserialization despite
 * erasure.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MapsActivityLindeTypeToken extends TypeToken<ArrayList<Double[]>> {

    public MapsActivityLindeTypeToken()
    {
    }
}
