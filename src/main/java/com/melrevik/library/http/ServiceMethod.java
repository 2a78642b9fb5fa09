package com.melrevik.library.http;

import com.google.gson.reflect.TypeToken;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.http.bean.SpecialResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * One parsed service interface method: its URL, HTTP method, body kind, the call class to return,
 * the type the body is converted to, and one {@link ParamSetter} per argument.
 * <p>
 * Method markers: {@link PutRequest} is a POST to its value, {@link GetRequest} a GET to its
 * value; {@link PostRequest} sends a multipart body, {@link HeadRequest} a JSON body taken from
 * the {@link Path} argument, {@link FormEncoded} a URL-encoded form, and {@link DeleteRequest}
 * marks the request as cacheable. Argument markers: {@link Named2} adds one param, {@link Body}
 * adds a map of params, {@link Path} is the raw body content, {@link Header} the headers,
 * {@link ParamMarker} the URL, {@link Query} the converter and {@link Field2} the retry count.
 */
final class ServiceMethod {
    /** Request2 method value for POST. */
    private static final int METHOD_POST = 0;
    /** Request2 method value for GET. */
    private static final int METHOD_GET = 1;
    /** Body kinds, carried in Request2's timeout field. */
    private static final int BODY_FORM = 0;
    private static final int BODY_MULTIPART = 1;
    private static final int BODY_JSON = 2;

    private final String url;
    private final int httpMethod;
    private final int bodyType;
    private final boolean shouldCache;
    private final Class<?> responseClass;
    private final Type responseType;
    private final ParamSetter<Object>[] paramSetters;

    private ServiceMethod(Builder builder) {
        url = builder.url;
        httpMethod = builder.httpMethod;
        bodyType = builder.bodyType;
        shouldCache = builder.shouldCache;
        responseClass = builder.responseClass;
        responseType = builder.responseType;
        paramSetters = builder.paramSetters;
    }

    /**
     * Builds the request for one invocation; args are the invocation's arguments in declaration
     * order (null for a method without parameters).
     */
    Request2 toRequest(Object... args) {
        Request2.Builder builder = new Request2.Builder()
                .setUrl(url)
                .setMethod(httpMethod)
                .setTimeout(bodyType)
                .setShouldCache(shouldCache)
                .setResponseClass(responseClass)
                .setResponseType(responseType);
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count && i < paramSetters.length; i++) {
            ParamSetter<Object> setter = paramSetters[i];
            if (setter != null) {
                setter.apply(builder, args[i]);
            }
        }
        return builder.build();
    }

    static final class Builder {
        private final Method method;
        private String url;
        private int httpMethod = METHOD_POST;
        private int bodyType = BODY_FORM;
        private boolean shouldCache;
        private Class<?> responseClass;
        private Type responseType;
        private ParamSetter<Object>[] paramSetters;

        Builder(Method method) {
            this.method = method;
        }

        ServiceMethod build() {
            parseMethodAnnotations();
            parseReturnType();
            parseParameters();
            return new ServiceMethod(this);
        }

        private void parseMethodAnnotations() {
            if (method.isAnnotationPresent(PostRequest.class)) {
                bodyType = BODY_MULTIPART;
            }
            if (method.isAnnotationPresent(HeadRequest.class)) {
                bodyType = BODY_JSON;
            }
            if (method.isAnnotationPresent(FormEncoded.class)) {
                bodyType = BODY_FORM;
            }
            if (method.isAnnotationPresent(DeleteRequest.class)) {
                shouldCache = true;
            }
            GetRequest get = method.getAnnotation(GetRequest.class);
            PutRequest put = method.getAnnotation(PutRequest.class);
            if (put != null) {
                httpMethod = METHOD_POST;
                url = put.value();
            } else if (get != null) {
                httpMethod = METHOD_GET;
                url = get.value();
            } else {
                throw new IllegalArgumentException("No request marker on " + method);
            }
        }

        /**
         * A Call2 return type is answered by a plain ProxyCall and its type argument is the body
         * type. A call class is instantiated itself, and its body type is the ProxyCall type
         * argument it declares, or the paged reply type for the call classes that declare none.
         */
        private void parseReturnType() {
            Type returnType = method.getGenericReturnType();
            responseClass = rawType(returnType);
            Type[] arguments = returnType instanceof ParameterizedType
                    ? ((ParameterizedType) returnType).getActualTypeArguments() : new Type[0];
            if (responseClass == Call2.class) {
                responseType = arguments.length > 0 ? arguments[0] : Object.class;
            } else if (responseClass == PageCall.class) {
                responseType = TypeToken.getParameterized(PageListResponse.class, arguments).getType();
            } else if (responseClass == SpecialCall.class) {
                responseType = TypeToken.getParameterized(SpecialResponse.class, arguments).getType();
            } else {
                responseType = resolveCallType(returnType);
            }
        }

        @SuppressWarnings("unchecked")
        private void parseParameters() {
            Annotation[][] annotations = method.getParameterAnnotations();
            paramSetters = new ParamSetter[annotations.length];
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    ParamSetter<?> setter = toSetter(annotation);
                    if (setter != null) {
                        paramSetters[i] = (ParamSetter<Object>) setter;
                        break;
                    }
                }
            }
        }

        private static ParamSetter<?> toSetter(Annotation annotation) {
            if (annotation instanceof Named2) {
                return new ParamSetter.NamedSetter<Object>(((Named2) annotation).value());
            } else if (annotation instanceof Body) {
                return new ParamSetter.ParamsSetter();
            } else if (annotation instanceof Path) {
                return new ParamSetter.StringSetter();
            } else if (annotation instanceof Header) {
                return new ParamSetter.MapSetter();
            } else if (annotation instanceof ParamMarker) {
                return new ParamSetter.UrlSetter();
            } else if (annotation instanceof Query) {
                return new ParamSetter.ConverterSetter();
            } else if (annotation instanceof Field2) {
                return new ParamSetter.IntSetter();
            }
            return null;
        }

        /**
         * Walks up from the declared call type to ProxyCall, replacing type variables with the
         * arguments given on the way, and returns ProxyCall's argument. Object when it is raw.
         */
        private static Type resolveCallType(Type type) {
            while (type != null) {
                Class<?> raw = rawType(type);
                if (raw == null || raw == Object.class) {
                    break;
                }
                if (raw == ProxyCall.class) {
                    return type instanceof ParameterizedType
                            ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                }
                Type superType = raw.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    superType = substitute(superType, raw.getTypeParameters(),
                            ((ParameterizedType) type).getActualTypeArguments());
                }
                type = superType;
            }
            return Object.class;
        }

        private static Type substitute(Type type, TypeVariable<?>[] variables, Type[] values) {
            if (type instanceof TypeVariable) {
                for (int i = 0; i < variables.length && i < values.length; i++) {
                    if (variables[i].equals(type)) {
                        return values[i];
                    }
                }
                return type;
            }
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                Type[] arguments = parameterized.getActualTypeArguments().clone();
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = substitute(arguments[i], variables, values);
                }
                return TypeToken.getParameterized(parameterized.getRawType(), arguments).getType();
            }
            return type;
        }

        private static Class<?> rawType(Type type) {
            if (type instanceof Class) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            return null;
        }
    }
}
