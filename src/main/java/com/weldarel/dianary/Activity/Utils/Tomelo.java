package com.weldarel.dianary.Activity.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and queries the rotation table of ojeos by puestos; rows are sorteo or ojeo indexes,
 * cells are 1-based puesto numbers.
 */
public class Tomelo {
    private static String TAG = "Tomelo";

    private static final int UNKNOWN_INTEGER = 0;
    private static final int TOMELO_MINIMO_NUMERO_PUESTOS = 2;
    private static final int TOMELO_MINIMO_NUMERO_OJEOS = 1;
    private static final int TOMELO_MAXIMO_NUMERO_PUESTOS = 14;
    private static final int TOMELO_MAXIMO_NUMERO_OJEOS = 10;

    /**
     * Parte A: Tabla de ojeos
     * Normas: existen dos normas. Normal y adaptada.
     *   Normal:
     *   1. la primera casilla del primer numero de ojeo es siempre 1.
     *   2. En las filas siguientes, la primera casilla del primer numero ha de
     *          ser maximo como la ultima casilla del anterior numero de ojeo +
     *          salto, y si supera el maximo numero de puestos + 1, debe ser 1.
     *   3. En las columnas alternadas (2, 4, 6, ...) ha de ser su cifra anterior
     *          - 1 y minimo 1.
     *   4. En las columnas alternadas (3, 5, 7,...) ha de ser su cifra anterior
     *          + 1 y maximo numero de puestos
     *   5. La ultima casilla de cada fila ha de ser muy similar a una columna
     *          de puestos
     *
     */

    /**
     *
     * @param numeroPuestos total de puestos de la partida (maximo 14, minimo 2)
     * @param numeroOjeos total de ojeos de partida (maximo 10, minimo 1)
     * @param esAdaptada si se debe aplicar la norma adaptada
     * @return matriz con el tomelo
     */
    public static int[][] buildOjeoTable(int numeroPuestos, int numeroOjeos, boolean esAdaptada) {

        final int[][] tomelo = new int[numeroOjeos][numeroPuestos];
        // Stays 0 for numbers of puestos not listed, for example 2, so every row after the first
        // then starts from the previous row's last cell.
        int saltoSegunNumeroPuestos = 0;
        if(esAdaptada){
            switch (numeroPuestos) {
                case 3:
                case 4:
                    saltoSegunNumeroPuestos = 3;
                    break;
                case 5:
                case 6:
                    saltoSegunNumeroPuestos = 4;
                    break;
                case 7:
                    saltoSegunNumeroPuestos = 5;
                    break;
                case 8:
                // In the adapted rule 8 and 12 use a jump of 1, unlike the normal rule.
                case 12:
                    saltoSegunNumeroPuestos = 1;
                    break;
                case 9:
                    saltoSegunNumeroPuestos = 6;
                    break;
                case 10:
                case 11:
                    saltoSegunNumeroPuestos = 7;
                    break;
                case 13:
                    saltoSegunNumeroPuestos = 8;
                    break;
                case 14:
                    saltoSegunNumeroPuestos = 11;
                    break;
            }
        }else{
            switch (numeroPuestos) {
                case 3:
                case 4:
                    saltoSegunNumeroPuestos = 3;
                    break;
                case 5:
                case 6:
                    saltoSegunNumeroPuestos = 4;
                    break;
                case 7:
                case 8:
                    saltoSegunNumeroPuestos = 5;
                    break;
                case 9:
                case 10:
                    saltoSegunNumeroPuestos = 6;
                    break;
                case 11:
                case 12:
                    saltoSegunNumeroPuestos = 7;
                    break;
                case 13:
                case 14:
                    saltoSegunNumeroPuestos = 8;
                    break;
            }
        }


        for (int i = 1; i <= numeroOjeos; i++) {
            for (int j = 1; j <= numeroPuestos; j++) {
                // si estamos en la primera columna
                int resultado;
                if (j == 1) {
                    // si es el primer numero (primera fila) el resultado es 1
                    if (i == 1) {
                        resultado = 1;
                    } else {
                        // si sigue a un multiplo de su numero de puestos debe ser igual a 1
                        if( i / numeroPuestos > 0 && i % (i / numeroPuestos * numeroPuestos) == 1){
                            resultado = 1;
                        }else {
                            // si no por norma el salto
                            resultado = (tomelo[i - 2][numeroPuestos - 1] + saltoSegunNumeroPuestos) % numeroPuestos;
                            if (resultado == 0) {
                                // A remainder of 0 means the last puesto, since cells are 1-based.
                                resultado = numeroPuestos;
                            }
                            else if (resultado == 1) {
                                if(i!=numeroPuestos+1){
                                    // A wrapped result of 1 is replaced by the first row's last
                                    // cell, except on row numeroPuestos+1.
                                    resultado = tomelo[0][numeroPuestos-1];
                                }
                            }
                        }
                    }
                    // si es una columna en alternado
                } else if (j % 2 != 0) {
                    // Odd columns from 3 on are the cell two columns back plus 1, wrapping past
                    // numeroPuestos to 1.
                    resultado = tomelo[i - 1][j - 3] + 1;
                    if (resultado == numeroPuestos + 1) {
                        resultado = 1;
                    }
                } else {
                    // en el caso de la segunda
                    resultado = j == 2 ? tomelo[i - 1][0] - 1 : tomelo[i - 1][j - 3] - 1;
                    if (resultado == 0) {
                        resultado = numeroPuestos;
                    }
                }
                tomelo[i - 1][j - 1] = resultado;
            }
        }
        return tomelo;
    }

