/*
 * Holds a flat set of mutable session values in public fields, each starting as an empty string,
 * zero or false rather than null.
 */
package app.session;

public final class SessionState implements Cloneable {
    public String title = "";
    public String author = "";
    public String url = "";
    public String path = "";
    public String name = "";
    public String label = "";
    public String text = "";
    public String email = "";
    public String host = "";
    public int port = 0;
    public String token = "";
    public long timestamp = 0;
    public int count = 0;
    public boolean enabled = false;
    public String status = "";
    public String message = "";
    public String region = "";
    /**
     * Starts at zero, like timestamp; both fields are longs.
     */
    public long expiresAt = 0;
    public int retryCount = 0;
}
