/*
 * Reads one JSON value from the input's Reader with a Gson TypeAdapter, requires that nothing
 * follows it, and closes the input in every case.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

import u6.E_2;

/**
 * Convert JSON to objects
 * 处理回应Body的类
 * */
final class GsonResponseBodyConverter<T> implements Converter<E_2, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(E_2 value) throws IOException {//这里返回的是一个T.这里的T类型，是由Converter工厂创建时所预设得到
        Reader reader = value.a();
        //先得到gson内Reader的对象，为了后面可以读取json中的值
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {//无论读取是否成功，最后都关闭响应体
            T result = adapter.read(jsonReader);//通过Gson的对象，获取指定的对象属性值
            // After the adapter reads one value, the reader must sit at the document end; input
            // such as {} followed by a second {} makes the call fail instead of returning the
            // first object.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {//如果一次json解析之后，没有读完，那么就意味着没有读到json最后了
                throw new JsonIOException("JSON document was not fully consumed.");//抛出异常
            }
            return result;//返回读取值
        } finally {
            value.close();
        }
    }
}
