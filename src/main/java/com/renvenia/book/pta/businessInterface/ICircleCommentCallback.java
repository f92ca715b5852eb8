/*
 * Generic callback handed a context, an untyped object and a view.
 */
package com.renvenia.book.pta.businessInterface;

import android.content.Context;
import android.view.View;

public interface ICircleCommentCallback {
    public void callBack(Context context,Object object,View view);
}
