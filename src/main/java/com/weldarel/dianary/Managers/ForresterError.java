package com.weldarel.dianary.Managers;

/**
 * A failed server request: the reply's status (-1 when no reply came) and the exception, if any.
 */
public class ForresterError {

    private final long status;
    private final Exception cause;

    public ForresterError(long status, Exception cause) {
        this.status = status;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "ForresterError{status=" + status + ", cause=" + cause + '}';
    }
}
