/*
 * Gson type token for ArrayList<Double[]>, keeping the generic type that erasure would otherwise
 * drop.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MapsActivityHeatMapTypeToken extends TypeToken<ArrayList<Double[]>> {
    public MapsActivityHeatMapTypeToken() {
    }
}
