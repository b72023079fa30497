package name.sydalia.base.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

/**
 * Writes a [Date] as its epoch milliseconds and reads it back, so dates survive a JSON round trip
 * whatever the device's locale.
 */
class GsonLocalDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * A Date becomes a plain JSON number, e.g. 1700000000000, instead of a formatted,
     * locale-dependent string.
     */
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.time)

    /**
     * The element must hold a number, as serialize writes it.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date =
        Date(json.asLong)
}
