/*
 * Holds the settings for one HTTP exchange: target URL, method, optional body, cookie, timeout and
 * the Handler that receives the result. The method starts as GET and can be changed with
 * setMethod. setBody and getBody copy the body array. Static fields hold shared base URLs.
 */
package unnamed;

public final class HttpRequest {
    public static String serverUrl = "http://server.example/";
    public static String sngameUrl = "http://game.example/sngame/";
    public static String sngameBackupUrl = "http://game.example/sngame/";
    /**
     * Starts at 5, and no method changes it; getTimeout only reads it.
     */
    private int timeout = 5;
    private String url;
    private byte[] body;
    private Handler handler;
    private String method;
    private String cookie = "";
    public long offset = 0L;

    public HttpRequest(String urlIn, byte[] bodyIn, Handler handlerIn) {
        this.url = urlIn;
        // The constructor keeps the caller's array as given, while setBody stores a copy.
        this.body = bodyIn;
        this.handler = handlerIn;
        this.method = "GET";
    }

    public final void setUrl(String urlIn) {
        this.url = urlIn;
    }

    public final String getMethod() {
        return this.method;
    }

    public final void setMethod(String methodIn) {
        this.method = methodIn;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final byte[] getBody() {
        // Returns null when no body is set, otherwise a fresh copy, so edits to the result leave
        // the stored body unchanged.
        byte[] bodyCopy = null;
        if (this.body != null) {
            bodyCopy = new byte[this.body.length];
            System.arraycopy(this.body, 0, bodyCopy, 0, bodyCopy.length);
        }
        return bodyCopy;
    }

    public final void setBody(byte[] bodyIn) {
        // A null argument clears the body.
        this.body = null;
        if (bodyIn != null) {
            this.body = new byte[bodyIn.length];
            System.arraycopy(bodyIn, 0, this.body, 0, this.body.length);
        }
    }

    public final String getCookie() {
        return this.cookie;
    }

    public final void setCookie(String cookieIn) {
        this.cookie = cookieIn;
    }

    public final int getTimeout() {
        return this.timeout;
    }
}
