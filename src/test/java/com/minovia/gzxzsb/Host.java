package com.minovia.gzxzsb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's part in the tests: time passing on the main thread, the screens' web views, a local
 * HTTP server. Test classes extend it so that each test starts as a fresh app process: screens left
 * open by one test hear no later events, and no file provider keeps roots of an earlier test's folders.
 */
public class Host {
    /** What the local server answers, by path; other paths get 404. */
    public static final Map<String, byte[]> ROUTES = new ConcurrentHashMap<>();
    public static final int PORT;

    /*
     * One HTTP server on 127.0.0.1 for the tests; https addresses (the update check's) are routed
     * to it, path kept. It answers HEAD and single byte ranges, as a download server does.
     */
    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = ROUTES.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0, to = body.length - 1, status = 200;
                if (range != null) {
                    String[] bounds = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(bounds[0]);
                    to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
                    status = 206;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                exchange.sendResponseHeaders(status, head ? -1 : 0);
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body, from, to - from + 1);
                    }
                }
                exchange.close();
            });
            server.start();
            PORT = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", PORT, url.getFile()).openConnection();
                }
            });
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        serveVersion("1.5");
        try {
            STORAGE = java.nio.file.Files.createTempDirectory("storage");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void serveVersion(String versionCode) {
        ROUTES.put("/app/s/ajax/getAndroidVersion", ("{\"versionCode\":\"" + versionCode + "\",\"url\":\"http://127.0.0.1:"
                + PORT + "/new.apk\",\"versionContent\":\"修复问题\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** One external storage for the whole run, as a device has: the app keeps its path in a constant. */
    static final java.nio.file.Path STORAGE;

    @org.junit.Before
    public void sameExternalStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(STORAGE);
    }

    @After
    public void forgetOpenScreens() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs main-thread work until the condition holds or 10 s have passed. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a toolbar's navigation icon. */
    public static void tapNavigation(Activity activity) {
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** A content provider (contacts, media) holding the one row of the current test. */
    public static class Rows extends android.content.ContentProvider {
        static String[] columns;
        static Object[] row;

        public static void serve(String authority, String[] columns, Object... row) {
            Rows.columns = columns;
            Rows.row = row;
            org.robolectric.Robolectric.setupContentProvider(Rows.class, authority);
        }

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers the screen's last permission request as the user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? 0 : -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static WebView webView(Activity activity, int containerId) {
        return (WebView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    public static String lastJs(Activity activity, int containerId) {
        return shadowOf(webView(activity, containerId)).getLastEvaluatedJavascript();
    }
}
