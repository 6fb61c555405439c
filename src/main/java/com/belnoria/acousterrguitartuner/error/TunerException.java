/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.belnoria.acousterrguitartuner.error;

public class TunerException extends RuntimeException {

    public TunerException(String message) {
        super(message);
    }
}
