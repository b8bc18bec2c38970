/*
 * Converts CVSToken to and from a JSON object with three required keys: value as a string,
 * tokenType through its own adapter, and validUntil as a long. fromJson gathers the keys in any
 * order and ignores unknown ones. It calls the constructor only after checking that all three were
 * present. toJson writes the keys back in options order.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CVSTokenJsonAdapter(moshi: Moshi) : JsonAdapter<CVSToken>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value", "tokenType", "validUntil")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "value")

    private val tokenTypeAdapter: JsonAdapter<CVSToken.TokenType> = moshi.adapter(CVSToken.TokenType::class.java,
            emptySet(), "tokenType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "validUntil")

    /**
     * The capacity of 30 is the exact length of GeneratedJsonAdapter(CVSToken): 21 + 8 + 1
     * characters.
     */
    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("CVSToken").append(')')
        }

    override fun fromJson(reader: JsonReader): CVSToken {
        // The error messages below label this property value__, alongside its JSON name value.
        var value_: String? = null
        var tokenType: CVSToken.TokenType? = null
        var validUntil: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                1 -> tokenType = tokenTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
                        "tokenType", reader)
                // validUntil must be a JSON number that the Long adapter accepts. An explicit null
                // throws here, inside the loop, rather than at the missing-property check after
                // it.
                2 -> validUntil = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validUntil",
                        "validUntil", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order. If both value and validUntil are missing, the error
        // names value and validUntil is never checked.
        return CVSToken(
                value = value_ ?: throw Util.missingProperty("value__", "value", reader),
                tokenType = tokenType ?: throw Util.missingProperty("tokenType", "tokenType",
                        reader),
                validUntil = validUntil ?: throw Util.missingProperty("validUntil", "validUntil",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CVSToken?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("tokenType")
        tokenTypeAdapter.toJson(writer, value.tokenType)
        writer.name("validUntil")
        longAdapter.toJson(writer, value.validUntil)
        writer.endObject()
    }
}
