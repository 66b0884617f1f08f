/*
 * Gson type token that keeps the full ArrayList<Double[]> type, which Java erasure would otherwise
 * lose when parsing.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MapsActivityAreaPointsTypeToken extends TypeToken<ArrayList<Double[]>> {
    public MapsActivityAreaPointsTypeToken() {
    }
}
