/*
 * Wraps one of two class lookups as a PrivilegedAction, so the lookup can be run through
 * AccessController.doPrivileged and its result returned as an Object.
 */
package app.reflect;

import java.security.PrivilegedAction;

import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public final class MethodLookupAction implements PrivilegedAction {

    // Selects which lookup is run against the target class.
    public final int        kind;
    public final Class      target;

    public  MethodLookupAction(final Class         target,

                               final int           kind) {

        this.kind     = kind;
        this.target   = target;
    }

    @Override
    public final Object run () {

        // Kind 0 returns the array from getDeclaredMethods. Any other kind returns whatever
        // CallSiteArray.b yields for the same target.
        switch (this.kind) {

            case 0:
                 return this.target.getDeclaredMethods ();

            default:
                 return CallSiteArray.b (this.target);
        }
    }
}
