/*
 * Pins the rules that the user tasks rest on, one rule per test: how a playlist is parsed and how
 * a failed import is reported, how the xtream URL is built, how the forms validate, where the
 * adapters place ad rows, what destroyed screens let go of, and how the player picks its source
 * and formats its time. importList and xtreamUrl are shortcuts: the first starts an import
 * directly, the second returns the URL that the xtream form hands on without following the screen.
 */
package com.privatia.xienplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.privatia.xienplayer.DB.playlist;
import com.privatia.xienplayer.DB.pnames;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends AppTest {

    /**
     * Opens Mychain in import mode: TAG ajoute with lsurl starts a download of the list at url,
     * saved under the given name.
     */
    Mychain importList(String name, String url) {
        return open(Mychain.class, chain("ajoute", name).putExtra("lsurl", url));
    }

    @Test
    public void importTakesEachEntryNameAndUrl() throws Exception {
        // The list uses CRLF line ends, attributes before the comma and a #EXTVLCOPT line; only
        // the text after the comma is kept as the name, and the option line is not taken as an
        // entry.
        String address = serve("#EXTM3U\r\n#EXTINF:-1 tvg-name=\"a\" tvg-logo=\"http://h/a.png\",Alpha One\r\nhttp://h/a.ts\r\n"
                + "#EXTVLCOPT:none\r\n#EXTINF:-1,Beta\r\nhttps://h/b.m3u8?x=1\r\n");
        // The URL has no scheme here, yet the import is still expected to load it.
        Mychain imported = importList("L", address + "/list");
        waitFor(() -> stored("L").size() == 2);
        assertEquals(List.of("Alpha One http://h/a.ts null", "Beta https://h/b.m3u8?x=1 null"), stored("L"));
        // On success the progress is expected to stop at 80 and notfy to stay hidden.
        assertEquals(80, imported.pBarCh.getProgress());
        assertEquals(View.GONE, imported.notfy.getVisibility());
    }

    @Test
    public void importSaysWhatWentWrong() throws Exception {
        // A reply with no entries must give the no-playlist message; once the server is stopped,
        // the connection message appears instead.
        String address = serve("no entries here");
        Mychain empty = importList("E", "http://" + address);
        waitFor(() -> empty.notfy.getVisibility() == View.VISIBLE);
        assertEquals("no playlist found in url", empty.notfy.getText().toString());
        server.stop(0);
        Mychain failed = importList("F", "http://" + address);
        waitFor(() -> failed.notfy.getVisibility() == View.VISIBLE);
        assertEquals("connection failed to the url", failed.notfy.getText().toString());
        // A failed connection also hides the progress bar.
        assertEquals(View.GONE, failed.pBarCh.getVisibility());
    }

    /**
     * Fills the xtream form with a fixed server and credentials and returns the lsurl extra of the
     * screen it starts; getNextStartedActivity removes that intent, so each call sees only its
     * own.
     */
    String xtreamUrl(MainActivity main, String name, String port) {
        tap(main.findViewById(R.id.fab));
        tap(main.xtram);
        main.listnamext.setText(name);
        main.server.setText("http://srv");
        main.port.setText(port);
        main.user.setText("u");
        main.pass.setText("p");
        tap(main.addxt);
        return shadowOf(main).getNextStartedActivity().getStringExtra("lsurl");
    }

    @Test
    public void xtreamUrlTakesThePortWhenGiven() {
        MainActivity main = open(MainActivity.class, null);
        // An empty port adds nothing to the host, while 8080 is inserted as :8080 before /get.php.
        assertEquals("http://srv/get.php?username=u&password=p&type=m3u", xtreamUrl(main, "a", ""));
        assertEquals("http://srv:8080/get.php?username=u&password=p&type=m3u", xtreamUrl(main, "b", "8080"));
    }

    @Test
    public void formsRefuseEmptyFieldsAndUsedNames() {
        store("Sports");
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.fab));
        // An empty submit shows field required and marks both fields; filling only the URL gives
        // it back text_fild_shape and leaves the name marked.
        tap(main.addlist);
        assertEquals("field required", main.reqls.getText().toString());
        assertEquals(R.drawable.text_fild_req, background(main.listname));
        assertEquals(R.drawable.text_fild_req, background(main.listurl));
        main.listurl.setText("http://x");
        tap(main.addlist);
        assertEquals(R.drawable.text_fild_req, background(main.listname));
        assertEquals(R.drawable.text_fild_shape, background(main.listurl));
        // Sports was stored above, so reusing that name is refused with name already used.
        main.listname.setText("Sports");
        tap(main.addlist);
        assertEquals("name already used", main.reqls.getText().toString());

        tap(main.xtram);
        // With only the port filled, the xtream form is expected to mark server, user and pass.
        main.port.setText("1");
        tap(main.addxt);
        assertEquals("field required", main.reqxt.getText().toString());
        for (View field : new View[]{main.server, main.user, main.pass}) {
            assertEquals(R.drawable.text_fild_req, background(field));
        }
        main.server.setText("s");
        main.user.setText("u");
        main.pass.setText("p");
        tap(main.addxt);
        // With every other field filled, the empty list name alone is marked and no screen is
        // started.
        assertEquals(R.drawable.text_fild_req, background(main.listnamext));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adRowsComeAfterEachFullGroup() {
        splash.LIST_AD_DELTA = 3;
        // Copies of one empty playlist are enough, because only counts and view types are checked;
        // the adapter is then expected to count this same list, so later additions change
        // getItemCount without a new adapter.
        List<playlist> channels = new ArrayList<>(Collections.nCopies(3, new playlist()));
        chainadapter adapter = new chainadapter(channels);
        // The expected counts put an ad row at each row position that is a positive multiple of
        // LIST_AD_DELTA: 3 channels fill rows 0 to 2 with no ad, and 7 channels take 9 rows with
        // ads at 3 and 6.
        assertEquals(3, adapter.getItemCount());
        channels.addAll(Collections.nCopies(4, new playlist()));
        assertEquals(9, adapter.getItemCount());
        List<Integer> ads = new ArrayList<>();
        for (int position = 0; position < 9; position++) {
            if (adapter.getItemViewType(position) == adapter.ADS_ID) {
                ads.add(position);
            }
        }
        assertEquals(List.of(3, 6), ads);
        // 10 channels take 14 rows with ads at 3, 6, 9 and 12, and plistadapter is expected to
        // count 10 playlists the same way.
        channels.addAll(Collections.nCopies(3, new playlist()));
        assertEquals(14, adapter.getItemCount());
        assertEquals(14, new plistadapter(Collections.nCopies(10, new pnames())).getItemCount());
        // A LIST_AD_DELTA of 0 turns ad rows off: the count equals the channels, and position 3
        // has view type 0.
        splash.LIST_AD_DELTA = 0;
        assertEquals(10, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(3));
    }

    @Test
    public void leftScreensLetGoOfTheStoreAndThePlayer() throws Exception {
        // A destroyed MainActivity must stop following the store: a list saved afterwards leaves
        // plad the same object instead of a rebuilt one.
        ActivityController<MainActivity> lists = Robolectric.buildActivity(MainActivity.class).setup();
        plistadapter shown = lists.get().plad;
        lists.destroy();
        store("New");
        assertSame(shown, lists.get().plad);

        Intent film = new Intent(RuntimeEnvironment.getApplication(), play.class).putExtra("url", "http://tv/film.mp4");
        // Destroying play is expected to release the player, leaving it in STATE_IDLE.
        ActivityController<play> player = Robolectric.buildActivity(play.class, film).setup().destroy();
        assertEquals(ExoPlayer.STATE_IDLE, player.get().player.getPlaybackState());

        String address = serve(JobsTest.M3U);
        // The import screen is destroyed right after create, before its download can finish.
        Robolectric.buildActivity(Mychain.class, chain("ajoute", "L").putExtra("lsurl", address)).create().destroy();
        AtomicBoolean imported = new AtomicBoolean();
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in the order queued, so this marker
        // runs only after any import task queued on it earlier; idle then runs what that task
        // posted to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> imported.set(true));
        waitFor(imported::get);
        idle();
        // Nothing may be stored for L once the destroyed screen's import has run.
        assertEquals(List.of(), stored("L"));
    }

    @Test
    public void playerWithoutAgentPlaysAFileWithTheDefaultAgent() {
        // With no useragnet extra, the player is expected to use XienPlayer/1.0, and a .mp4 URL to
        // give an ExtractorMediaSource instead of HLS.
        Intent film = new Intent(RuntimeEnvironment.getApplication(), play.class).putExtra("url", "http://tv/film.mp4");
        play player = open(play.class, film);
        assertEquals(ExtractorMediaSource.class, player.videoSource.getClass());
        assertEquals("XienPlayer/1.0", ((DefaultDataSourceFactory) player.videoSource.dataSourceFactory).userAgent);
    }

    @Test
    public void playerTimeReadsPositionOverLength() {
        play player = open(play.class, new Intent(RuntimeEnvironment.getApplication(), play.class).putExtra("url", "http://tv/film.mp4"));
        // The player field is swapped for one with fixed times after setup, so the test relies on
        // the 300 ms update reading the field again on each tick.
        player.player = new SimpleExoPlayer() {
            @Override
            public long getDuration() {
                return 3725000;
            }

            @Override
            public long getCurrentPosition() {
                return 65000;
            }
        };
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // 3725000 ms is 1 h 2 min 5 s and 65000 ms is 1 min 5 s, so the text reads
        // hours.minutes.seconds with two digits each, position before length.
        assertEquals("00.01.05/01.02.05", ((TextView) player.findViewById(R.id.txt_Duration)).getText().toString());
    }
}
