/*
 * Contract for a config entry: its path and enum default.
 */
package com.bravalia.common.config;

public interface Key<T extends Enum> {
    String getPath();

    T getDefaultValue();
}
