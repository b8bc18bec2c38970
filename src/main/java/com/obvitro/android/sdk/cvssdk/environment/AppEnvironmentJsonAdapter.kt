/*
 * Converts AppEnvironment to and from a JSON object with two required keys, environments and
 * environmentType. Each value is handled by an adapter obtained from the supplied Moshi instance.
 * fromJson collects both values in any order and ignores unknown keys. It checks for missing keys
 * only after the closing brace has been consumed. toJson writes both keys, environments first.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppEnvironmentJsonAdapter(moshi: Moshi) : JsonAdapter<AppEnvironment>() {
    /**
     * The option indexes follow this order: 0 is environments and 1 is environmentType. These
     * match the branches in fromJson, so reordering the names means reordering the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("environments", "environmentType")

    private val listOfCVSEnvironmentAdapter: JsonAdapter<List<CVSEnvironment>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CVSEnvironment::class.java),
                    emptySet(), "environments")

    private val environmentTypeAdapter: JsonAdapter<AppEnvironment.EnvironmentType> =
            moshi.adapter(AppEnvironment.EnvironmentType::class.java, emptySet(), "environmentType")

    /**
     * The capacity of 36 is the exact length of GeneratedJsonAdapter(AppEnvironment): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("AppEnvironment").append(')')
        }

    override fun fromJson(reader: JsonReader): AppEnvironment {
        var environments: List<CVSEnvironment>? = null
        var environmentType: AppEnvironment.EnvironmentType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name that is not in options. Skipping both the name and
            // its value leaves the reader at the next key. If a key is repeated, the last value
            // wins.
            when (reader.selectName(options)) {
                0 -> environments = listOfCVSEnvironmentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("environments",
                        "environments", reader)
                1 -> environmentType = environmentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("environmentType",
                        "environmentType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent throws missingProperty here. A key present with a JSON null has
        // already thrown unexpectedNull inside the loop. For example, {"environments":[]} fails
        // here on environmentType.
        return AppEnvironment(
                environments = environments ?: throw Util.missingProperty("environments", "environments",
                        reader),
                environmentType = environmentType ?: throw Util.missingProperty("environmentType", "environmentType",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppEnvironment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("environments")
        listOfCVSEnvironmentAdapter.toJson(writer, value.environments)
        writer.name("environmentType")
        environmentTypeAdapter.toJson(writer, value.environmentType)
        writer.endObject()
    }
}
