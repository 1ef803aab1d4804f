/*
 * Declares the three ShareMode values NONE, SELECT and POST, with no fields or methods.
 */
package com.talbevan.clicker;

public enum ShareMode {
    NONE,
    SELECT,
    POST
}
