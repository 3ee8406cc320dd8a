/*
 * Callback for a share: one method for success and one that carries an error message.
 */
package com.callerex.share.interfaces;

public interface ShareListener {
    void shareSuccess();
    void shareFailure(String errorMsg);
}
