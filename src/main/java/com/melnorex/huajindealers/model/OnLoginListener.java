/*
 * Callbacks through which a login check reports success or failure.
 */
package com.melnorex.huajindealers.model;

public interface OnLoginListener {
    void validateSuccess();

    void validateFailed();
}
