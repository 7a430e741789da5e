/*
 * Names the five levels a log entry can carry, from VERBOSE to ERROR.
 */
package com.bravalia.entities.logging;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
