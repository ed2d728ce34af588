package com.synodex.slg.ship;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.ixbetro.components.update.UpdateService;
import com.ixbetro.shell.IxbetroCom;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part and the Lua game's part around the shell: starts the stand-in game servers in
 * a process of their own, lets Robolectric create the app, runs the launcher splash into the game
 * activity, binds UpdateService as Android would, registers the game's Lua callback, then sends
 * game messages and lets the main looper and the network answer. With {@link #print} it prints
 * each reply, each message the game was sent, each toast and dialog, what the channel SDK was
 * handed and each request the servers got.
 */
public final class Shell {
    /**
     * The log is written by the server process and shared by every test in the JVM, so each Shell
     * reads only the lines after serverLogStart.
     */
    static final File SERVER_LOG = new File("target/gameserver.log");
    public static boolean print = false;

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<Ixbetro_PoolSDKActivity> controller;
    public Ixbetro_PoolSDKActivity activity;
    private final int serverLogStart;
    private int gameSeen;
    private int serverSeen;
    private int toastsSeen;
    private int dialogsSeen;
    private final Map<String, String> channelSeen = new HashMap<>();

    private Shell() {
        // The servers must be up before the log size is read; earlier tests' lines are then
        // neither reported nor returned by posts().
        startServers();
        serverLogStart = serverLog().size();
        serverSeen = serverLogStart;
    }

    /** A clean start, as a user's tap on the launcher icon, once it has settled. */
    public static Shell start() {
        Shell shell = launch();
        shell.settle();
        return shell;
    }

    /** The start up to the game's registration, with nothing run after it yet. */
    public static Shell launch() {
        Shell shell = new Shell();
        // Real view animations are needed so that frame() can step them.
        ShadowView.setUseRealViewAnimations(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(shell.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The default network is Wi-Fi; tests that need another one switch after the start.
        network(ConnectivityManager.TYPE_WIFI, 0, "WIFI");
        Settings.Secure.putString(shell.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e2b7d4c60");
        ShadowAudioRecord.setSource(Microphone.tone(440));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf((SensorManager) shell.app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        // Robolectric binds no service by itself, so the binder from a created UpdateService is
        // registered for its component.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(shell.app).setComponentNameAndServiceForBindService(
                new ComponentName(shell.app, UpdateService.class),
                service.onBind(new Intent(shell.app, UpdateService.class)));

        EmpireSplashActivity splash = Robolectric.buildActivity(EmpireSplashActivity.class).setup().get();
        // Idling the main looper lets the splash run to the point where it starts the game
        // activity, whose intent is then used for the build.
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(splash).getNextStartedActivity();
        shell.controller = Robolectric.buildActivity(Ixbetro_PoolSDKActivity.class, game).setup();
        shell.activity = shell.controller.get();
        shell.say("(game) ToShell_Register_callGameFunction 1");
        // This is called directly rather than through call(), so nothing is settled; start()
        // settles afterwards.
        IxbetroCom.callShellFunction("ToShell_Register_callGameFunction", 1);
        return shell;
    }

    /** The host's active network, named as a device names it; type -1 means none. */
    public static void network(int type, int subtype, String typeName) {
        NetworkInfo info = null;
        // A negative type leaves the info null, which means there is no active network.
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                    NetworkInfo.State.CONNECTED);
            // newInstance takes no type name, so the name is set on the field.
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** The app's manifest meta-data, which the host may change before the start. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the mutable package info; changes take effect only for a start that follows
        // them.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** Takes every activity started so far, oldest first. */
    public static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes what it returns, so the queue is left empty. Each intent
        // is put at the front, which reverses the order in which the shadow hands them out.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    /** The server list the stand-in serves, as the game hands it to the shell. */
    public static String serverList() {
        try {
            // The path is relative to the working directory, the same data directory the server
            // process is given.
            return new String(Files.readAllBytes(new File("stubs/server/data/serverlist.json").toPath()),
                    StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's login: the server list, the SDK sign-in, then the bridge login to that server. */
    public void login(int serverId) {
        call("ToShell_ServerListResult", serverList());
        call("ToShell_SdkLogin", "");
        call("ToShell_GetIdentity", String.valueOf(serverId));
    }

    /** The game sends a message to the shell; the reply is returned after the answers settle. */
    public String call(String name, String param) {
        say("(game) " + name + " " + param);
        String reply = IxbetroCom.callShellFunction(name, param);
        say("  reply: \"" + reply + "\"");
        settle();
        return reply;
    }

    /**
     * Runs the main looper and lets network threads answer until nothing new has happened for a
     * while; the looper's clock moves on with the time that passes.
     */
    public void settle() {
        // This returns after 700 ms of wall time with no new game message, server line, toast or
        // dialog. After 30 s it returns without failing. Channel SDK hand-offs do not count as
        // activity.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        int last = -1;
        while (System.currentTimeMillis() < deadline) {
            step();
            // Every counter only grows, so any change in the sum means something new happened.
            int now = gameSeen + serverSeen + toastsSeen + dialogsSeen;
            if (now != last) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
        }
    }

    /** Settles until the condition holds, or fails. */
    public void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        // The condition is checked before stepping, so one that already holds costs no step. This
        // fails after 30 s of wall time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** 100 ms on the looper's clock: the main looper runs, a frame is shown, the network answers. */
    private void step() {
        // Each step moves the looper clock 100 ms but sleeps only 40 ms of real time, so looper
        // time runs ahead of the wall clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        if (activity != null) {
            // Only the game activity's views are stepped; other windows' animations are not.
            frame(activity.getWindow().getDecorView());
        }
        sleep(40);
        report();
    }

    /**
     * The display's part of a frame: Robolectric draws nothing, so each running view animation is
     * stepped to the current time, as drawing the view would.
     */
    private static void frame(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            if (!animation.isInitialized()) {
                View parent = (View) view.getParent();
                // This initializes the animation with the view's and the parent's sizes, as
                // drawing would before the first frame.
                animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            }
            // The transformation is thrown away; the call is made so the animation starts, ends
            // and notifies its listeners.
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Every message the game was sent, as "ToGame_Name@BR@params". */
    public static List<String> gameMessages() {
        // Bridge threads append to this list, so it is locked while the copy is taken.
        synchronized (Cocos2dxLuaJavaBridge.sent) {
            return new ArrayList<>(Cocos2dxLuaJavaBridge.sent);
        }
    }

    /** The params of each message of that name the game was sent. */
    public static List<String> sentToGame(String name) {
        List<String> params = new ArrayList<>();
        for (String message : gameMessages()) {
            // The prefix includes the 4-character "@BR@", so a name cannot match a longer name.
            // For example "ToGame_X@BR@60" yields "60".
            if (message.startsWith(name + "@BR@")) {
                params.add(message.substring(name.length() + 4));
            }
        }
        return params;
    }

    /** The forms the servers got at that path since this start, oldest first. */
    public List<JSONObject> posts(String path) throws JSONException {
        List<JSONObject> forms = new ArrayList<>();
        List<String> lines = serverLog();
        for (String line : lines.subList(serverLogStart, lines.size())) {
            String[] parts = line.split(" ", 3);
            // Log lines are "METHOD host:port/path body". Only POSTs with a JSON body count, and
            // the path is matched as a suffix, so any host matches.
            if (parts.length == 3 && parts[0].equals("POST") && parts[1].endsWith(path) && parts[2].startsWith("{")) {
                forms.add(new JSONObject(parts[2]));
            }
        }
        return forms;
    }

    /** The request lines the servers logged since this start. */
    public List<String> requests() {
        List<String> lines = serverLog();
        return new ArrayList<>(lines.subList(serverLogStart, lines.size()));
    }

    public static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private void report() {
        List<String> game = gameMessages();
        // The counters persist across steps, so each item is printed once.
        for (; gameSeen < game.size(); gameSeen++) {
            say("  game <- " + game.get(gameSeen));
        }
        List<String> server = serverLog();
        for (; serverSeen < server.size(); serverSeen++) {
            say("  server: " + server.get(serverSeen));
        }
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            // The shadow gives only the latest toast's text, so each new toast counted here prints
            // that latest text.
            say("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        synchronized (SFOnlineHelper.data) {
            for (Map.Entry<String, String> handed : SFOnlineHelper.data.entrySet()) {
                // put returns the previous value, so a hand-off is printed when its key is new or
                // its value has changed.
                if (!handed.getValue().equals(channelSeen.put(handed.getKey(), handed.getValue()))) {
                    say("  channel SDK <- " + handed.getKey() + " " + handed.getValue());
                }
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            say("  dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " / "
                    + shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getSimpleName()));
        }
    }

    private void say(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    static List<String> serverLog() {
        try {
            return Files.readAllLines(SERVER_LOG.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One server process for the whole test JVM, whichever sandbox asks first. */
    private static void startServers() {
        // Each Robolectric sandbox loads its own Shell, but System is shared, so the lock and the
        // started flag live there.
        synchronized (System.class) {
            if (System.getProperty("gameserver.started") != null) {
                return;
            }
            // A connection that succeeds means the port is in use. The IllegalStateException
            // escapes, because the catch takes only IOException.
            try (Socket taken = new Socket("127.0.0.1", 808)) {
                throw new IllegalStateException("port 808 is taken by another program; stop it first");
            } catch (java.io.IOException free) {
                // the port is free
            }
            try {
                // The server runs on this JVM's java binary with the test classpath, and its
                // output, stderr included, goes to the log.
                Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "-cp", System.getProperty("java.class.path"), "gameserver.GameServer",
                        "stubs/server/data", "target/voice-store")
                        .redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
                // The shutdown hook stops the server when the test JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                long deadline = System.currentTimeMillis() + 30000;
                // The server is ready once its first log line starts with "READY". This fails if
                // the process dies or 30 s pass.
                while (serverLog().isEmpty() || !serverLog().get(0).startsWith("READY")) {
                    if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException("game servers did not start: " + serverLog());
                    }
                    sleep(100);
                }
                // The flag is set only after a successful start, so a failed start is tried again
                // by the next sandbox.
                System.setProperty("gameserver.started", "true");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the sleep may end early.
            Thread.currentThread().interrupt();
        }
    }
}
