/*
 * Works like the other math handlers but selects a different group of NumberMathModificationInfo
 * routines. A Consumer built with an info and a kind casts each accepted object to Class and
 * passes it, with the info, to the one routine that kind selects. Both fields are final, so each
 * instance is bound to one routine and one info for its whole life.
 */
package app.math;

import java.util.function.Consumer;

import org.codehaus.groovy.runtime.typehandling.NumberMathModificationInfo;

/**
 * Consumer is raw, so the argument arrives as an Object and its type is checked only by the cast
 * inside accept.
 */
public final class SecondaryMathHandler implements Consumer {

    // Selects which registration is run for the given class.
    public final int                    kind;
    /**
     * Shared first argument for every routine this handler calls; it is stored as given and is not
     * checked for null.
     */
    public final NumberMathModificationInfo info;

    /**
     * Kind is not validated here. An out-of-range kind creates a working handler that runs the
     * default routine.
     */
    public  SecondaryMathHandler(final NumberMathModificationInfo info,

                                 final int                        kind) {

        this.kind      = kind;
        this.info      = info;
    }

    @Override
    public final void accept(final Object targetType) {

        // Exactly one branch runs, because each case returns immediately after its call. For
        // example, kind 12 calls j(info, targetType) and then stops.
        switch (this.kind) {

             case 0:
                 // Casting a non-Class object throws ClassCastException before the routine runs. A
                 // null argument passes the cast unchanged.
                 NumberMathModificationInfo.k (this.info, (Class) targetType);
                 return;

             case 1:
                 NumberMathModificationInfo.n (this.info, (Class) targetType);
                 return;

             case 2:
                 NumberMathModificationInfo.a (this.info, (Class) targetType);
                 return;

             case 3:
                 NumberMathModificationInfo.c0 (this.info, (Class) targetType);
                 return;

             case 4:
                 NumberMathModificationInfo.E (this.info, (Class) targetType);
                 return;

             case 5:
                 NumberMathModificationInfo.b0 (this.info, (Class) targetType);
                 return;

             case 6:
                 NumberMathModificationInfo.A (this.info, (Class) targetType);
                 return;

             case 7:
                 NumberMathModificationInfo.l (this.info, (Class) targetType);
                 return;

             case 8:
                 NumberMathModificationInfo.C (this.info, (Class) targetType);
                 return;

             case 9:
                 NumberMathModificationInfo.B (this.info, (Class) targetType);
                 return;

             case 10:
                 NumberMathModificationInfo.V (this.info, (Class) targetType);
                 return;

             case 11:
                 NumberMathModificationInfo.H (this.info, (Class) targetType);
                 return;

             case 12:
                 NumberMathModificationInfo.j (this.info, (Class) targetType);
                 return;

                    case 13:
                 NumberMathModificationInfo.p (this.info, (Class) targetType);
                 return;

             case 14:
                 NumberMathModificationInfo.t0 (this.info, (Class) targetType);
                 return;

             case 15:
                 NumberMathModificationInfo.r0 (this.info, (Class) targetType);
                 return;

             case 16:
                 NumberMathModificationInfo.d (this.info, (Class) targetType);
                 return;

             case 17:
                 NumberMathModificationInfo.p0 (this.info, (Class) targetType);
                 return;

             case 18:
                 NumberMathModificationInfo.M (this.info, (Class) targetType);
                 return;

             case 19:
                 NumberMathModificationInfo.j0 (this.info, (Class) targetType);
                 return;

             case 20:
                 NumberMathModificationInfo.y (this.info, (Class) targetType);
                 return;

             case 21:
                 NumberMathModificationInfo.f0 (this.info, (Class) targetType);
                 return;

             case 22:
                 NumberMathModificationInfo.d0 (this.info, (Class) targetType);
                 return;

             case 23:
                 NumberMathModificationInfo.u (this.info, (Class) targetType);
                 return;

             case 24:
                 NumberMathModificationInfo.t (this.info, (Class) targetType);
                 return;

             case 25:
                 NumberMathModificationInfo.U (this.info, (Class) targetType);
                 return;

             case 26:
                 NumberMathModificationInfo.Y (this.info, (Class) targetType);
                 return;

             case 27:
                 NumberMathModificationInfo.K (this.info, (Class) targetType);
                 return;

             case 28:
                 NumberMathModificationInfo.e0 (this.info, (Class) targetType);
                 return;

             // Any kind above 28 or below 0 runs v. This means v also covers values no case was
             // written for.
             default:
                 NumberMathModificationInfo.v (this.info, (Class) targetType);
                 return;
        }
    }
}
