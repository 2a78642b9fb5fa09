/*
 * Turns an annotated interface into a working object through a dynamic proxy. Each interface
 * method call is resolved to a ServiceMethod, cached per Method, which turns the call's arguments
 * into a Request2. That request then becomes a Call2 that the caller runs. Static helpers hold a
 * global debug flag and test response codes.
 */
package com.melrevik.library.http;

import com.melrevik.library.http.bean.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceProxy {

    /**
     * A cache of parsed methods keyed by reflective Method, guarded by synchronizing on the map
     * itself.
     */
    private final Map<Method, ServiceMethod> serviceMethods = new LinkedHashMap<Method, ServiceMethod>();

    private static boolean debug;

    public ServiceProxy(Builder builder) {
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods run against the handler instance, not the proxy, so
                            // equals, hashCode and toString reflect the handler.
                            return method.invoke(this, args);
                        }
                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        return serviceMethod.toRequest(args).toCall();
                    }
                });
    }

    private ServiceMethod loadServiceMethod(Method method) {
        // Lookup and insert happen under one lock, so each Method is built only once even when
        // first calls come in at the same time.
        synchronized (serviceMethods) {
            ServiceMethod result = serviceMethods.get(method);
            if (result == null) {
                result = new ServiceMethod.Builder(method).build();
                serviceMethods.put(method, result);
            }
            return result;
        }
    }

    public static final class Builder {
        public ServiceProxy build() {
            return new ServiceProxy(this);
        }
    }

    public static boolean isSuccess(Response response) {
        return response != null && isSuccessCode(response.getCode());
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        ServiceProxy.debug = debug;
    }

    @Deprecated
    public static boolean isSuccessCode(int code) {
        // Only the exact value 200 counts, so 201 or 204 return false.
        return 200 == code;
    }
}
