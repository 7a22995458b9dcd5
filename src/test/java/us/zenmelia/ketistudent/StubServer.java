/*
 * Runs stubs/server.py as a child process with its output logged to target/stub.log, waits until
 * it accepts connections on local port 81, then offers blocking HTTP calls to its control paths.
 * The single static process field ties start to stop, so only one server is tracked at a time, and
 * start must come before state or setPaid.
 */
package us.zenmelia.ketistudent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Starts the server stand-in of stubs/ with a fresh state from its seed, and talks to its control paths.
 */
public final class StubServer {

    private static Process process;

    private StubServer() {
    }

    public static void start() throws Exception {
        // The log redirect below opens a file in target, so the directory must exist first. mkdirs
        // only returns false when the directory is already there.
        new File("target").mkdirs();
        process = new ProcessBuilder("python3", "stubs/server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        // Polls up to 100 times with 100 ms pauses, about ten seconds in all, and returns on the
        // first connection that opens. The try-with-resources closes that probe socket at once.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 81)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the server stand-in did not start, see target/stub.log");
    }

    /**
     * waitFor blocks until the child has exited, so a following start cannot overlap the old
     * process. The null check covers a stop that comes before any start.
     */
    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /** The stand-in's whole state as JSON. */
    public static String state() throws Exception {
        return call("GET", "/__stub__/state", null);
    }

    /** Says whether the stand-in of the payment provider answers paid. */
    public static void setPaid(boolean paid) throws Exception {
        // The body is always paid=1 or paid=0, since URL-encoding leaves those digits unchanged.
        call("POST", "/__stub__/paid", "paid=" + URLEncoder.encode(paid ? "1" : "0", "UTF-8"));
    }

    /**
     * A null body sends a plain request with no Content-Type. Any other body is sent as
     * form-encoded UTF-8. getInputStream throws for an error status, so a rejected control call
     * surfaces as an exception, and a successful reply is read whole into memory.
     */
    private static String call(String method, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:81" + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
