/*
 * Small top-level helpers, exposed to Java as static methods of GeneralHelper, that wrap string
 * building, arithmetic, indexed access, map insertion and iteration in single calls. Several of
 * them take extra name or function parameters that the body never reads. One of them asks
 * CipherSharedPreferencesUtil for an editor on the encrypted file.
 */
@file:JvmName("GeneralHelper")

package com.weldarel.dianary.Managers

import android.content.Context
import android.content.SharedPreferences
import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil
import com.weldarel.dianary.Managers.util.GlobalCustomUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Only the length is returned; the other arguments do not affect the result.
 */
fun checkedLength(charSequence: CharSequence, name: String?, function: Function1<*, *>, functionName: String?): Int {
    return charSequence.length
}

/**
 * Int arithmetic wraps on overflow. For "a" (hash 97), expHash 3 and prime 31, the result is (97 +
 * 3) * 31 = 3100.
 */
fun hashCombine(name: String, expHash: Int, prime: Int): Int {
    return (name.hashCode() + expHash) * prime
}

/**
 * The sum is computed as an Int and then reinterpreted, so it wraps: 0u with addition -1 gives
 * 4294967295u.
 */
fun addToUInt(uInt: UInt, addition: Int): UInt {
    return (uInt.toInt() + addition).toUInt()
}

/**
 * endInclusive is the last value in the range, so 1..5 with 2 gives 7.
 */
fun addToRangeEnd(name: IntRange, addition: Int): Int {
    return name.endInclusive + addition
}

/**
 * Throws NullPointerException when the encrypted file could not be created, because the getter
 * returns null in that case.
 */
fun editEncryptedPrefs(context: Context, cipherSharedPreferencesUtil: CipherSharedPreferencesUtil.Companion) : SharedPreferences.Editor{
    return cipherSharedPreferencesUtil.getEncryptedSharedPreferences(context.applicationContext)!!.edit()
}


/**
 * If key1 equals key2, the second value overwrites the first. The return value is always key2.
 */
fun putTwoEntries(map: HashMap<Int?, String?>, key1: Int?, value1: String?, key2: Int, value2: String?): Int{
    map[key1] = value1
    map[key2] = value2
    return key2
}

/**
 * An index outside the sequence throws IndexOutOfBoundsException before the function runs.
 */
fun applyToCharAt(charSequence: CharSequence, index: Int, function: Function1<Any?, Any?>): Any? {
    return function(charSequence[index])
}

/**
 * The unsigned element is boxed so it can be passed as Any?.
 */
fun applyToUByteAt(name: UByteArray, index: Int, function: Function1<Any?, Any?>): Any? {
    return function(name[index])
}

fun applyToUIntAt(name: UIntArray, index: Int, function: Function1<Any?, Any?>): Any? {
    return function(name[index])
}

fun applyToULongAt(name: ULongArray, index: Int, function: Function1<Any?, Any?>): Any? {
    return function(name[index])
}

fun applyToUShortAt(name: UShortArray, index: Int, function: Function1<Any?, Any?>): Any? {
    return function(name[index])
}

/**
 * A null argument is appended as the text "null".
 */
fun concatStrings(s: String?, name: String?): String {
    return StringBuffer().append(s).append(name).toString()
}

/**
 * Unlike concatStrings, a null s throws NullPointerException from the StringBuffer constructor,
 * while a null name or s2 becomes "null".
 */
fun concatThreeStrings(s: String?, name: String?, s2: String?): String {
    return StringBuffer(s).append(name).append(s2).toString()
}

/**
 * The caller's buffer is changed, and the return value is its whole content, not just the two
 * appended pieces.
 */
fun appendPairToString(buffer: StringBuffer?, s: String?, name: String?): String {
    buffer!!.append(s)
    buffer.append(name)
    return buffer.toString()
}

fun appendLongAndChar(stringBuilder: StringBuilder?, longValue: Long, acute: Char): String {
    stringBuilder!!.append(longValue)
    stringBuilder.append(acute)
    return stringBuilder.toString()
}

fun appendListAndChar(stringBuilder: StringBuilder?, name: List<*>?, acute: Char): String {
    stringBuilder!!.append(name)
    stringBuilder.append(acute)
    return stringBuilder.toString()
}

/**
 * Sets the time zone on the caller's formatter, which keeps the app time zone after this call
 * returns.
 */
fun formatDateInAppTimeZone(simpleDateFormat: SimpleDateFormat, name: Date?): String {
    simpleDateFormat.timeZone = GlobalCustomUtil.timeZone
    return simpleDateFormat.format(name)
}

fun newStringBuffer(s: String?): StringBuffer {
    return StringBuffer().append(s)
}

fun newStringBufferPair(s: String?, name: String?): StringBuffer {
    return StringBuffer().append(s).append(name)
}

fun newStringBufferTriple(s: String?, name: String?, s2: String?): StringBuffer {
    return StringBuffer(s).append(name).append(s2)
}

/**
 * Any list already stored under group is replaced by the new empty one. In a LinkedHashMap, a
 * replaced key keeps its original insertion position.
 */
fun putNewListInLinkedMap(escapeVector: LinkedHashMap<Char, ArrayList<String>>, group: Char): ArrayList<String> {
    val escapeVector1 = ArrayList<String>()
    escapeVector[group] = escapeVector1
    return escapeVector1
}

fun putNewListInMap(escapeVector: MutableMap<Char, ArrayList<String>>, group: Char): ArrayList<String> {
    val escapeVector1 = ArrayList<String>()
    escapeVector[group] = escapeVector1
    return escapeVector1
}

fun checkedIterator(iterable: Iterable<*>, name: String?, function: Function1<*, *>, functionName: String?): Iterator<*> {
    return iterable.iterator()
}

fun checkedSequenceIterator(containedWildcard: Sequence<*>, s: String?, mat: Function1<*, *>, name: String?): Iterator<*> {
    return containedWildcard.iterator()
}

/**
 * Both bounds are inclusive: (1, 3) yields 1, 2, 3, and (3, 1) yields nothing.
 */
fun intRangeIterator(value_i: Int, name: Int): IntIterator {
    return IntRange(value_i, name).iterator()
}

