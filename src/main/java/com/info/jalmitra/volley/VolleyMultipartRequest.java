/*
 * Builds the whole multipart body in memory on each getBody call. It writes one part per getParams
 * entry, then one part per getByteData entry, then the closing boundary. Callers supply both maps
 * by overriding those methods. A successful response goes unparsed to the listener given here, and
 * errors reach the ErrorListener through the base Request.
 */
package com.info.jalmitra.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as form fields and getByteData() as file parts in one multipart/form-data
 * body, and hands the raw answer to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed when the request is created and used by both getBodyContentType and getBody, so the
     * header and the body name the same boundary.
     */
    private final String boundary = "JalMitra" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts, keyed by part name; none unless a caller overrides it.
     */
    protected Map<String, DataPart> getByteData() throws IOException {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // The base Request returns no params unless overridden, hence the null check; values
            // are written as UTF-8 text without escaping.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Example: name a with value 1 gives the dashed boundary, CRLF,
                    // Content-Disposition: form-data; name="a", two CRLFs, 1 and a CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    DataPart part = file.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    // File bytes go in unchanged, while the surrounding header text is UTF-8
                    // encoded.
                    body.write(part.getContent());
                    write(body, "\r\n");
                }
            }
            // The trailing -- ends the body; it is written even when both maps are null, leaving a
            // body of only this line.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an IOException from getByteData is
            // wrapped in one.
            throw new AuthFailureError("The upload could not be read", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Reached only for responses Volley counts as successful; the raw response is passed on,
        // with its cache entry taken from the headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Runs where the queue delivers results, the main thread for a queue built with the
        // default delivery.
        listener.onResponse(response);
    }

    /**
     * One file of the body: its name, its bytes and its content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            // The array is kept as given, so changes made to it before sending show up in the
            // body.
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
