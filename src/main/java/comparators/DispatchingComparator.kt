/*
 * Adapts three static comparison functions to one Comparator type. index picks which function
 * receives the stored target and both arguments, and each value is cast to the types that function
 * expects.
 */
package comparators

import androidx.credentials.webauthn.Cbor

import com.google.firebase.firestore.core.DocumentViewChange
import com.google.firebase.firestore.core.View
import com.google.firebase.firestore.model.Document
import com.google.firebase.firestore.model.DocumentSet

import kotlin.jvm.internal.Ref

// One comparator class serving several comparison callbacks, chosen by index.
class DispatchingComparator(
  @JvmField val target: Any?, @JvmField val index: Int
) : Comparator<Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun compare(a: Any?, b: Any?): Int = when(index) {
    0 -> Cbor.a(target as Ref.ObjectRef<*>, a as ByteArray, b as ByteArray)
    1 -> View.a(target as View, a as DocumentViewChange, b as DocumentViewChange)
    else -> DocumentSet.a(target as Comparator<Document>, a as Document, b as Document)
  }
}
