/*
 * Checked exception for app-specific failures, carrying only a message.
 */
package com.weldarel.dianary.Managers.Modelo;

public class CustomDianaryException extends Exception {
    public CustomDianaryException(String message) {
        super(message);
    }
}
