/*
 * Holds one request's outcome: the parsed return object, a success flag and any failure.
 */
package com.renvenia.book.pta.http;

class BusinessResult{
	
	Object returnObject;
	boolean success;
	BusinessException exception;
	
	@Override
	public String toString() {
		return "BusinessResult [returnObject=" + returnObject + ", success="
				+ success + ", exception=" + exception + "]";
	}
}
