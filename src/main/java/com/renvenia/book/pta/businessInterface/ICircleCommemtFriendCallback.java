/*
 * Callback for circle comments, given position, message id, publisher, content and an edit flag.
 */
package com.renvenia.book.pta.businessInterface;

import android.content.Context;

public interface ICircleCommemtFriendCallback {
	
	public void circleComment(Context context,int position, String messageId,String publisher,String content,boolean needEdit);
}
