package com.pritenia.lib.exception;

/**
 * 数据类型错误时抛出的异常
 */
public class DataTypeException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after edits to this class.
     */
    private static final long serialVersionUID = -3025339687975830240L;

    public DataTypeException() {

    }

    public DataTypeException(String detailMessage) {
        super(detailMessage);
    }

    public DataTypeException(Throwable throwable) {
        super(throwable);
    }

    public DataTypeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
