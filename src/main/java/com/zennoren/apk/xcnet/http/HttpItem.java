/*
 * Carries one request through OkHttpUtil. It is created with a method and parameters, may have its
 * parameters replaced by HttpQueue.setParameters before it is sent, and is filled by setResponse
 * after parsing. createImageHttp builds the upload form: its file makes OkHttpUtil send multipart,
 * with the token as a form field. isSuccess reads the stored envelope, so it stays false until a
 * response has been parsed.
 */
package com.zennoren.apk.xcnet.http;

import com.zennoren.apk.xcnet.bean.BaseResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One backend request: the method name, its parameters (a map, or a single string sent as the
 * body), and after it ran the parsed envelope and its data.
 */
public class HttpItem {

    /** Method name of an image upload. */
    public static final String UPLOAD_IMAGE = "uploadImage";

    private final String method;
    private Object parameters;
    private File file;
    /**
     * The parsed envelope; null until setResponse runs, and it stays null when the request failed.
     */
    private Object response;
    /** The envelope's data, parsed to the type of this method. */
    public Object data;

    public HttpItem(String method) {
        this(method, null);
    }

    public HttpItem(String method, Object parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public static HttpItem createImageHttp(File file, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        HttpItem item = new HttpItem(UPLOAD_IMAGE, map);
        item.file = file;
        return item;
    }

    public String getMethod() {
        return method;
    }

    /** The same object that will be sent, so changes to a map take effect. */
    public Object getParameters() {
        return parameters;
    }

    public void setParameters(Object parameters) {
        this.parameters = parameters;
    }

    public Object getHttpParameters() {
        return parameters;
    }

    public File getFile() {
        return file;
    }

    public Object getResponse() {
        return response;
    }

    /**
     * Package-private, so only http package code stores results.
     */
    void setResponse(Object response, Object data) {
        this.response = response;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked. A wrong T fails only where the caller uses the value, with a
        // ClassCastException.
        return (T) data;
    }

    /** True when a response arrived and its status is 1. */
    public boolean isSuccess() {
        // A missing response, or an envelope that is not a BaseResponse, counts as failure, and so
        // does any status other than 1.
        return response instanceof BaseResponse && ((BaseResponse) response).getStatus() == 1;
    }
}
