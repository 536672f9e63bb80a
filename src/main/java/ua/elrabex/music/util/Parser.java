/*
 * Turns JSON text into typed objects with Gson and org.json. When Gson reports malformed input,
 * the methods return null or skip the item instead of throwing. parse(String, Class) is the only
 * method that installs the lenient number adapters defined at the bottom. Those adapters map JSON
 * null or empty strings to -1 and accept numbers written as strings. parseList splits an array
 * with org.json and passes each element to parse(JSONObject, Class), which uses a default Gson,
 * while parseIntegers handles bracketed comma-separated text by hand.
 */
package ua.elrabex.music.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    /**
     * On a JsonSyntaxException the stack trace is printed and null is returned.
     */
    public static <T> T parse(String json, Class<T> clas) {
        T object = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            // Only the primitive double type gets DoubleAdapter, so boxed Double fields keep
            // Gson's default reading. Integer is covered in both boxed and primitive form.
            builder.registerTypeAdapter(double.class, new DoubleAdapter());
            builder.registerTypeAdapter(Integer.class, new IntegerReader());
            builder.registerTypeAdapter(int.class, new IntegerReader());
            Gson gson = builder.create();
            // The top-level value must be an object. getAsJsonObject throws IllegalStateException
            // for an array or a primitive, and that exception passes to the caller.
            JsonElement jsonElement = new JsonParser().parse(json);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            object = gson.fromJson(jsonObject, clas);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Uses a default Gson, so null or empty numeric values are not turned into -1 as they are in
     * parse(String, Class).
     */
    public static <T> T parseSubscriber(String json, Class<T> clas) {
        T object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(json, clas);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The org.json object is serialised back to text and read by a default Gson, and a syntax
     * failure gives null.
     */
    public static <T> T parse(JSONObject json, Class<T> clas) {
        T object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(json.toString(), clas);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Elements that parse to null are dropped. A JSONException stops the loop and returns the
     * items gathered so far, whether it comes from text that is not an array or from an element
     * that is not an object. For example, an array holding one object followed by the number 5
     * gives a one-item list.
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> clas) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                T object = parse(array.getJSONObject(i), clas);
                if (object != null) {
                    list.add(object);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Brackets are stripped and items split on commas, each item trimmed. "[3,5,x]" gives [3, 5],
     * and "[3, 5]" gives [3, 5]. An empty string gives an empty list, and
     * null throws.
     */
    public static List<Integer> parseIntegers(String str) {
        str = str.replaceAll("\\[", "");
        str = str.replaceAll("\\]", "");
        String[] items = str.split(",");

        Integer[] results = new Integer[items.length];

        for (int i = 0; i < items.length; i++) {
            try {
                results[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException nfe) {
            }
        }
        // Items that could not be parsed leave null slots in the array. They are removed here, so
        // the result holds only numbers in their input order.
        List<Integer> list = new ArrayList<>(Arrays.asList(results));
        Iterator<Integer> itr = list.listIterator();
        while (itr.hasNext()) {
            Integer w = itr.next();
            if (w == null) {
                itr.remove();
            }
        }
        return list;
    }

    // Null or empty values are read as -1.
    public static class IntegerReader extends TypeAdapter<Integer> {

        @Override
        public Integer read(JsonReader reader) throws IOException {
            Integer value;
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                value = new Integer(-1);
            } else {
                // nextString also accepts number tokens, so both 5 and the string 5 read as 5. A
                // boolean, array or object token makes the reader throw.
                String stringValue = reader.nextString();
                if (stringValue == null || stringValue.isEmpty()) {
                    value = new Integer(-1);
                } else {
                    // A non-integer such as "1.5" is reported as JsonSyntaxException here.
                    int intValue;
                    try {
                        intValue = Integer.parseInt(stringValue);
                    } catch (NumberFormatException nfe) {
                        throw new JsonSyntaxException(nfe);
                    }
                    value = new Integer(intValue);
                }
            }
            return value;
        }

        @Override
        public void write(JsonWriter writer, Integer value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            // Values are written as JSON strings, so 5 is emitted as the quoted text 5, which read
            // accepts back.
            String stringValue = value + "";
            writer.value(stringValue);
        }
    }

    // Null or empty values are read as -1.
    public static class DoubleAdapter extends TypeAdapter<Double> {

        @Override
        public Double read(JsonReader reader) throws IOException {
            Double value;
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                value = -1D;
            } else {
                String stringValue = reader.nextString();
                if (stringValue == null || stringValue.isEmpty()) {
                    value = -1D;
                } else {
                    double doubleValue;
                    try {
                        // Reads the token the same way IntegerReader does, so 2.5 written as a
                        // number or as a string gives 2.5. Text such as abc becomes a
                        // JsonSyntaxException.
                        doubleValue = Double.parseDouble(stringValue);
                    } catch (NumberFormatException nfe) {
                        throw new JsonSyntaxException(nfe);
                    }
                    value = new Double(doubleValue);
                }
            }
            return value;
        }

        @Override
        public void write(JsonWriter writer, Double value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            // Written as a string, so -1.0 becomes the quoted text -1.0. A value that was read
            // from null therefore writes back as -1.0, not as null.
            String stringValue = value + "";
            writer.value(stringValue);
        }
    }
}