    /**
     *
     * @param numeroPuestos total de puestos de la partida (maximo 14, minimo 2)
     * @param numeroOjeos total de ojeos de partida (maximo 10, minimo 1)
     * @param numeroOjeo numeros de ojeo por el cual localizar su pantalla
     * @param numeroSorteo numero de sorteo por el cual localizar la pantalla
     * @return pantalla correspondiente
     */
    public static int getPantallaByOjeo(int numeroPuestos, int numeroOjeos, int numeroOjeo, int numeroSorteo, boolean esAdaptada) {
        // Stays 0 when any argument is out of range, so 0 means not found or invalid.
        int pantalla= UNKNOWN_INTEGER;
        if (numeroPuestos >= TOMELO_MINIMO_NUMERO_PUESTOS
                && numeroPuestos <= TOMELO_MAXIMO_NUMERO_PUESTOS
                && numeroOjeos >= TOMELO_MINIMO_NUMERO_OJEOS
                && numeroOjeos <= TOMELO_MAXIMO_NUMERO_OJEOS
                && numeroOjeo >= 1 && numeroOjeo <= numeroPuestos
                && numeroSorteo >= 1 && numeroSorteo <= numeroOjeos) {
            final int[][] tomelo = buildOjeoTable(numeroPuestos,numeroOjeos,esAdaptada);
            int puesto = 0;
            while (puesto++ <numeroPuestos && tomelo[numeroSorteo-1][puesto-1]!=numeroOjeo);
            pantalla = puesto;
        }
        return pantalla;
    }

    /**
     * Para cada pantalla se localiza
     * el numero de ojeo direccionado segun el numero de sorteo
     * @param numeroPuestos total de puestos de la partida (maximo 14, minimo 2)
     * @param numeroOjeos total de ojeos de partida (maximo 10, minimo 1)
     * @param numeroOjeo numeros de ojeo por el cual localizar su pantalla
     * @return array con la relacion de pantalla direccionadas para un ojeo
     */
    public static int[] getPantallasByOjeo(int numeroPuestos, int numeroOjeos, int numeroOjeo, boolean esAdaptada) {
        // For out-of-range input this all-zero array of numeroPuestos entries is returned.
        int[] pantallas = new int[numeroPuestos];
        if (numeroPuestos >= TOMELO_MINIMO_NUMERO_PUESTOS
                && numeroPuestos <= TOMELO_MAXIMO_NUMERO_PUESTOS
                && numeroOjeos >= TOMELO_MINIMO_NUMERO_OJEOS
                && numeroOjeos <= TOMELO_MAXIMO_NUMERO_OJEOS
                && numeroOjeo >= 1 && numeroOjeo <= numeroOjeos) {
            // Entry p is the pantalla that the hunter of sorteo p+1 is shown in this ojeo.
            for (int p = 0; p < numeroPuestos; p++) pantallas[p] = getPantallaByOjeo(numeroPuestos, numeroOjeos, p + 1, numeroOjeo, esAdaptada);
        }
        return pantallas;
    }

