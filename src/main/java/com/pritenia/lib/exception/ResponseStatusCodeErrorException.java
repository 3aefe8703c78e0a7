package com.pritenia.lib.exception;

/**
 * No constructors are declared, so only the implicit no-argument one exists and there is never a
 * message.
 */
public class ResponseStatusCodeErrorException extends Exception {
    private static final long serialVersionUID = 1931255986736984474L;
}
