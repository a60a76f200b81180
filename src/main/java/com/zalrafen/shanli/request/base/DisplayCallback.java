/*
 * Callback that reports an action code with any number of result values, for success or error.
 */
package com.zalrafen.shanli.request.base;

public interface DisplayCallback {
    public void dispalyOk(int action, Object... t);
    public void dispalyError(int action, Object... t);
}
