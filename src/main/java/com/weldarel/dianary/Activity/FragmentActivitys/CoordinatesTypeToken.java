/*
 * Gson type token that captures the generic type ArrayList of Double arrays.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CoordinatesTypeToken extends TypeToken<ArrayList<Double[]>> {
}
