package com.sanoma.android.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads a value through [delegate], giving [defaultValue] when the data doesn't match what the
 * delegate expects. The whole JSON value is consumed either way, so reading goes on after it.
 */
class DefaultOnDataMismatchAdapter<T>(
    private val delegate: JsonAdapter<T>,
    private val defaultValue: T,
) : JsonAdapter<T>() {

    override fun fromJson(reader: JsonReader): T? {
        val jsonValue = reader.readJsonValue()
        return try {
            delegate.fromJsonValue(jsonValue)
        } catch (e: JsonDataException) {
            defaultValue
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        delegate.toJson(writer, value)
    }
}
