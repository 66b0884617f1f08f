/*
 * Exposes ReevaluatingReference.a as a PrivilegedExceptionAction. When it is run through
 * AccessController.doPrivileged, its checked exceptions arrive wrapped in
 * PrivilegedActionException.
 */
package app.security;

import java.security.PrivilegedExceptionAction;

import org.apache.groovy.internal.util.ReevaluatingReference;

public final class ReevaluateReferenceAction implements PrivilegedExceptionAction {

    @Override
    public final Object run () throws IllegalAccessException, NoSuchMethodException {

        return ReevaluatingReference.a ();
    }
}
