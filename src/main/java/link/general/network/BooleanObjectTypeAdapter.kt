/*
 * Converts loosely typed JSON into nullable Booleans and back, keeping JSON null as null;
 * RemoteServiceFactory.makeGson registers it for the boxed Boolean type, and its string rule uses
 * TRUE_STRINGS, which BooleanPrimitiveTypeAdapter shares.
 */
package link.general.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale

/**
 * Impl of type adapter for [Boolean].
 */
class BooleanObjectTypeAdapter : JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

    override fun serialize(src: Boolean?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return if (src == null) JsonNull.INSTANCE else JsonPrimitive(src)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Boolean? {
        if (json == null || json.isJsonNull) {
            return null
        }

        // Arrays and objects cannot carry a flag, so they read as false instead of throwing.
        if (json !is JsonPrimitive) {
            return false
        }

        val primitive: JsonPrimitive = json
        return when {
            primitive.isBoolean -> primitive.asBoolean
            // Numbers are truncated first: 1 and 1.7 give true, while 0, 2 and -1 give false.
            primitive.isNumber -> primitive.asNumber.toInt() == 1
            // Lowercasing with the root locale makes "TRUE" match on any device; "yes" or " 1"
            // give false.
            primitive.isString -> TRUE_STRINGS.contains(primitive.asString.lowercase(Locale.ROOT))
            else -> false
        }
    }
}

internal val TRUE_STRINGS = arrayOf("true", "1")
