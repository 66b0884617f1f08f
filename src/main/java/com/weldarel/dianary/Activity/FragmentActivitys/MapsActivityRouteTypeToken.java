/*
 * Gson TypeToken that captures the generic type ArrayList<Double[]>, which erasure would otherwise
 * lose at runtime.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MapsActivityRouteTypeToken extends TypeToken<ArrayList<Double[]>> {
    public MapsActivityRouteTypeToken() {
    }
}
