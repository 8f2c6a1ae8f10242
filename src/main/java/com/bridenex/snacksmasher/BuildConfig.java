package com.bridenex.snacksmasher;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
