package com.tordatia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.utils.SpUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: the backend stand-in on a free local port, and waiting for replies on the main looper. */
public final class Backend {
    public static ApiServer server;
    private static final AtomicInteger names = new AtomicInteger();

    /** Starts the stand-in once and points Constant.BASEURL at it (before the app first reads it). */
    public static synchronized void start() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("tordatia.baseurl", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Idles the main looper until the condition holds (replies arrive there from xUtils' threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for half a second, for a reply that is to change nothing on screen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the steps while the stand-in's table is gone, so that each call reading it fails. */
    public static void withoutTable(String table, Runnable steps) {
        com.google.gson.JsonElement saved;
        synchronized (server) {
            saved = server.db.remove(table);
        }
        try {
            steps.run();
        } finally {
            synchronized (server) {
                server.db.add(table, saved);
            }
        }
    }

    /** A user name not used before in this run. */
    public static String newName(String prefix) {
        return prefix + System.nanoTime() % 100000000 + names.incrementAndGet();
    }

    /** Runs one NovaHttp call and returns its reply. */
    public static JsonObject call(java.util.function.Consumer<NovaHttpListener> request) {
        final AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new NovaHttpListener() {
            @Override
            public void onSuccess(String result) {
                reply.set(result);
            }
        });
        await(() -> reply.get() != null);
        return JsonParser.parseString(reply.get()).getAsJsonObject();
    }

    /** Registers a family user through the app's own call and returns its name (password "pw"). */
    public static String register(String nick) {
        String name = newName("fam");
        JsonObject r = call(l -> NovaHttp.regist(name, "", "pw", nick, 1, "2026-01-01 00:00:00", "", "", l));
        if (!"true".equals(r.get("success").getAsString())) {
            throw new AssertionError(r.toString());
        }
        return name;
    }

    /** Logs in as LoginActivity does: the reply saved as the family user, state 1. */
    public static void loginFamily(String name) {
        JsonObject r = call(l -> NovaHttp.login(name, "pw", l));
        SpUtils.saveUserInfo(r.toString());
        SpUtils.saveLoginState(1);
    }

    /** Adds a child user of the logged-in family user; returns its name (password "pw"). */
    public static String addChild(String nick) {
        String name = newName("kid");
        String token = SpUtils.getUserInfo().getToken();
        String id = SpUtils.getUserInfo().getData().getUser_ID() + "";
        call(l -> NovaHttp.addUser(token, id, "", name, "", "pw", nick, "1", "true", "2026-01-01 00:00:00", "", "", l));
        return name;
    }
}
