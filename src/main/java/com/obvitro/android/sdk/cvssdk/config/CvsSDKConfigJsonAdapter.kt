/*
 * Reads and writes CvsSDKConfig as a JSON object with one boolean key, useEnvironments. fromJson
 * records in a bit mask whether that key was seen. If it was, the public constructor is called
 * directly. If it was not, a constructor that takes the mask is found by reflection, so the
 * class's own default value applies. toJson always writes the key.
 */
package com.obvitro.android.sdk.cvssdk.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CvsSDKConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CvsSDKConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("useEnvironments")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "useEnvironments")

    /**
     * This is filled on the first fromJson call that lacks useEnvironments and is reused after
     * that. It is volatile so that other threads see the constructor once one thread has stored
     * it.
     */
    @Volatile
    private var constructorRef: Constructor<CvsSDKConfig>? = null

    /**
     * The capacity of 34 is the exact length of GeneratedJsonAdapter(CvsSDKConfig): 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("CvsSDKConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): CvsSDKConfig {
        // When bit 0 is set, useEnvironments still needs its default. The mask starts at -1, with
        // all bits set. Reading the key ANDs in 0xfffffffe, which leaves -2, the value that the
        // check after the loop compares against.
        var mask0 = -1
        var useEnvironments: Boolean? = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws a JsonDataException instead of falling back to
                    // the default. If the key is repeated, the later value overwrites the earlier
                    // one.
                    useEnvironments = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("useEnvironments", "useEnvironments", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            // Every parameter with a default value was read, invoke the constructor directly.
            return CvsSDKConfig(
                    useEnvironments!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<CvsSDKConfig> = this.constructorRef ?:
                    CvsSDKConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Here the mask is still -1, which tells the defaults constructor to ignore the false
            // passed in and use the declared default instead. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                    useEnvironments,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CvsSDKConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("useEnvironments")
        booleanAdapter.toJson(writer, value.useEnvironments)
        writer.endObject()
    }
}
