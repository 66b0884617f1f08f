/*
 * Turns a measured property (a weapon's weight, a hunting ground's area, a trophy's score and so
 * on) into the unit and short label a form should show, according to the chosen measurement
 * system. Each property id goes through PROPIEDAD_TIPO_UNIDAD_MEDIDA to a kind of measurement,
 * then through SISTEMA_ANGLOSAJON or SISTEMA_EUROPEO to a concrete unit id, then through
 * ABREVIATURA to its label. All tables are immutable static maps, so the helpers keep no state and
 * need no call order. The setters use the label to build a hint such as "Peso (kg)" on a text
 * field.
 */
package com.weldarel.dianary.Managers.util;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Holds only static members. Callers use the constants as ids and the methods as lookups over the
 * tables below.
 */
public class UnidadesMedidaCustomUtil {
    /**
     * Ids for kinds of measurement; they are the keys of both system maps. Currency (6) is a key
     * in neither system map, so the system-based lookups cannot resolve it.
     */
    public static final long TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA = 1L;
    public static final long TIPO_UNIDAD_MEDIDA_DISTANCIA_LARGA = 2L;
    public static final long TIPO_UNIDAD_MEDIDA_LONGITUD = 3L;
    public static final long TIPO_UNIDAD_MEDIDA_MASA_PEQUEÑA = 4L;
    public static final long TIPO_UNIDAD_MEDIDA_MASA_GRANDE = 5L;
    public static final long TIPO_UNIDAD_MEDIDA_MONEDA = 6L;
    public static final long TIPO_UNIDAD_MEDIDA_SUPERFICIE = 7L;
    public static final long TIPO_UNIDAD_MEDIDA_TEMPERATURA = 8L;
    public static final long TIPO_UNIDAD_MEDIDA_TIEMPO = 9L;
    public static final long TIPO_UNIDAD_MEDIDA_VELOCIDAD_BAJA = 10L;
    public static final long TIPO_UNIDAD_MEDIDA_VELOCIDAD_ALTA = 11L;
    public static final long TIPO_UNIDAD_MEDIDA_ENERGIA = 12L;
    public static final long TIPO_UNIDAD_MEDIDA_MEDICION_TROFEOS = 13L;
    public static final long TIPO_UNIDAD_MEDIDA_ALTITUD = 14L;

