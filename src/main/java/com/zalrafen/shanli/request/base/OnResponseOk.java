/*
 * Abstract Volley success listener, so callers subclass it and implement only onResponse.
 */
package com.zalrafen.shanli.request.base;

import com.android.volley.Response;

public abstract class OnResponseOk<T> implements Response.Listener<T> {

    @Override
    public abstract void onResponse(T response);
}
