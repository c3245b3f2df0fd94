/*
 * Immutable status and body. HttpClient gives -1 with a null body on failure, and an empty body
 * for codes other than 200.
 */
package com.brirator.framework.utils.http;

public class HttpResponse {

    private final int mCode;
    private final String mBody;

    public HttpResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }
}
