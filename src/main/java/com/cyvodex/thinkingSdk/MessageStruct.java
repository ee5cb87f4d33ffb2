/*
 * One queued tracking message, saved and loaded with Gson together with its queue. Gson's
 * reflection cannot see a JSONObject's contents, so the json field goes through an adapter that
 * writes it as JSON text and parses it back on read. A null json stays null both ways.
 */
package com.cyvodex.thinkingSdk;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 队列中的一条数数消息，随队列一起用 Gson 存取 */
public class MessageStruct {
    public String eventName;
    @JsonAdapter(JSONObjectAdapter.class)
    public JSONObject json;
    public String time;
    public String devicePrimaryKey;
    public String type;

    /** 以 JSON 文本存取 JSONObject，重启后数字与嵌套对象保持原样 */
    static class JSONObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return new JSONObject(in.nextString());
            } catch (JSONException e) {
                // A malformed stored string surfaces as an IOException through Gson's normal
                // read-error path, not as an unchecked JSONException.
                throw new IOException(e);
            }
        }
    }
}
