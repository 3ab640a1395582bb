/*
 * Builds and sends one POST with OkHttp and turns the reply into a typed result. The builder
 * methods only store the parts. execute then resolves the url, adds the token and headers, picks a
 * JSON or multipart body, and enqueues the call. The reply is read on OkHttp's thread and handed
 * to deliver on the main thread. deliver checks the HTTP status, then the envelope's success flag,
 * then parses its result member into the type the callback's class declares. Each failure, from
 * building the request to parsing, ends in onError, with "-1" where no HTTP or envelope code
 * applies.
 */
package com.c2.mobile.runtime.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c2.mobile.persistent.C2PersistentLoader;

import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * A POST built fluently: {@code C2RuntimeNet.post(url).setBodyParams(map).execute(callBack)}. A url
 * not starting with "http" is a path of the gateway. Body params go as JSON; with files or form data
 * the request is a multipart form (files under fileKeyName, default "file"). The stored
 * X-Access-Token is always sent ("" when none), then the headers set here.
 */
public class C2RuntimeNet {
    /**
     * One client and one Gson serve all requests, so OkHttp's connection pool and threads are
     * shared across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final String url;
    private Map<String, Object> header;
    private Map<String, Object> bodyParams;
    private Map<String, Object> formDataParams;
    private String fileKeyName;
    /**
     * Filled by addFile and setFiles; buildRequest reads and closes these streams, so they serve a
     * single execute.
     */
    private final List<Pair<String, InputStream>> files = new ArrayList<>();

    private C2RuntimeNet(String url) {
        this.url = url;
    }

    public static C2RuntimeNet post(String url) {
        return new C2RuntimeNet(url);
    }

    public C2RuntimeNet setHeader(Map<String, Object> header) {
        this.header = header;
        return this;
    }

