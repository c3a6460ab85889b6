/*
 * Builds a multipart/form-data POST body in memory. Each add call appends one part, framed by the
 * boundary, to a byte buffer, and closeBody writes the closing delimiter and hands the whole
 * buffer to HttpRequest as the content. All fields must be added before the single closeBody call.
 */
package com.ellelin.mobile.android.network;

import com.ellelin.mobile.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A POST with a multipart/form-data body. Fields are added in order and closeBody() ends the
 * body and sets it as the request content.
 */
public class MultipartRequest extends HttpRequest {
    /**
     * This string must not occur inside any field's data, because the receiver splits the body at
     * each "--" followed by it.
     */
    private static final String BOUNDARY = "ellelin-multipart-boundary-5f3a9c1e7b";
    /**
     * Multipart framing needs CRLF line ends, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartRequest() {
        super("POST");
        setType("multipart/form-data; boundary=" + BOUNDARY);
    }

    public void addFormField(String name, String value) throws IOException {
        // For example, addFormField("user", "ann") appends the delimiter line, these two header
        // lines, a blank line and then "ann" followed by CRLF.
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=utf-8" + LINE_END);
        body.write(value.getBytes("UTF-8"));
        body.write(LINE_END.getBytes("UTF-8"));
    }

    public void addBinaryField(String name, byte[] data) throws IOException {
        // The field name also serves as the part's file name.
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END);
        body.write(data);
        body.write(LINE_END.getBytes("UTF-8"));
    }

    public void closeBody() {
        byte[] end = ("--" + BOUNDARY + "--" + LINE_END).getBytes();
        body.write(end, 0, end.length);
        // toByteArray gives a copy, so the content reflects the body as of this call.
        setContent(body.toByteArray());
    }

    private void writePartHeader(String headers) throws IOException {
        // The LINE_END after the headers makes the blank line that separates a part's headers from
        // its data.
        body.write(("--" + BOUNDARY + LINE_END + headers + LINE_END).getBytes("UTF-8"));
    }
}
