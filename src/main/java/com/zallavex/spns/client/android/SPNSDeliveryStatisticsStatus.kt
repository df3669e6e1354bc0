/*
 * Records one delivery event for a request, with its timestamp in seconds and optional string
 * details. It is serializable so it can be kept in the pending list, and it converts to the JSON
 * object sent to the server. Each detail key is written only once, so a detail stored after a
 * failed send is kept rather than overwritten.
 */
package com.zallavex.spns.client.android

import java.io.Serializable
import java.util.HashMap
import org.json.JSONObject

/**
 * Equality and hash cover the request, event and timestamp, not the details, so a status with a
 * detail added still matches its stored self.
 */
class SPNSDeliveryStatisticsStatus(
    private val requestId: Long,
    private val event: SPNSDeliveryStatisticsEvent,
    val timestamp: Long,
    private val details: MutableMap<String, String> = HashMap<String, String>()
) : Serializable {

    /**
     * Returns true only when the key was absent and the value was stored. Callers OR these results
     * together to learn whether anything changed.
     */
    fun addExtraDetailIfNotExist(key: String, value: String): Boolean {
        if(!hasExtraDetail(key)) {
            details[key] = value
            return true
        }
        return false
    }

    fun hasExtraDetail(key: String): Boolean {
        return details.containsKey(key)
    }

    fun hasExtraDetails(): Boolean {
        return details.isNotEmpty()
    }

    /**
     * "request", "event" (the event's toString()) and "timestamp" are always written. "details" is
     * a nested string-to-string object that appears only when at least one detail exists.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("request", requestId)
        json.put("event", event.toString())
        json.put("timestamp", timestamp)
        if (!details.isEmpty()) {
            val detailsJson = JSONObject()
            for ((key, value) in details) {
                detailsJson.put(key, value)
            }
            json.put("details", detailsJson)
        }
        return json
    }
    override fun toString(): String {
        return "SPNSStatisticsDeliveryStatus{" +
                "requestId=" + requestId +
                ", event=" + event +
                ", timestamp=" + timestamp +
                ", details=" + details +
                '}'
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SPNSDeliveryStatisticsStatus) return false

        if (requestId != other.requestId) return false
        if (event != other.event) return false
        return timestamp == other.timestamp
    }
    /**
     * Uses the same three fields as equals with the usual 31 multiplier, so equal statuses hash
     * alike whatever their details.
     */
    override fun hashCode(): Int {
        var result: Int = requestId.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }
}