    public C2RuntimeNet setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
        return this;
    }

    public C2RuntimeNet setFormDataParams(Map<String, Object> formDataParams) {
        this.formDataParams = formDataParams;
        return this;
    }

    public C2RuntimeNet setFileKeyName(String fileKeyName) {
        this.fileKeyName = fileKeyName;
        return this;
    }

    /**
     * A file part: its name and an open stream (read and closed when the request is sent).
     */
    public C2RuntimeNet addFile(Pair<String, InputStream> file) {
        files.add(file);
        return this;
    }

    public C2RuntimeNet setFiles(List<Pair<String, InputStream>> files) {
        // Replaces, rather than adds to, any files passed earlier.
        this.files.clear();
        this.files.addAll(files);
        return this;
    }

    /**
     * Sends the request on OkHttp's threads; the callback is called on the main thread.
     */
    public <T> void execute(C2RuntimeCallBack<T> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        // Resolved from the callback's class, since generic type arguments are erased at runtime
        // and only a subclass's declared argument survives.
        Type type = dataType(callBack.getClass());
        Request request;
        try {
            request = buildRequest();
        } catch (IOException | RuntimeException e) { // a file that cannot be read, a bad url
            // Posted rather than called directly, so even a build failure reaches the callback on
            // the main thread, after execute returns.
            main.post(() -> callBack.onError("-1", e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onError("-1", e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                // The try-with-resources closes the response whether or not the body reads; status
                // and headers stay readable on the closed response.
                try (response) {
                    body = response.body().string();
                } catch (IOException e) {
                    main.post(() -> callBack.onError("-1", e.getMessage()));
                    return;
                }
                // Everything the callback needs is copied out here, on OkHttp's thread, before the
                // hop to the main thread.
                boolean ok = response.isSuccessful();
                String code = String.valueOf(response.code());
                Map<String, List<String>> headers = response.headers().toMultimap();
                main.post(() -> deliver(callBack, type, ok, code, body, headers));
            }
        });
    }

    private Request buildRequest() throws IOException {
        // An absolute url is used as is; otherwise exactly one slash joins the gateway url and the
        // path, so "user/info" and "/user/info" both become the gateway url + "/user/info".
        String fullUrl = url.startsWith("http") ? url : C2ApplicationWrapper.getGateWayUrl() + (url.startsWith("/") ? "" : "/") + url;
        Request.Builder builder = new Request.Builder().url(fullUrl)
                .header("X-Access-Token", C2PersistentLoader.getInstance().getString("X-Access-Token"));
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                // String.valueOf sends a null value as the text "null".
                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // JSON is used only when there is neither a file nor a form field; a null bodyParams is
        // sent as {}.
        if (files.isEmpty() && (formDataParams == null || formDataParams.isEmpty())) {
            String json = GSON.toJson(bodyParams == null ? new HashMap<>() : bodyParams);
            return builder.post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // In a multipart request the body params become text fields too, ahead of the form fields;
        // a key present in both maps is sent twice.
        for (Map<String, Object> fields : Arrays.asList(bodyParams, formDataParams)) {
            if (fields != null) {
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        String partName = TextUtils.isEmpty(fileKeyName) ? "file" : fileKeyName;
        for (Pair<String, InputStream> file : files) {
            // A null stream stands for a file that could not be opened; the FileNotFoundException
            // reaches execute's catch and so becomes onError.
            if (file.getSecond() == null) {
                throw new FileNotFoundException("Cannot read " + file.getFirst());
            }
            byte[] bytes;
            try (InputStream in = file.getSecond()) {
                // The whole file is read into memory, and the stream is closed here.
                bytes = Okio.buffer(Okio.source(in)).readByteArray();
            }
            // All files share the same part name, each with its own file name.
            form.addFormDataPart(partName, file.getFirst(), RequestBody.create(bytes, MediaType.get("application/octet-stream")));
        }
        return builder.post(form.build()).build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(C2RuntimeCallBack<T> callBack, Type type, boolean ok, String code, String body,
                                    Map<String, List<String>> headers) {
        JsonObject envelope = null;
        try {
            // A body that is not JSON, or JSON that is not an object, throws here and leaves
            // envelope null.
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            // not an envelope: a String callback takes the body as it is
        }
        if (!ok) {
            // An HTTP error reports the status code, with the envelope's message as text, or else
            // the raw body.
            callBack.onError(code, text(envelope, "message", body));
        } else if (type == String.class) {
            // A String callback gets the raw body, whether or not it is an envelope.
            callBack.onSuccess(code, (T) body, headers);
        } else if (envelope == null) {
            callBack.onError("-1", "not a JSON object: " + body);
        } else if (envelope.has("success") && !envelope.get("success").getAsBoolean()) {
            // A success flag of false gives an error with the envelope's own code and message,
            // falling back to the HTTP status and body; an envelope without a success member
            // counts as success.
            callBack.onError(text(envelope, "code", code), text(envelope, "message", body));
        } else {
            T data;
            try {
                // Only the result member is parsed; a missing result makes Gson return null, which
                // onSuccess then receives.
                data = GSON.fromJson(envelope.get("result"), type);
            } catch (RuntimeException e) {
                callBack.onError("-1", e.getMessage());
                return;
            }
            callBack.onSuccess(code, data, headers);
        }
    }

    private static String text(JsonObject object, String key, String fallback) {
        JsonElement value = object == null ? null : object.get(key);
        // Only a primitive counts, so a nested object or a JSON null falls back; a numeric code
        // 500 comes back as "500".
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    /**
     * The type argument the callback's class gives C2RuntimeCallBack; String when it gives none.
     */
    private static Type dataType(Class<?> cls) {
        // Walks up to the class whose direct superclass is C2RuntimeCallBack; if no such class is
        // found, cls ends as null and String is used.
        while (cls != null && cls.getSuperclass() != C2RuntimeCallBack.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls == null ? null : cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            // A type variable, as when a generic subclass passes its own T on, cannot be resolved
            // here, so String is used instead.
            if (!(argument instanceof TypeVariable)) {
                return argument;
            }
        }
        return String.class;
    }
}
