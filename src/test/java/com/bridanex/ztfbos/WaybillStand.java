package com.bridanex.ztfbos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers of the waybill jobs: wait for the app's HTTP answers; ask the stand-in as the app does. */
public final class WaybillStand {

    private WaybillStand() {
    }

    /**
     * charge.NDBUtil copies the region database to "data/data/<package>/mysql.db", a path relative to
     * the working directory (the root on a device); the tests make that folder and remove it after.
     */
    public static File regionDbFolder() {
        File folder = new File("data/data/com.bridanex.ztfbos");
        folder.mkdirs();
        return folder;
    }

    public static void remove(File folder) {
        for (File f = folder; f != null && !f.getPath().equals("data") && f.getName().length() > 0; f = f.getParentFile()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) {
                        child.delete();
                    }
                }
            }
            f.delete();
        }
        new File("data").delete();
    }

    /** Idles the main looper (HTTP answers post there) until done, at most 10 s. */
    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** POSTs a JSON body to the stand-in and answers its reply. */
    public static String post(TestBackend backend, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.stub.address() + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The stored waybill with this number as SearchInFoPage finds it, or null. */
    public static JsonObject waybill(TestBackend backend, String number) throws Exception {
        JsonObject page = JsonParser.parseString(post(backend, "/App_Waybill_server/SearchInFoPage",
                "{\"page\":1,\"pagecount\":1,\"CurStationID\":\"000000\",\"ConsignID\":\"" + number + "\"}")).getAsJsonObject();
        return page.getAsJsonArray("rows").size() == 0 ? null : page.getAsJsonArray("rows").get(0).getAsJsonObject();
    }
}
