/*
 * Gson type token for ArrayList<Double[]>, so the element array type survives erasure when read
 * back.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MapsActivityManchaAreaTypeToken extends TypeToken<ArrayList<Double[]>> {
    public MapsActivityManchaAreaTypeToken() {
    }
}
