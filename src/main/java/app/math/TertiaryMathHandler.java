/*
 * Same dispatch pattern as the other math handlers, but with a smaller table: kinds 0 to 10 each
 * map to one NumberMathModificationInfo routine, and every other value maps to G. Each accepted
 * object is cast to Class and passed, with the stored info, to the selected routine.
 */
package app.math;

import java.util.function.Consumer;

import org.codehaus.groovy.runtime.typehandling.NumberMathModificationInfo;

public final class TertiaryMathHandler implements Consumer {

    // Selects which registration is run for the given class.
    public final int                    kind;
    public final NumberMathModificationInfo info;

    public  TertiaryMathHandler(final NumberMathModificationInfo info,

                                final int                        kind) {

        this.kind      = kind;
        this.info      = info;
    }

    @Override
    public final void accept (Object targetType) {

        // Every case returns after one call, so a single accept runs only the routine chosen by
        // kind.
        switch (this.kind) {

             case 0:
                 // A non-Class argument fails here with ClassCastException.
                 NumberMathModificationInfo.q (this.info, (Class) targetType);
                 return;

             case 1:
                 NumberMathModificationInfo.P (this.info, (Class) targetType);
                 return;

             case 2:
                 NumberMathModificationInfo.g0 (this.info, (Class) targetType);
                 return;

             case 3:
                 NumberMathModificationInfo.m (this.info, (Class) targetType);
                 return;

             case 4:
                 NumberMathModificationInfo.O (this.info, (Class) targetType);
                 return;

             case 5:
                 NumberMathModificationInfo.l0 (this.info, (Class) targetType);
                 return;

             case 6:
                 NumberMathModificationInfo.o (this.info, (Class) targetType);
                 return;

             case 7:
                 NumberMathModificationInfo.h (this.info, (Class) targetType);
                 return;

             case 8:
                 NumberMathModificationInfo.k0 (this.info, (Class) targetType);
                 return;

             case 9:
                 NumberMathModificationInfo.r (this.info, (Class) targetType);
                 return;

             case 10:
                 NumberMathModificationInfo.R (this.info, (Class) targetType);
                 return;

             // Kinds from 11 upward and negative kinds all reach this branch and run G.
             default:
                 NumberMathModificationInfo.G (this.info, (Class) targetType);
                 return;
        }
    }
}
