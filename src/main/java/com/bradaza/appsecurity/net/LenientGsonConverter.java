/*
 * Parses Retrofit response bodies with Gson in lenient mode, so loosely formed JSON still
 * converts. fromBody wraps the body stream in a JsonReader, parses it into the requested type, and
 * closes the stream in finally once it was opened.
 */
package com.bradaza.appsecurity.net;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class LenientGsonConverter extends GsonConverter{

    private Gson gson;

    public LenientGsonConverter(Gson gson) {
        super(gson);
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // Set once the body stream is open, so it is closed after the parse, failed or not.
        boolean needClose = false;
        try {
            JsonReader jsonReader = new JsonReader(new InputStreamReader(body.in()));
            needClose = true;
            // Lenient mode accepts input that strict JSON rejects, such as unquoted names or
            // comments.
            jsonReader.setLenient(true);
            return gson.fromJson(jsonReader, type);
        } catch (IOException ex) {
            ex.printStackTrace();
            // reading failed, fall back to the strict converter
            return super.fromBody(body, type);
        } finally {
            if (needClose) {
                closeStream(body);
            }
        }
    }

    /**
     * Close failures are only printed, so they never replace fromBody's result.
     */
    private void closeStream(TypedInput pBody) {
        try {
            pBody.in().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
