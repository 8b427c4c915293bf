/*
 * Applies the same parsing rules as BooleanObjectTypeAdapter to the primitive boolean, so a result
 * is never null: JSON null, missing values and arrays or objects all become false.
 */
package link.general.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale

/**
 * Impl of type adapter for [Boolean].
 */
class BooleanPrimitiveTypeAdapter : JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

    override fun serialize(src: Boolean?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // A null source is written as false, so the output always holds a JSON boolean.
        return JsonPrimitive(src ?: false)
    }

    /**
     * The return type is non-null because a primitive boolean field cannot hold null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        if (json == null || json.isJsonNull) {
            return false
        }

        if (json !is JsonPrimitive) {
            return false
        }

        val primitive: JsonPrimitive = json

        return when {
            primitive.isBoolean -> primitive.asBoolean
            primitive.isNumber -> primitive.asNumber.toInt() == 1
            primitive.isString -> TRUE_STRINGS.contains(primitive.asString.lowercase(Locale.ROOT))
            else -> false
        }
    }
}
