/*
 * Immutable pair of strings, set once in the constructor with no checks, so either may be null.
 */
package com.weldarel.dianary.Managers.Modelo;

/**
 * The stored login: user (email) and password.
 */
public class CredencialesUsuarioModelo {

    private final String user;
    private final String pass;

    public CredencialesUsuarioModelo(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }
}
