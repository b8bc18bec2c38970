package retrofit2.converter.moshi;

import java.io.IOException;

import K6.e_2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import retrofit2.Converter;

import u6.C_2;
import u6.x_2;

final class MoshiRequestBodyConverter<T> implements Converter<T, C_2> {
    private static final x_2 MEDIA_TYPE = x_2.e("application/json; charset=UTF-8");

    private final JsonAdapter<T> adapter;

    MoshiRequestBodyConverter(JsonAdapter<T> adapter) {
        // 此处创建的时候,就已经选择好了这个adapter
        this.adapter = adapter;
    }

    @Override
    public C_2 convert(T value) throws IOException {//此处转换并不是直接转换value,而是转换value转换为流
        e_2 buffer = new e_2();
        // Writes straight into the in-memory buffer, which is then handed over as the request
        // body.
        JsonWriter jsonWriter = JsonWriter.of(buffer);
        // 如此在调用此方法的时候,就进行了数据内容的赋值
        adapter.toJson(jsonWriter, value);
        return C_2.c(MEDIA_TYPE, buffer.c0());
    }
}
