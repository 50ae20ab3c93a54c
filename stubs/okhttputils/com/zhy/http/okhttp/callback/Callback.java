/*
 * Stand-in for the okhttputils library's Callback, which no package registry serves: only the
 * members that the app calls. See OkHttpUtils.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs off the main thread on every HTTP answer, whatever its code. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main looper when the connection fails or parseNetworkResponse throws. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main looper with what parseNetworkResponse returned. */
    public abstract void onResponse(T response, int id);
}
