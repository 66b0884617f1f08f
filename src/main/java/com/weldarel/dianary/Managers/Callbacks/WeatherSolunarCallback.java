/*
 * Callback contract with a success method taking one WeatherSolunar object and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;

public interface WeatherSolunarCallback {
    void onWeatherSolunar(WeatherSolunar weatherSolunar);
    void onError(Exception e);
}
