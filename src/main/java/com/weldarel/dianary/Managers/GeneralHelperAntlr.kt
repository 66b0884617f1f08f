/*
 * Helpers for Groovy's bundled ANTLR code generators. Each appendAndPrint function appends a
 * prefix and then a name to a caller's StringBuffer, and prints the buffer's whole contents as one
 * line through the given generator. putIntegerIntoTable stores a boxed int under an
 * ANTLRHashString key.
 */
package com.weldarel.dianary.Managers

import groovyjarjarantlr.ANTLRHashString
import groovyjarjarantlr.CSharpCodeGenerator
import groovyjarjarantlr.CppCodeGenerator
import groovyjarjarantlr.PythonCodeGenerator
import java.util.Hashtable

/**
 * The buffer keeps the appended text, and any earlier contents are printed too. A null buffer
 * throws at the !!.
 */
fun appendAndPrintPython(buffer: StringBuffer?, s: String?, name: String?, generator: PythonCodeGenerator) {
    buffer!!.append(s)
    buffer.append(name)
    generator.println(buffer.toString())
}

fun appendAndPrintCSharp(buffer: StringBuffer?, s: String?, name: String?, generator: CSharpCodeGenerator) {
    buffer!!.append(s)
    buffer.append(name)
    generator.println(buffer.toString())
}

fun appendAndPrintCpp(buffer: StringBuffer?, s: String?, name: String?, generator: CppCodeGenerator) {
    buffer!!.append(s)
    buffer.append(name)
    generator.println(buffer.toString())
}

/**
 * Same as appendAndPrintCpp, then prints tmpLabel as a separate following line.
 */
fun appendAndPrintCppWithExtra(buffer: StringBuffer?, s: String?, name: String?, generator: CppCodeGenerator, tmpLabel: String?) {
    buffer!!.append(s)
    buffer.append(name)
    generator.println(buffer.toString())
    generator.println(tmpLabel)
}

/**
 * Casts the table so it accepts ANTLRHashString keys, then stores the boxed value under that key.
 */
fun putIntegerIntoTable(value_i: Int, table: Hashtable<*, Int>?, theHashableStringRef: ANTLRHashString?) {
    (table as Hashtable<ANTLRHashString, Int>).put(theHashableStringRef!!, Integer.valueOf(value_i))
}
