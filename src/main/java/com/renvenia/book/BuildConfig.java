package com.renvenia.book;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
