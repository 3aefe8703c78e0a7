package com.pritenia.lib.exception;

/**
 * 在进行sd存储卡操作时空间不足的异常
 *
 */
public class SDCardFullException extends Exception{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when this class changes.
	 */
	private static final long serialVersionUID = -1387209667953537584L;
	
	public SDCardFullException() {
		super();
	}

	public SDCardFullException(String detailMessage) {
		super(detailMessage);
	}

	public SDCardFullException(Throwable throwable) {
		super(throwable);
	}
	
	public SDCardFullException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
