package com.pritenia.lib.exception;

/**
 *@category 加密解密抛出的异常
 */
public class EncryptException extends Exception{
	
	private static final long serialVersionUID = -1789262757284665121L;
	
	/**
	 * Shared detail-message texts, meant to be passed to the String constructors below.
	 */
	public static final String headerCountError = "header count error";

	public static final String insufficientBytesError = "byte number not enought to decrypt when first read";

	public static final String encryptError = "error when encrypt";

	public static final String decryptError = "error when decrypt";

	public static final String unsupportedFunctionError = "functions not support error";

	public static final String decryptMismatchError = "decrypt do not match encrypt";
	
	public EncryptException() {
		super();
	}

	public EncryptException(String detailMessage) {
		super(detailMessage);
	}

	public EncryptException(Throwable throwable) {
		super(throwable);
	}

	public EncryptException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Keeps the inherited result: the class name followed by the detail message, when one is set.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
