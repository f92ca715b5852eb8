/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.renvenia.book;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.renvenia.book.permission.JPUSH_MESSAGE";
    }
}
