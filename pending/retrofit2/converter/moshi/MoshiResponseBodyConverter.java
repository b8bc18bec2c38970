package retrofit2.converter.moshi;

import K6.g_2;
import K6.h_2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

import retrofit2.Converter;

import u6.E_2;

final class MoshiResponseBodyConverter<T> implements Converter<E_2, T> {
    /**
     * EF BB BF is the UTF-8 byte order mark; left in place, the JSON reader would see it as stray
     * input.
     */
    private static final h_2 UTF8_BOM = h_2.c("EFBBBF");

    private final JsonAdapter<T> adapter;

    MoshiResponseBodyConverter(JsonAdapter<T> adapter) {
        // 这里接收的是和TypeAdapter很像的东西
        this.adapter = adapter;
    }

    public T a(E_2 value) throws IOException {
        // 读取ResponseBody的数据
        g_2 source = value.m();
        try {
            // 跳过开头的UTF-8 BOM
            if (source.I0(0, UTF8_BOM)) {
                // Skips exactly the mark's three bytes, so the reader starts at the first JSON
                // character.
                source.w0(UTF8_BOM.C());
            }
            // 把流交给Moshi的JsonReader
            JsonReader jsonReader = JsonReader.of(source);
            T result = adapter.fromJson(jsonReader);
            // Trailing content after the first JSON value is rejected rather than ignored.
            if (jsonReader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // 关闭流
            value.close();
        }
    }

    @Override
    public T convert(E_2 value) throws IOException {
        // Delegates so the reading logic lives in one place.
        return a(value);
    }
}
