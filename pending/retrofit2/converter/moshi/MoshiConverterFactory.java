/*
 * Builds Retrofit request and response converters backed by Moshi. Both converter methods look up
 * a JsonAdapter for the target type and its qualifier annotations, apply up to three optional
 * wraps chosen by the instance's flags, and pass the result to MoshiRequestBodyConverter or
 * MoshiResponseBodyConverter. The Moshi instance and flags are fixed at construction and shared by
 * every converter the factory creates.
 */
package retrofit2.converter.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Converter;
import retrofit2.Retrofit;

import u6.C_2;
import u6.E_2;

/**
 * A {@link Converter.Factory} that uses {@link JsonAdapter} to convert to and from JSON.
 */
public final class MoshiConverterFactory extends Converter.Factory {
    /**
     * Create an instance using {@code moshi} for conversion. Encoding to JSON will use UTF-8.
     */
    public static MoshiConverterFactory create(Moshi moshi) {
        // Every instance made here has lenient, failOnUnknown and serializeNulls set to false.
        return new MoshiConverterFactory(moshi, false, false, false);
    }

    private final Moshi moshi;
    private final boolean lenient;
    private final boolean failOnUnknown;
    private final boolean serializeNulls;

    private MoshiConverterFactory(
            final Moshi moshi,
            final boolean lenient,
            final boolean failOnUnknown,
            final boolean serializeNulls) {
        // Fails at construction, so a missing Moshi is reported here rather than later inside a
        // converter lookup.
        if (moshi == null) throw new NullPointerException("moshi == null");
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    private static Set<? extends Annotation> jsonAnnotations(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (result == null) result = new LinkedHashSet<>();
                result.add(annotation);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.emptySet();
    }

    @Override
    public Converter<?, C_2> requestBodyConverter(Type type,
                                                  Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Qualifiers come from the parameter annotations only; the method annotations are not
        // consulted.
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonAnnotations(parameterAnnotations));
        // 根据Moshi库来的构建的JsonAdapter
        if (lenient) {
            // Each enabled flag replaces the adapter with the one returned by its call, in the
            // order lenient, failOnUnknown, serializeNulls, so later wraps apply to the results of
            // earlier ones.
            adapter = adapter.c();
        }
        if (failOnUnknown) {
            adapter = adapter.a();
        }
        if (serializeNulls) {
            adapter = adapter.e();
        }

        return new MoshiRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<E_2, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                   Retrofit retrofit) {
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonAnnotations(annotations));
        if (lenient) {
            adapter = adapter.c();
        }
        if (failOnUnknown) {
            adapter = adapter.a();
        }
        if (serializeNulls) {
            adapter = adapter.e();
        }
        //只是得到了一个Converter的包装类的创建
        return new MoshiResponseBodyConverter<>(adapter);
    }
}
