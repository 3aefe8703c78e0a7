package com.pritenia.lib.exception;

/**
 * 网络访问异常
 *
 */
public class NetworkException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible when this class changes.
     */
    private static final long serialVersionUID = -2175071187889004052L;

    public NetworkException() {
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
