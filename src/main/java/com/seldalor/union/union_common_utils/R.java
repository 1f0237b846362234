package com.seldalor.union.union_common_utils;

public final class R {

  private R() {}
}
