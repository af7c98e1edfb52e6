package com.lanriza.saveit.data.api;

import retrofit.RequestInterceptor;

/**
 * Headers sent with every video info request.
 */
public class ApiHeaders implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
    }
}
