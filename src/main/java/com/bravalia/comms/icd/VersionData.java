package com.bravalia.comms.icd;

/**
 * The version part of the interface control data the watch sends.
 */
public class VersionData {
}
