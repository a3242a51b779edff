// Stand-in for the Adjust SDK (attribution service, not rebuilt): nothing is sent; the log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