    /**
     * PARA TOMELOS DE UN SORTEO LO DEVOLVEMOS POR SORTEO
     * @param numeroPuestos total de puestos de la partida (maximo 14, minimo 2)
     * @param numeroOjeos total de ojeos de partida (maximo 10, minimo 1)
     * @return mapa donde la clave es el numero de sorteo y el valor son tomelos
     * que relaciona numero de ojeo y numero de pantalla
     */
    public static Map<Integer, List<Ojeo>> getTomeloByNumeroSorteo(int numeroPuestos, int numeroOjeos, boolean esAdaptada) {
        Map<Integer, List<Ojeo>> tomelos = new HashMap<>();
        if (numeroPuestos >= TOMELO_MINIMO_NUMERO_PUESTOS
                && numeroPuestos <= TOMELO_MAXIMO_NUMERO_PUESTOS
                && numeroOjeos >= TOMELO_MINIMO_NUMERO_OJEOS
                && numeroOjeos <= TOMELO_MAXIMO_NUMERO_OJEOS) {
            final int[][] tomelo = buildOjeoTable(numeroPuestos,numeroOjeos,esAdaptada);
            List<Integer> puestos = new ArrayList<>();
            // Keys run 1..numeroPuestos, while the inner loop indexes table rows by numeroOjeo, so
            // each entry lists for every ojeo the puesto holding that sorteo value.
            for (int numeroSorteo = 1; numeroSorteo <= numeroPuestos; numeroSorteo++) {
                List<Ojeo> ojeos = new ArrayList<>();
                for (int numeroOjeo = 1; numeroOjeo <= numeroOjeos; numeroOjeo++) {
                    int pantalla= UNKNOWN_INTEGER;
                    int i = 0;
                    while (i++ <numeroPuestos && tomelo[numeroOjeo-1][i-1]!=numeroSorteo);
                    pantalla = i;
                    ojeos.add(new Ojeo(numeroOjeo, pantalla));
                }
                tomelos.put(numeroSorteo, ojeos);
            }
        }
        return tomelos;
    }

    /**
     * PARA TOMELOS DE UN OJEO LO DEVOLVEMOS POR OJEO
     * @param numeroPuestos total de puestos de la partida (maximo 14, minimo 2)
     * @param numeroOjeos total de ojeos de partida (maximo 10, minimo 1)
     * @return mapa donde la clave es el numero de sorteo y el valor son tomelos
     * que relaciona numero de ojeo y numero de pantalla
     */
    public static Map<Integer, List<Ojeo>> getTomeloByNumeroOjeo(int numeroPuestos, int numeroOjeos, boolean esAdaptada) {
        Map<Integer, List<Ojeo>> tomelos = new HashMap<>();
        if (numeroPuestos >= TOMELO_MINIMO_NUMERO_PUESTOS
                && numeroPuestos <= TOMELO_MAXIMO_NUMERO_PUESTOS
                && numeroOjeos >= TOMELO_MINIMO_NUMERO_OJEOS
                && numeroOjeos <= TOMELO_MAXIMO_NUMERO_OJEOS) {
            final int[][] tomelo = buildOjeoTable(numeroPuestos,numeroOjeos,esAdaptada);
            List<Integer> puestos = new ArrayList<>();
            // The outer loop runs over values 1..numeroPuestos and the inner over rows, so each
            // list, keyed by row, is filled one value per outer pass.
            for (int numeroOjeo = 1; numeroOjeo <= numeroPuestos; numeroOjeo++) {
                for (int numeroSorteo = 1; numeroSorteo <= numeroOjeos; numeroSorteo++) {
                    int pantalla= UNKNOWN_INTEGER;
                    int i = 0;
                    while (i++ < numeroPuestos && tomelo[numeroSorteo-1][i-1]!=numeroOjeo);
                    pantalla = i;
                    List<Ojeo> ojeos;
                    if(tomelos.containsKey(numeroSorteo)){
                        ojeos=tomelos.get(numeroSorteo);
                    }else{
                        ojeos= new ArrayList<>();
                    }

                    ojeos.add(new Ojeo(numeroOjeo, pantalla));

                    // como los datos van por ojeo hay que llenarlo cada vuelta
                    // y vamos calculando para todos los ojeos
                    tomelos.put(numeroSorteo, ojeos);
                }

            }
        }
        return tomelos;
    }

    /**
     * Swaps rows and columns; tomelo must have at least numeroOjeos rows of at least numeroPuestos
     * cells.
     */
    public static int[][] trasponerArray(int numeroPuestos, int numeroOjeos, int[][] tomelo){
        int[][] trasponer = new int[numeroPuestos][numeroOjeos];

        for(int i = 0; i < numeroPuestos; i++) {
            for(int j = 0; j < numeroOjeos; j++) {
                trasponer[i][j] = tomelo[j][i];
            }
        }
        return trasponer;
    }

}
