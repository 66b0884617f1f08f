/*
 * Adapts a NumberMathModificationInfo to the Consumer interface, so that one of its static
 * routines can be run later for each class handed in, for example by a forEach over a set of
 * classes. The kind fixed at construction picks the routine. On each call, accept casts its
 * argument to Class and passes it, together with the stored info, to that routine, then returns.
 * Both fields are final, so a given instance keeps running the same routine against the same info
 * for its whole life.
 */
package app.math;

import java.util.function.Consumer;

import org.codehaus.groovy.runtime.typehandling.NumberMathModificationInfo;

/**
 * Consumer is used raw, so accept receives an Object and the cast to Class is checked only at run
 * time, not at compile time.
 */
public final class PrimaryMathHandler implements Consumer {

    // Selects which registration is run for the given class.
    public final int                    kind;
    /**
     * Passed unchanged as the first argument to whichever routine runs; it is stored as given and
     * is not checked for null here.
     */
    public final NumberMathModificationInfo info;

    /**
     * Stores both arguments unchanged. The constructor makes no range check on kind, so an unknown
     * value is not rejected here; accept sends it to the default branch instead.
     */
    public  PrimaryMathHandler(final NumberMathModificationInfo info,

                               final int                        kind) {

        this.kind      = kind;
        this.info      = info;
    }

    @Override
    public final void accept (final Object targetClass) {

        // Each case returns right after its single call, so one accept runs exactly one routine.
        // For example, kind 3 calls f(info, targetClass) and nothing else.
        switch (this.kind) {

             case 0:
                  // The cast throws ClassCastException when the argument is not a Class. A null
                  // argument passes the cast and reaches the routine as null.
                  NumberMathModificationInfo.T (this.info, (Class) targetClass);
                  return;

            case 1:
                  NumberMathModificationInfo.b (this.info, (Class) targetClass);
                  return;

             case 2:
                 NumberMathModificationInfo.s0 (this.info, (Class) targetClass);
                 return;

             case 3:
                 NumberMathModificationInfo.f(this.info, (Class) targetClass);
                 return;

             case 4:
                 NumberMathModificationInfo.z(this.info, (Class) targetClass);
                 return;

             case 5:
                 NumberMathModificationInfo.Z(this.info, (Class) targetClass);
                 return;

             case 6:
                 NumberMathModificationInfo.F (this.info, (Class) targetClass);
                 return;

             case 7:
                 NumberMathModificationInfo.h0 (this.info, (Class) targetClass);
                 return;

             case 8:
                 NumberMathModificationInfo.W (this.info, (Class) targetClass);
                 return;

             case 9:
                 NumberMathModificationInfo.D (this.info, (Class) targetClass);
                 return;

             case 10:
                 NumberMathModificationInfo.J (this.info, (Class) targetClass);
                 return;

             case 11:
                 NumberMathModificationInfo.g (this.info, (Class) targetClass);
                 return;

             case 12:
                 NumberMathModificationInfo.n0 (this.info, (Class) targetClass);
                 return;

             case 13:
                 NumberMathModificationInfo.c (this.info, (Class) targetClass);
                 return;

             case 14:
                 NumberMathModificationInfo.w (this.info, (Class) targetClass);
                 return;

             case 15:
                 NumberMathModificationInfo.L (this.info, (Class) targetClass);
                 return;

             case 16:
                 NumberMathModificationInfo.s (this.info, (Class) targetClass);
                 return;

             case 17:
                 NumberMathModificationInfo.i0 (this.info, (Class) targetClass);
                 return;

             case 18:
                 NumberMathModificationInfo.o0 (this.info, (Class) targetClass);
                 return;

             case 19:
                 NumberMathModificationInfo.q0 (this.info, (Class) targetClass);
                 return;

             case 20:
                 NumberMathModificationInfo.m0 (this.info, (Class) targetClass);
                 return;

             case 21:
                 NumberMathModificationInfo.i (this.info, (Class) targetClass);
                 return;

             case 22:
                 NumberMathModificationInfo.x (this.info, (Class) targetClass);
                 return;

             case 23:
                 NumberMathModificationInfo.a0 (this.info, (Class) targetClass);
                 return;

             case 24:
                 NumberMathModificationInfo.Q (this.info, (Class) targetClass);
                 return;

             case 25:
                 NumberMathModificationInfo.X (this.info, (Class) targetClass);
                 return;

             case 26:
                 NumberMathModificationInfo.I (this.info, (Class) targetClass);
                 return;

             case 27:
                 NumberMathModificationInfo.S (this.info, (Class) targetClass);
                 return;

             case 28:
                 NumberMathModificationInfo.N (this.info, (Class) targetClass);
                 return;

             // Every kind outside 0 to 28, including negative values, lands here and runs e.
             // Adding a new case therefore takes that value away from e.
             default:
                 NumberMathModificationInfo.e (this.info, (Class) targetClass);
                 return;
        }
    }
}
