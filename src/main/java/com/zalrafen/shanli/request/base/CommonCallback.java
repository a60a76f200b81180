/*
 * Generic callback for success or failure: onSuccess gets the data and onFail gets an SLError.
 */
package com.zalrafen.shanli.request.base;

public interface CommonCallback<K> {
    public void onSuccess(K data);
    public void onFail(SLError error);
}
