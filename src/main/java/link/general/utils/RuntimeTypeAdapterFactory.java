/*
 * A Gson factory that reads and writes a polymorphic base type through per-subtype delegate
 * adapters, chosen by a label field. Subtypes are registered first. create then builds a delegate
 * for each registered subtype, read picks the delegate by the label in the JSON, and write picks
 * it by the value's exact runtime class and puts the label first.
 */
package link.general.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson read and write a base type whose JSON objects name their subtype in a field, e.g.
 * {"type": "table", ...} becomes the subtype registered under "table".
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * These two maps are kept in step by registerSubtype. Reusing a label replaces its class here
     * but leaves the older class still mapped in subtypeToLabel.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * create copies these registrations into its own maps, so registrations made after create has
     * run do not reach adapters already built.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base type is handled. A request for a subtype's own class gets null, and
        // Gson then uses its other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter returns the next matching adapter after this factory, so each
            // subtype is handled by Gson's other factories.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole element is parsed into a tree so the label can be read before a
                // delegate is chosen. A non-object such as an array makes getAsJsonObject throw
                // IllegalStateException.
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                JsonElement labelElement = element.getAsJsonObject().get(typeFieldName);
                if (labelElement == null) {
                    throw new JsonParseException("no " + typeFieldName + " field in " + baseType.getSimpleName());
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(labelElement.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("unknown " + baseType.getSimpleName() + " " + typeFieldName + ": " + labelElement.getAsString());
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                // The lookup uses the exact class, so a subclass of a registered subtype is not
                // found and throws.
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("unregistered " + baseType.getSimpleName() + " subtype " + srcType.getName());
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject clone = new JsonObject();
                // The label is written first. Fields from the delegate with the same name as the
                // type field are skipped so the label is neither duplicated nor overwritten. For
                // example, {"rows":2} from a "table" becomes {"type":"table","rows":2}.
                clone.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    if (!entry.getKey().equals(typeFieldName)) {
                        clone.add(entry.getKey(), entry.getValue());
                    }
                }
                Streams.write(clone, out);
            }
        }.nullSafe();
    }
}
