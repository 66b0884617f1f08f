/*
 * Subclass captures List<PlanDianary> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;

import java.util.List;

class ListaPlanDianaryType extends TypeToken<List<PlanDianary>> { }
