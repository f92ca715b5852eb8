/*
 * Callback that reports one boolean on or off state to its implementer.
 */
package com.renvenia.book.pta.businessInterface;

public interface IRunScrollListenerCallback {
	  void callBack(boolean isRun);	
}
