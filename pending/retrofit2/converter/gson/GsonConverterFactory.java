package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import u6.C_2;
import u6.E_2;

/**
 * 解析类，Gson解析
 * */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON
     * will use UTF-8.
     */
    public static GsonConverterFactory f() { //也就是说默认的解析是gson解析
        // Uses a Gson with default settings; call create(Gson) to supply a configured instance.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }


    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Rejects null here, when the factory is built, rather than on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, C_2> requestBodyConverter(Type type,
                                                  Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {//这是一次请求中发生的解析
        // TypeToken.get keeps generic arguments (e.g. List<User>), so the adapter is looked up for
        // the full declared type, not only its raw class.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<E_2, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                   Retrofit retrofit) {
        //预设的解析类型先转换为TypeToken，再由getAdapter方法取得对应的TypeAdapter
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The adapter is resolved once here and reused by the returned converter for every body it
        // reads.
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