    /**
     * Ids for concrete units; they are the keys of ABREVIATURA and the values of the system maps.
     * The numbering jumps from 19 to 49. Ids must stay distinct, because ImmutableMap's builder
     * throws IllegalArgumentException on duplicate keys when build() runs. Kelvin (15) appears
     * only in ABREVIATURA, so it is reachable only through getAbreviaturaUnidadMedida.
     */
    public static final long UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_METRO = 1L;
    public static final long UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_YARDA = 2L;
    public static final long UNIDAD_MEDIDA_DISTANCIA_LARGA_KILIMETRO = 3L;
    public static final long UNIDAD_MEDIDA_DISTANCIA_LARGA_MILLA = 4L;
    public static final long UNIDAD_MEDIDA_LONGITUD_CENTRIMETRO = 5L;
    public static final long UNIDAD_MEDIDA_LONGITUD_PULGADA = 6L;
    public static final long UNIDAD_MEDIDA_MASA_PEQUEÑA_GRAMO = 7L;
    public static final long UNIDAD_MEDIDA_MASA_PEQUEÑA_ONZA = 8L;
    public static final long UNIDAD_MEDIDA_MASA_GRANDE_KILO = 9L;
    public static final long UNIDAD_MEDIDA_MASA_GRANDE_LIBRA = 10L;
    public static final long UNIDAD_MEDIDA_SUPERFICIE_HECTAREA = 11L;
    public static final long UNIDAD_MEDIDA_SUPERFICIE_ACRE = 12L;
    public static final long UNIDAD_MEDIDA_TEMPERATURA_CELSIUS = 13L;
    public static final long UNIDAD_MEDIDA_TEMPERATURA_FAHRENHEIT = 14L;
    public static final long UNIDAD_MEDIDA_TEMPERATURA_KELVIN = 15L;
    /**
     * A single time unit that both systems map to, so time shows "s" either way.
     */
    public static final long UNIDAD_MEDIDA_TIEMPO= 16L;
    public static final long UNIDAD_MEDIDA_MONEDA_EURO = 17L;
    public static final long UNIDAD_MEDIDA_MONEDA_DOLAR = 18L;
    public static final long UNIDAD_MEDIDA_MONEDA_LIBRA = 19L;
    public static final long UNIDAD_MEDIDA_VELOCIDAD_BAJA_METRO_POR_SEGUNDO = 49L;
    public static final long UNIDAD_MEDIDA_VELOCIDAD_BAJA_PIE_POR_SEGUNDO = 50L;
    public static final long UNIDAD_MEDIDA_VELOCIDAD_ALTA_KILOMETRO_POR_HORA =51L;
    public static final long UNIDAD_MEDIDA_VELOCIDAD_ALTA_MILLA_POR_HORA = 52L;
    public static final long UNIDAD_MEDIDA_ENERGIA_JULIO = 53L;
    public static final long UNIDAD_MEDIDA_MEDICION_TROFEOS_PUNTO = 54L;
    public static final long UNIDAD_MEDIDA_MEDICION_TROFEOS_PULGADA = 55L;
    public static final long UNIDAD_MEDIDA_ALTITUD_METRO = 56L;
    public static final long UNIDAD_MEDIDA_ALTITUD_PIE = 57L;

    /**
     * Only SISTEMAS_DE_MEDICION_ANGLOSAJON is tested below; any other value, 1 or not, gets
     * European units.
     */
    public static final int SISTEMAS_DE_MEDICION_EUROPEO = 1;
    public static final int SISTEMAS_DE_MEDICION_ANGLOSAJON = 2;

    /**
     * Ids for measured properties; all 18 are keys of PROPIEDAD_TIPO_UNIDAD_MEDIDA. They share the
     * numeric range 1–18 with the measurement-type ids, so passing a type where a property is
     * expected gives a different lookup and raises no error.
     */
    public static final long PROPIEDAD_ARMA_PESO = 1L;
    public static final long PROPIEDAD_COMPLEMENTO_LONGITUD = 2L;
    public static final long PROPIEDAD_COMPLEMENTO_PESO = 3L;
    public static final long PROPIEDAD_COMPLEMENTO_DIAMETRO = 4L;
    public static final long PROPIEDAD_COMPLEMENTO_ALCANCE = 5L;
    public static final long PROPIEDAD_MUNICION_VELOCIDAD = 6L;
    public static final long PROPIEDAD_MUNICION_ENERGIA = 7L;
    public static final long PROPIEDAD_MUNICION_ALCANCE = 8L;
    public static final long PROPIEDAD_ANIMAL_DOMESTICO_PESO = 9L;
    public static final long PROPIEDAD_COTO_SUPERFICIE = 10L;
    public static final long PROPIEDAD_COTO_PERIMETRO = 11L;
    public static final long PROPIEDAD_EVENTO_DISTANCIA = 12L;
    public static final long PROPIEDAD_TROFEO_PESO = 13L;
    public static final long PROPIEDAD_TROFEO_PUNTUACION = 14L;
    public static final long PROPIEDAD_LANCE_DISTANCIA = 15L;
    public static final long PROPIEDAD_ARMA_LONGITUD = 16L;
    public static final long PROPIEDAD_PUNTO_ALTITUD = 17L;
    public static final long PROPIEDAD_EVENTO_RITMO = 18L;



