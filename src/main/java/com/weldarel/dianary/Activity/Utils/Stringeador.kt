/*
 * Returns the input with every character's code lowered by one. For example, "bcd" gives "abc".
 */
package com.weldarel.dianary.Activity.Utils

class Stringeador {
    companion object {
        fun dameElStringDeVerdaLoco(input: String): String {
            val chars = mutableListOf<Char>()
            // An empty input gives an empty range, so the result is "".
            for (i in 0..input.length-1) {
                chars.add(input[i].toInt().dec().toChar())
            }

            return chars.joinToString("")
        }
    }
}
