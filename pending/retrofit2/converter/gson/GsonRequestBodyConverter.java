/*
 * Serializes a value to JSON through a Gson TypeAdapter. The adapter writes into a JsonWriter that
 * Gson builds over a UTF-8 writer on the buffer's output stream, and the buffer's contents are
 * returned with the fixed media value.
 */
package retrofit2.converter.gson;

import K6.e_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

import u6.C_2;
import u6.x_2;

/**
 * Convert objects to JSON
 * 处理请求Body的类
 */
final class GsonRequestBodyConverter<T> implements Converter<T, C_2> {
    private static final x_2 MEDIA_TYPE = x_2.e("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public C_2 convert(T value) throws IOException {//转换方法
        e_2 buffer = new e_2();
        Writer writer = new OutputStreamWriter(buffer.S(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);//使用了gson的JsonWriter
        adapter.write(jsonWriter, value);//写类
        // Closing flushes the JsonWriter and the OutputStreamWriter beneath it; reading the buffer
        // first could miss characters still held in the encoder.
        jsonWriter.close();
        return C_2.c(MEDIA_TYPE, buffer.c0());
    }
}
