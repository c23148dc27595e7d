/*
 * Pairs a name with a topic id. Its explicit overrides give the same equality, hash and text a
 * data class would generate.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class KVModel(
    var name: String = "",
    var topic_id: Long = 0,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of any subclass is never equal to a
        // KVModel.
        if (javaClass != other?.javaClass) return false
        other as KVModel
        if (name != other.name) return false
        return topic_id == other.topic_id
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + topic_id.hashCode()
        return result
    }

    override fun toString(): String {
        return "KVModel(name='$name', topic_id=$topic_id)"
    }
}