    /**
     * Gives the European unit for each of the 13 measurement types other than currency. Energy and
     * time map to the same unit as in the Anglo-Saxon table.
     */
    public static final Map<Long, Long> SISTEMA_EUROPEO = ImmutableMap.<Long, Long> builder()
            .put(TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA, UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_METRO)
            .put(TIPO_UNIDAD_MEDIDA_DISTANCIA_LARGA, UNIDAD_MEDIDA_DISTANCIA_LARGA_KILIMETRO)
            .put(TIPO_UNIDAD_MEDIDA_LONGITUD, UNIDAD_MEDIDA_LONGITUD_CENTRIMETRO)
            .put(TIPO_UNIDAD_MEDIDA_MASA_PEQUEÑA, UNIDAD_MEDIDA_MASA_PEQUEÑA_GRAMO)
            .put(TIPO_UNIDAD_MEDIDA_MASA_GRANDE, UNIDAD_MEDIDA_MASA_GRANDE_KILO)
            .put(TIPO_UNIDAD_MEDIDA_SUPERFICIE, UNIDAD_MEDIDA_SUPERFICIE_HECTAREA)
            .put(TIPO_UNIDAD_MEDIDA_TEMPERATURA, UNIDAD_MEDIDA_TEMPERATURA_CELSIUS)
            .put(TIPO_UNIDAD_MEDIDA_TIEMPO, UNIDAD_MEDIDA_TIEMPO)
            .put(TIPO_UNIDAD_MEDIDA_VELOCIDAD_BAJA, UNIDAD_MEDIDA_VELOCIDAD_BAJA_METRO_POR_SEGUNDO)
            .put(TIPO_UNIDAD_MEDIDA_VELOCIDAD_ALTA, UNIDAD_MEDIDA_VELOCIDAD_ALTA_KILOMETRO_POR_HORA)
            .put(TIPO_UNIDAD_MEDIDA_ENERGIA, UNIDAD_MEDIDA_ENERGIA_JULIO)
            .put(TIPO_UNIDAD_MEDIDA_MEDICION_TROFEOS, UNIDAD_MEDIDA_MEDICION_TROFEOS_PUNTO)
            .put(TIPO_UNIDAD_MEDIDA_ALTITUD, UNIDAD_MEDIDA_ALTITUD_METRO)
            .build();

    /**
     * Same keys as SISTEMA_EUROPEO, with imperial units where they differ. For example, type 3
     * gives unit 6 ("in") here and unit 5 ("cm") in the European table.
     */
    public static final Map<Long, Long> SISTEMA_ANGLOSAJON = ImmutableMap.<Long, Long> builder()
            .put(TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA, UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_YARDA)
            .put(TIPO_UNIDAD_MEDIDA_DISTANCIA_LARGA, UNIDAD_MEDIDA_DISTANCIA_LARGA_MILLA)
            .put(TIPO_UNIDAD_MEDIDA_LONGITUD, UNIDAD_MEDIDA_LONGITUD_PULGADA)
            .put(TIPO_UNIDAD_MEDIDA_MASA_PEQUEÑA, UNIDAD_MEDIDA_MASA_PEQUEÑA_ONZA)
            .put(TIPO_UNIDAD_MEDIDA_MASA_GRANDE, UNIDAD_MEDIDA_MASA_GRANDE_LIBRA)
            .put(TIPO_UNIDAD_MEDIDA_SUPERFICIE, UNIDAD_MEDIDA_SUPERFICIE_ACRE)
            .put(TIPO_UNIDAD_MEDIDA_TEMPERATURA, UNIDAD_MEDIDA_TEMPERATURA_FAHRENHEIT)
            .put(TIPO_UNIDAD_MEDIDA_TIEMPO, UNIDAD_MEDIDA_TIEMPO)
            .put(TIPO_UNIDAD_MEDIDA_VELOCIDAD_BAJA, UNIDAD_MEDIDA_VELOCIDAD_BAJA_PIE_POR_SEGUNDO)
            .put(TIPO_UNIDAD_MEDIDA_VELOCIDAD_ALTA, UNIDAD_MEDIDA_VELOCIDAD_ALTA_MILLA_POR_HORA)
            .put(TIPO_UNIDAD_MEDIDA_ENERGIA, UNIDAD_MEDIDA_ENERGIA_JULIO)
            .put(TIPO_UNIDAD_MEDIDA_MEDICION_TROFEOS, UNIDAD_MEDIDA_MEDICION_TROFEOS_PULGADA)
            .put(TIPO_UNIDAD_MEDIDA_ALTITUD, UNIDAD_MEDIDA_ALTITUD_PIE)
            .build();

