// Stand-in for JMessage's bundled Gson (cn.jmessage.support.google.gson.Gson): hands on to com.google.gson
package cn.jmessage.support.google.gson;

import java.lang.reflect.Type;

public final class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
