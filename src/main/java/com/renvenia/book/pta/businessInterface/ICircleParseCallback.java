/*
 * Callback taking a context, an untyped object, a view, an int flag and one extra parameter.
 */
package com.renvenia.book.pta.businessInterface;

import android.content.Context;
import android.view.View;

public interface ICircleParseCallback {
    public void circleComment(Context context, Object object, View view, int isRecived, Object param1);
}
