/*
 * Maps CVSEnvironment to and from a JSON object with six keys, each read through an adapter
 * obtained from the supplied Moshi instance. Unlike the token and app-environment adapters, every
 * key here is optional. fromJson builds the object with its no-argument constructor and then
 * overwrites only the properties whose keys appeared, so absent keys keep the class defaults. A
 * key that is present with a JSON null still throws. toJson writes all six keys in options order.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CVSEnvironmentJsonAdapter(moshi: Moshi) : JsonAdapter<CVSEnvironment>() {
    /**
     * Indexes 0 to 5 in this list are the branch numbers in fromJson, so reordering the names here
     * means reordering the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("baseUrl", "headers", "isAuthenticated", "name",
            "token", "type")

    /**
     * The same adapter is reused for both baseUrl and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "baseUrl")

    /**
     * Each header is read as a whole element of the list, a Map<String, String> as
     * CVSEnvironment.headers declares.
     */
    private val listOfPairOfStringStringAdapter: JsonAdapter<List<Map<String, String>>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java,
                    String::class.java, String::class.java)), emptySet(), "headers")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isAuthenticated")

    private val cVSTokenAdapter: JsonAdapter<CVSToken> = moshi.adapter(CVSToken::class.java,
            emptySet(), "token")

    private val environmentTypeAdapter: JsonAdapter<AppEnvironment.EnvironmentType> =
            moshi.adapter(AppEnvironment.EnvironmentType::class.java, emptySet(), "type")

    /**
     * The capacity of 36 is the exact length of GeneratedJsonAdapter(CVSEnvironment): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("CVSEnvironment").append(')')
        }

    override fun fromJson(reader: JsonReader): CVSEnvironment {
        // A local that stays null means its key was not seen. If a key is repeated, the later
        // value overwrites the earlier one.
        var baseUrl: String? = null
        var headers: List<Map<String, String>>? = null
        var isAuthenticated: Boolean? = null
        var name: String? = null
        var token: CVSToken? = null
        var type: AppEnvironment.EnvironmentType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> baseUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("baseUrl", "baseUrl", reader)
                1 -> headers = listOfPairOfStringStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("headers", "headers", reader)
                2 -> isAuthenticated = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isAuthenticated", "isAuthenticated", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                4 -> token = cVSTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                5 -> type = environmentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The apply block runs only after the whole object has been read. For {"name":"dev"}, only
        // name changes. baseUrl, headers, isAuthenticated, token and type keep whatever
        // CVSEnvironment() set.
        return CVSEnvironment().apply {
            baseUrl?.let { this.baseUrl = it }
            headers?.let { this.headers = it }
            // This has the same effect as the let calls around it: when the key is missing, the
            // property is reassigned its current default.
            this.isAuthenticated = isAuthenticated ?: this.isAuthenticated
            name?.let { this.name = it }
            token?.let { this.token = it }
            type?.let { this.type = it }
        }
    }

    override fun toJson(writer: JsonWriter, value: CVSEnvironment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, even when its value equals the default. Output read back by
        // fromJson therefore sets each property explicitly rather than relying on constructor
        // defaults.
        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value.baseUrl)
        writer.name("headers")
        listOfPairOfStringStringAdapter.toJson(writer, value.headers)
        writer.name("isAuthenticated")
        booleanAdapter.toJson(writer, value.isAuthenticated)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("token")
        cVSTokenAdapter.toJson(writer, value.token)
        writer.name("type")
        environmentTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
