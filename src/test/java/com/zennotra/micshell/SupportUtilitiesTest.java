/*
 * Checks helpers from the app and its libraries under Robolectric. These are the entry activity
 * passing intents to its handler, FileDownloader and its callbacks, PermissionTools routing
 * results to callbacks, DeviceInfo reading device ids only after consent, and WebResourceLoader
 * building page and template responses. Callbacks append lines to the per-test list heard, and the
 * download callbacks tag each line with the thread they ran on. This lets one list comparison
 * check both the order of calls and their thread. Downloads and the template fetch go to real
 * local HTTP and HTTPS servers on free ports, which are stopped in finally blocks.
 */
package com.zennotra.micshell;

import static com.zennotra.micshell.AppTestSupport.app;
import static com.zennotra.micshell.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.utils.DeviceUtil;
import com.evdelix.union.dl_common.utils.IPermissionCallback;
import com.evdelix.union.dl_common.utils.PermissionTools;
import com.evdelix.union.dl_common.utils.SplashUtils;
import com.seldalor.game.douyinapi.DouyinEntryActivity;
import com.seldalor.login.dy.IDYAPIEventHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zennotra.micshell.util.FileDownloader;
import com.zennotra.micshell.util.WebResourceLoader;
import com.zennotra.micshell.web.system.ResourceInterceptor;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilitiesTest {

    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void douyinEntryHandsIntentsToHandler() {
        Intent first = new Intent(app(), DouyinEntryActivity.class).putExtra("code", "c-1");
        ActivityController<DouyinEntryActivity> entry = Robolectric.buildActivity(DouyinEntryActivity.class, first).setup();
        entry.newIntent(new Intent().putExtra("code", "c-2"));
        // Both the creation intent and the later onNewIntent reach the handler's static list, in
        // arrival order.
        assertEquals(2, IDYAPIEventHandler.handled.size());
        assertEquals("c-1", IDYAPIEventHandler.handled.get(0).getStringExtra("code"));
        assertEquals("c-2", IDYAPIEventHandler.handled.get(1).getStringExtra("code"));
    }

    private FileDownloader.DownloadCallback downloadCallback() {
        return new FileDownloader.DownloadCallback() {
            private void hear(String what) {
                // Comparing loopers tells whether the callback ran on the main thread; the tests
                // expect every callback there.
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + what);
            }

            @Override
            public void onStart() {
                hear("start");
            }

            @Override
            public void onProgress(int progress) {
                hear("progress " + progress);
            }

            @Override
            public void onSuccess(File file) {
                hear("success");
            }

            @Override
            public void onFailure(File file, String reason) {
                hear("failure " + reason);
            }
        };
    }

    @Test
    public void downloadWritesFileAndReportsOnMainThread() throws Exception {
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            // The cast wraps values, so the bytes run 0 to 255 and repeat; for example i = 256
            // gives 0.
            content[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, read back below; a backlog of 0 means the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.bin", exchange -> {
            // Sending a fixed length lets the downloader know the total and report progress up to
            // 100.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(app().getFilesDir(), "downloads/pack.bin");
            FileDownloader.download(base + "/pack.bin", file, downloadCallback());
            // Callbacks are posted to the main thread; waitFor keeps going until the success line
            // arrives.
            waitFor(() -> heard.contains("main success"));
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
            assertEquals("main start", heard.get(0));
            // The last line is success, so the one before it must be the final progress of 100.
            assertEquals("main progress 100", heard.get(heard.size() - 2));

            heard.clear();
            FileDownloader.download(base + "/missing.bin", new File(app().getFilesDir(), "missing.bin"), downloadCallback());
            waitFor(() -> heard.size() == 2);
            // A 404 gives only start and failure, with no progress lines; the reason carries the
            // response code.
            assertEquals(List.of("main start", "main failure response code :404"), heard);
        } finally {
            server.stop(0);
        }
    }

    private IPermissionCallback permissionCallback(String name) {
        return new IPermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                heard.add(name + " granted");
            }

            @Override
            public void onPermissionFail() {
                heard.add(name + " denied");
            }
        };
    }

    @Test
    public void permissionResultsReachTheirRequestsCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionTools tools = PermissionTools.getInstance();
        tools.requestGpsPermission(activity, permissionCallback("gps"));
        ShadowActivity.PermissionsRequest gps = shadowOf(activity).getLastRequestedPermission();
        // The gps request asked for two permissions, so two results are passed back.
        tools.onRequestPermissionsResult(gps.requestCode, gps.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        tools.requestReadPhonePermission(activity, permissionCallback("phone"));
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, phone.requestedPermissions);
        tools.requestStoragePermission(activity, permissionCallback("storage"));
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        // The phone and storage requests still wait for results, so only gps has called back.
        assertEquals(List.of("gps granted"), heard);

        // Results arrive out of request order, and each still reaches its own callback by request
        // code.
        tools.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        tools.onRequestPermissionsResult(phone.requestCode, phone.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("gps granted", "storage denied", "phone granted"), heard);
    }

    @Test
    public void grantedPermissionCallsBackAtOnce() {
        // With both location permissions already granted, the callback runs at once and no system
        // request is made.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionTools.getInstance().requestGpsPermission(activity, permissionCallback("gps"));
        assertEquals(List.of("gps granted"), heard);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void unknownRequestCodeIsRoutedByPermissionName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionTools tools = PermissionTools.getInstance();
        tools.requestReadPhonePermission(activity, permissionCallback("phone"));
        tools.requestStoragePermission(activity, permissionCallback("storage"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Code 42 matches no request, so callbacks are found by permission name; storage is
        // reported granted, matching the grants made just before rather than the DENIED entry
        // passed here.
        tools.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("phone denied", "storage granted"), heard);
    }

    @Test
    public void deviceIdsAreReadUnderTheirSwitches() {
        Context context = app();
        Map<String, String> before = DeviceInfo.getInstance().getExtraData();
        // Before consent the IMEI reads "0", mac is absent and android_id is empty.
        assertEquals("0", before.get("android_imei"));
        assertFalse(before.containsKey("mac"));
        assertEquals("", before.get("android_id"));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setImei(0, "860000000000001");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Once consent is saved, the granted permission and the set values are read through.
        SplashUtils.agreementShowEdAndAgreed(context);
        Map<String, String> after = DeviceInfo.getInstance().getExtraData();
        assertEquals("860000000000001", after.get("android_imei"));
        assertEquals("a1b2c3d4", after.get("android_id"));
        assertEquals("a1b2c3d4", DeviceUtil.getAndroidId(context));
    }

    @Test
    public void assetPageIsAnsweredWithCorsHeaders() throws Exception {
        // The response is built from the named asset, with UTF-8 encoding and four CORS headers;
        // the body starts with the doctype and html tag with no newline between them.
        ResourceInterceptor.ResourceResponse page = WebResourceLoader.createPageResponse(app(),
                "http://127.0.0.1:18765/game/index.html?v=1", "local_game/index.html");
        assertEquals("text/html", page.mimeType);
        assertEquals("UTF-8", page.encoding);
        assertEquals(Map.of("Access-Control-Allow-Origin", "*", "Access-Control-Allow-Headers", "X-Requested-With",
                "Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE", "Access-Control-Allow-Credentials", "true"), page.headers);
        assertTrue(new String(page.data.readAllBytes(), StandardCharsets.UTF_8).startsWith("<!DOCTYPE html><html>"));
    }

    /** The JDK's TLS, which the template fetch takes on the JVM, does not start with Conscrypt first. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void fetchedTemplateHasValuesReplaced() throws Exception {
        // One PKCS12 store from the test classpath supplies both the server key and the trust
        // anchor, so the client trusts the server's own certificate.
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(getClass().getResourceAsStream("/localhost.p12"), password);
        // SunJSSE is named explicitly, to match the JDK TLS that ConscryptMode OFF leaves in
        // place.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // The template is matched as text, so its trailing comma survives; level is left alone,
        // while title and hero are replaced.
        byte[] template = "{\"title\":\"Old Title\",\"level\":\"1\",\"hero\":\"\",}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/share/template.json", exchange -> {
            exchange.sendResponseHeaders(200, template.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(template);
            }
        });
        server.start();
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default factory is JVM-wide static, so it is swapped to trust the test certificate
        // and restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/share/template.json";
            // Fetches the template over HTTPS and replaces the value of each key found in the
            // given JSONObject.
            ResourceInterceptor.ResourceResponse response = WebResourceLoader.createTemplateResponse(app(), url,
                    new JSONObject().put("title", "New Title").put("hero", "Ann"));
            assertEquals("application/json", response.mimeType);
            assertEquals("*", response.headers.get("Access-Control-Allow-Origin"));
            assertEquals("{\"title\":\"New Title\",\"level\":\"1\",\"hero\":\"Ann\",}", new String(response.data.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            server.stop(0);
        }
    }
}
