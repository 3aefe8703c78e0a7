package com.pritenia.lib.exception;

/**
 * 其他异常
 *
 */
public class OtherException extends Exception {
    /**
     * A fixed serialVersionUID keeps stored or sent instances readable after edits to this class.
     */
    private static final long serialVersionUID = 5509699340596599704L;

    public OtherException() {
    }

    public OtherException(String detailMessage) {
        super(detailMessage);
    }

    public OtherException(Throwable throwable) {
        super(throwable);
    }

    public OtherException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
