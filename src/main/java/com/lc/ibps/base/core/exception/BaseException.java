/*
 * Unchecked exception that the utilities use to wrap checked failures such as IOException and
 * ParseException.
 */
package com.lc.ibps.base.core.exception;

/**
 * 基础运行时异常
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
