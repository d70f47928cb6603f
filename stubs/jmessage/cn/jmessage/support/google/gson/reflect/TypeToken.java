// Stand-in for JMessage's bundled Gson TypeToken (cn.jmessage.support.google.gson.reflect.TypeToken)
package cn.jmessage.support.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Subclass it anonymously, as in {@code new TypeToken<List<X>>() {}}, to capture the type argument. */
public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        // Used without a type argument this throws ClassCastException, where Gson's TypeToken
        // throws a RuntimeException saying the type parameter is missing.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
