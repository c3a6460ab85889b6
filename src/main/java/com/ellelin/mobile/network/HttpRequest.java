/*
 * Describes one outgoing HTTP request: its method, type, URL, body bytes and timeout, all set
 * through plain setters before the request is sent. A subclass can use urlEncode to build a
 * form-style body or query from key and value pairs.
 */
package com.ellelin.mobile.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpRequest {
    private String httpMethod;
    private String type;
    private String url;
    private byte[] content;
    /**
     * Default timeout applies until setTimeOut is called.
     */
    private int timeOut = 15000;

    public HttpRequest(String method) { httpMethod = method; }

    /**
     * An unset body reads as an empty array, never null, so callers can always take its length.
     */
    public byte[] getContent() { return content == null ? new byte[0] : content; }
    
    public String getMethod() { return httpMethod; }
    
    public int getTimeOut() { return timeOut; }
    
    public String getType() { return type; }
    
    public String getUrl() { return url; }

    /**
     * Converts with the platform default charset through String.getBytes().
     */
    public void setContent(String content) { setContent(content.getBytes()); }

    public void setContent(byte[] content) { this.content = content; }

    public void setMethod(String method) { httpMethod = method; }

    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    
    public void setType(String type) { this.type = type; }
    
    public void setUrl(String url) { this.url = url; }

    /**
     * Params alternate key and value, so {"a", "b c"} gives "a=b+c". Only values are URL-encoded
     * as UTF-8; keys are appended as given. An odd-length array throws
     * ArrayIndexOutOfBoundsException when it reaches the missing value.
     */
    protected static String urlEncode(String[] params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            try {
                // If UTF-8 were reported as unsupported, the value would be appended unencoded.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ex) {
            }
            sb.append(key).append("=").append(value);
            // Separators go only between pairs, so the result never ends with '&'.
            if (i + 2 < params.length) {
                sb.append("&");
            }
        }
        return sb.toString();
    }
}
