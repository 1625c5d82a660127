package com.weldator.iosapp.kulauncher;

/**
 * A value and a flag. 
 */
public final class ValueFlag {
    /** The integer value */
    public int value;
    /** The flag */
    public boolean enabled;

    /**
     * Constructs a value and flag.
     * @param value a value
     * @param enabled a flag
     */
    public ValueFlag(int value, boolean enabled) {
        // Both fields are public and mutable, so every holder of this instance sees changes.
        this.value = value;
        this.enabled = enabled;
    }
}