    /**
     * Several properties share one type. For example, every weight but COMPLEMENTO_PESO uses the
     * large-mass type, and EVENTO_RITMO uses the high-speed type, so it shows km/h or mph.
     */
    public static final Map<Long, Long> PROPIEDAD_TIPO_UNIDAD_MEDIDA = ImmutableMap.<Long, Long> builder()
            .put(PROPIEDAD_ARMA_PESO, TIPO_UNIDAD_MEDIDA_MASA_GRANDE)
            .put(PROPIEDAD_COMPLEMENTO_LONGITUD, TIPO_UNIDAD_MEDIDA_LONGITUD)
            .put(PROPIEDAD_COMPLEMENTO_PESO, TIPO_UNIDAD_MEDIDA_MASA_PEQUEÑA)
            .put(PROPIEDAD_COMPLEMENTO_DIAMETRO, TIPO_UNIDAD_MEDIDA_LONGITUD)
            .put(PROPIEDAD_COMPLEMENTO_ALCANCE, TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA)
            .put(PROPIEDAD_MUNICION_VELOCIDAD, TIPO_UNIDAD_MEDIDA_VELOCIDAD_BAJA)
            .put(PROPIEDAD_MUNICION_ENERGIA, TIPO_UNIDAD_MEDIDA_ENERGIA)
            .put(PROPIEDAD_MUNICION_ALCANCE, TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA)
            .put(PROPIEDAD_ANIMAL_DOMESTICO_PESO, TIPO_UNIDAD_MEDIDA_MASA_GRANDE)
            .put(PROPIEDAD_COTO_SUPERFICIE, TIPO_UNIDAD_MEDIDA_SUPERFICIE)
            .put(PROPIEDAD_COTO_PERIMETRO, TIPO_UNIDAD_MEDIDA_DISTANCIA_LARGA)
            .put(PROPIEDAD_EVENTO_DISTANCIA, TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA)
            .put(PROPIEDAD_TROFEO_PESO, TIPO_UNIDAD_MEDIDA_MASA_GRANDE)
            .put(PROPIEDAD_TROFEO_PUNTUACION, TIPO_UNIDAD_MEDIDA_MEDICION_TROFEOS)
            .put(PROPIEDAD_LANCE_DISTANCIA, TIPO_UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA)
            .put(PROPIEDAD_ARMA_LONGITUD, TIPO_UNIDAD_MEDIDA_LONGITUD)
            .put(PROPIEDAD_PUNTO_ALTITUD, TIPO_UNIDAD_MEDIDA_ALTITUD)
            .put(PROPIEDAD_EVENTO_RITMO, TIPO_UNIDAD_MEDIDA_VELOCIDAD_ALTA)
            .build();

    /**
     * Public so the euro symbol used in ABREVIATURA can also be used outside the map.
     */
    public static final String ABREVIATURA_EURO = "€";

