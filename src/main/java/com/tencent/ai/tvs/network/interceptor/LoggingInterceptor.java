/*
 * Logs each request before it proceeds down the OkHttp chain, and each response after it returns,
 * with the time between them.
 */
package com.tencent.ai.tvs.network.interceptor;

import com.tencent.ai.tvs.util.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Log拦截器
 */

public final class LoggingInterceptor implements Interceptor{

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so the elapsed time is not affected by wall-clock changes.
        long t1 = System.nanoTime();
        // In an application interceptor chain.connection() is null, so that slot prints "null".
        Logger.info("HttpLog", String
                .format("request: %s tag: %s [%s] %s%n%s",
                        request.method(), request.tag(), request.url(),
                        chain.connection(), request.headers()));

        // If proceed throws, the exception propagates and no response line is logged.
        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // The fixed Locale keeps '.' as the decimal point; for example, 12,345,678 ns elapsed
        // prints as 12.3ms.
        Logger.info("HttpLog", String
                .format(Locale.CANADA,
                        "response: %d tag: %s [%s] %.1fms%n%s",
                        response.code(), response.request().tag(), response.request().url(),
                        (t2 - t1) / 1e6d, response.headers()));
        return response;
    }
}
