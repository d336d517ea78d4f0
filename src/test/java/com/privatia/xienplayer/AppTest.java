package com.privatia.xienplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privatia.xienplayer.DB.playlist;
import com.privatia.xienplayer.DB.pnames;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * What the tests of the jobs share: the app's store, a server on this machine, and a finger.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Realm realm;
    HttpServer server;
    /** The paths and queries that the server was asked for. */
    final List<String> asked = new ArrayList<>();

    /**
     * Static settings outlive a test in the same JVM. Each test starts with no ad rows, no
     * interstitial and both counters at zero.
     */
    @Before
    public void reset() {
        splash.LIST_AD_DELTA = 0;
        splash.interstitial = false;
        splash.UNITY_PALYER = 0;
        play.unitycont = 0;
        realm = Realm.getInstance(new RealmConfiguration.Builder().build());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves this text at every path on this machine; returns "127.0.0.1:port". */
    String serve(String text) throws IOException {
        // Port 0 lets the system pick a free port. The second 0 keeps the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the char count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Saves a playlist and its channels as the app does, each channel's URL "http://tv/" + name. */
    void store(String list, String... channels) {
        realm.executeTransaction(r -> {
            r.createObject(pnames.class).setName(list);
            for (String channel : channels) {
                r.copyToRealm(List.of(new playlist(list, channel, "http://tv/" + channel, null)));
            }
        });
        // Runs main-thread work posted after the write before the test goes on.
        idle();
    }

    /** The stored channels of a list, as "name url useragent". */
    List<String> stored(String list) {
        return realm.where(playlist.class).equalTo("namelist", list).findAll().stream()
                .map(c -> c.getNamechan() + " " + c.getUrl() + " " + c.getUseragent()).collect(Collectors.toList());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the screen and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent chain(String tag, String list) {
        return new Intent(RuntimeEnvironment.getApplication(), Mychain.class).putExtra("TAG", tag).putExtra("listname", list);
    }

    /** Opens the screen that this one started last, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns. When no screen was started it
        // gives null, and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void idle() {
        // Runs the work due on the paused main clock within the next 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before the assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A finger pressed on the middle of the view, moved by dx and dy in ten steps, and lifted. */
    static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Events go to the root view so they pass through the whole tree, including the list's
        // touch listener.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Each step is 20 ms later. A swipe of -250 moves 25 px a step over 200 ms.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static void tap(View view) {
        // A drag of zero length is a tap.
        drag(view, 0, 0);
    }

    static View row(RecyclerView list, int position) {
        // All rows sit inside the list's single child.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    /** The names that the list's rows show, an ad row as "ad". */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.channamelogo);
            // Ad rows have no channamelogo view.
            names.add(name == null ? "ad" : name.getText().toString());
        }
        return names;
    }

    static int background(View view) {
        // The drawable resource the background came from tells a required field from a normal one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