    /**
     * Labels keyed by unit id. Different ids may share a label: metre and altitude metre both give
     * "m", and the length inch and the trophy inch both give "in". A unit id with no entry, such
     * as 20–48, gives null.
     */
    public static final Map<Long, String> ABREVIATURA = ImmutableMap.<Long, String> builder()
            .put(UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_METRO, "m")
            .put(UNIDAD_MEDIDA_DISTANCIA_PEQUEÑA_YARDA, "yd")
            .put(UNIDAD_MEDIDA_DISTANCIA_LARGA_KILIMETRO, "km")
            .put(UNIDAD_MEDIDA_DISTANCIA_LARGA_MILLA, "mi")
            .put(UNIDAD_MEDIDA_LONGITUD_CENTRIMETRO, "cm")
            .put(UNIDAD_MEDIDA_LONGITUD_PULGADA, "in")
            .put(UNIDAD_MEDIDA_MASA_PEQUEÑA_GRAMO, "g")
            .put(UNIDAD_MEDIDA_MASA_PEQUEÑA_ONZA, "oz")
            .put(UNIDAD_MEDIDA_MASA_GRANDE_KILO, "kg")
            .put(UNIDAD_MEDIDA_MASA_GRANDE_LIBRA, "lb")
            .put(UNIDAD_MEDIDA_SUPERFICIE_HECTAREA, "ha")
            .put(UNIDAD_MEDIDA_SUPERFICIE_ACRE, "acre")
            .put(UNIDAD_MEDIDA_TEMPERATURA_CELSIUS, "ºC")
            .put(UNIDAD_MEDIDA_TEMPERATURA_FAHRENHEIT, "ºF")
            .put(UNIDAD_MEDIDA_TEMPERATURA_KELVIN, "ºK")
            .put(UNIDAD_MEDIDA_TIEMPO, "s")
            .put(UNIDAD_MEDIDA_MONEDA_EURO, ABREVIATURA_EURO)
            .put(UNIDAD_MEDIDA_MONEDA_DOLAR, "$")
            .put(UNIDAD_MEDIDA_MONEDA_LIBRA, "£")
            .put(UNIDAD_MEDIDA_VELOCIDAD_BAJA_METRO_POR_SEGUNDO, "m/s")
            .put(UNIDAD_MEDIDA_VELOCIDAD_BAJA_PIE_POR_SEGUNDO, "fps")
            .put(UNIDAD_MEDIDA_VELOCIDAD_ALTA_KILOMETRO_POR_HORA, "km/h")
            .put(UNIDAD_MEDIDA_VELOCIDAD_ALTA_MILLA_POR_HORA, "mph")
            .put(UNIDAD_MEDIDA_ENERGIA_JULIO, "J")
            .put(UNIDAD_MEDIDA_MEDICION_TROFEOS_PUNTO, "pts")
            .put(UNIDAD_MEDIDA_MEDICION_TROFEOS_PULGADA, "in")
            .put(UNIDAD_MEDIDA_ALTITUD_METRO, "m")
            .put(UNIDAD_MEDIDA_ALTITUD_PIE, "ft")
            .build();

    /**
     * Sets the hint to label plus the currency in parentheses. For example, "Precio" and "€" give
     * "Precio (€)". If any argument is null, nothing happens and the current hint stays.
     */
    public static void setMoneda(TextInputLayout textInputLayout, String label, String moneda) {
        if (textInputLayout != null && label != null && moneda != null) {
            textInputLayout.setHint(label + " (" + moneda + ")");
        }
    }

    /**
     * The same rule for a plain EditText. Java picks this overload or the TextInputLayout one by
     * the argument's static type.
     */
    public static void setMoneda(EditText editText, String label, String moneda) {
        if (editText != null && label != null && moneda != null) {
            editText.setHint(label + " (" + moneda + ")");
        }
    }

    /**
     * The long is boxed for the lookup. An id missing from ABREVIATURA returns null and does not
     * throw.
     */
    public static String getAbreviaturaUnidadMedida(long unidadMedida) {
        return ABREVIATURA.get(unidadMedida);
    }

