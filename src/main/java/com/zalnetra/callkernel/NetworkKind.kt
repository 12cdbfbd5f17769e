package com.zalnetra.callkernel

/** Network family. */
public enum class NetworkKind { UNKNOWN, NONE, WIFI, CELLULAR, OTHER }