    /**
     * Trace: system 2 with property 14 gives type 13, then unit 55, then "in". System 1 with the
     * same property gives unit 54, then "pts". An unknown property, or a type with no system
     * entry, throws NullPointerException when the null Long is unboxed into a long.
     */
    public static String getAbreviaturaUnidadMedidaBySistemaMedicion(long sistemaMedicion, long propiedad) {
        long unidadMedida;
        long propiedadMedida = getTipoUnidadMedida(propiedad);
        // An exact match on 2. Every other value falls to the European branch.
        if(sistemaMedicion == UnidadesMedidaCustomUtil.SISTEMAS_DE_MEDICION_ANGLOSAJON) {
            unidadMedida = SISTEMA_ANGLOSAJON.get(propiedadMedida);
        } else{//SISTEMA EUROPEO
            unidadMedida = SISTEMA_EUROPEO.get(propiedadMedida);
        }
        return getAbreviaturaUnidadMedida(unidadMedida);
    }

    /**
     * Unboxing the result into a long throws NullPointerException for a property id not in the
     * map.
     */
    public static long getTipoUnidadMedida(long propiedad){
        return PROPIEDAD_TIPO_UNIDAD_MEDIDA.get(propiedad);
    }



    /**
     * Starts from a measurement type, skipping the property step. For example, system 1 with type
     * 8 gives unit 13, then "ºC". Type 6 (currency) is in neither system map and throws
     * NullPointerException on unboxing.
     */
    public static String getUnidadMedidaActualAbreviaturaPorTipoUnidad(long sistemaMedicion, long tipoUnidad) {
        long unidadMedida;
        // The same test as above: only 2 gives Anglo-Saxon units.
        if(sistemaMedicion == UnidadesMedidaCustomUtil.SISTEMAS_DE_MEDICION_ANGLOSAJON) {
            unidadMedida = SISTEMA_ANGLOSAJON.get(tipoUnidad);
        } else{//SISTEMA EUROPEO
            unidadMedida = SISTEMA_EUROPEO.get(tipoUnidad);
        }
        return getAbreviaturaUnidadMedida(unidadMedida);
    }

    /**
     * Returns the unit id instead of its label, so callers can key other data by unit. For
     * example, system 2 with property 1 gives type 5, then unit 10.
     */
    public static long getUnidadMedidaBySistemaMedicion(long sistemaMedicion, long propiedad) {
        long unidadMedida;
        long tipoUnidadMedida = getTipoUnidadMedida(propiedad);
        // Any value other than 2 gives the European unit.
        if(sistemaMedicion == UnidadesMedidaCustomUtil.SISTEMAS_DE_MEDICION_ANGLOSAJON) {
            unidadMedida = SISTEMA_ANGLOSAJON.get(tipoUnidadMedida);
        } else{//SISTEMA EUROPEO
            unidadMedida = SISTEMA_EUROPEO.get(tipoUnidadMedida);
        }
        return unidadMedida;
    }

    /**
     * The `tipo` argument is read as a property id, and the local `propiedad` holds the type found
     * for it. layoutPeso is not null-checked here, unlike in setMoneda.
     */
    public static void setAbreviatura(TextInputLayout layoutPeso, String pesoColumna, long sistema, long tipo){
        long propiedad = UnidadesMedidaCustomUtil.getTipoUnidadMedida(tipo);
        // The ternary picks the system map. Its boxed Long is unboxed for
        // getAbreviaturaUnidadMedida, so a type missing from the chosen map throws
        // NullPointerException before the null check below runs.
        String UNIDAD_MEDIDA = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedida(sistema == UnidadesMedidaCustomUtil.SISTEMAS_DE_MEDICION_ANGLOSAJON? UnidadesMedidaCustomUtil.SISTEMA_ANGLOSAJON.get(propiedad):UnidadesMedidaCustomUtil.SISTEMA_EUROPEO.get(propiedad));
        // The hint is changed only when an abbreviation was found. Otherwise the layout keeps its
        // previous hint.
        if(UNIDAD_MEDIDA!=null)
            layoutPeso.setHint(pesoColumna + " (" + UNIDAD_MEDIDA + ")");
    }
}
