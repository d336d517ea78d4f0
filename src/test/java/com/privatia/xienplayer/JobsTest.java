/*
 * Drives each user task through the real screens under Robolectric, starting from the screen where
 * a person would start it. Screens are opened with AppTest.open and followed with AppTest.next,
 * and input comes from simulated taps and drags. Results are checked both on the shown rows and in
 * the Realm store through stored, so a change in how channels are saved breaks these tests as
 * surely as a change in the screens. Network work is pointed at the local server from serve, and
 * waitFor keeps idling the main looper until that background work has landed.
 */
package com.privatia.xienplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privatia.xienplayer.DB.playlist;
import com.privatia.xienplayer.DB.pnames;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;


/**
 * One test for each job, from where a person starts it.
 */
public class JobsTest extends AppTest {

    @Test
    public void savedPlaylistsAreListedAndOpen() {
        // Each store call writes one pnames row, and the main screen is expected to list playlists
        // in the order they were saved; News has no channels and is still listed.
        store("Sports", "Goal TV");
        store("News");
        Activity main = open(MainActivity.class, null);
        RecyclerView lists = main.findViewById(R.id.RecyclerLs);
        assertEquals(List.of("Sports", "News"), names(lists));
        // The logo text is the first two letters of the playlist name, here Sp from Sports.
        assertEquals("Sp", ((TextView) row(lists, 0).findViewById(R.id.chainlogo)).getText().toString());
        tap(row(lists, 0));
        // peekNextStartedActivity leaves the intent queued, so next can still take it below;
        // getNextStartedActivity would remove it.
        Intent shown = shadowOf(main).peekNextStartedActivity();
        assertEquals("SHOW", shown.getStringExtra("TAG"));
        Activity channels = next(main, Mychain.class);
        assertEquals("Sports", ((TextView) channels.findViewById(R.id.tbTv)).getText().toString());
        // The opened channel screen shows only the channels whose list name matches the tapped
        // playlist.
        assertEquals(List.of("Goal TV"), names(channels.findViewById(R.id.RecyclerCH)));
    }

    /**
     * Two entries in the plain #EXTINF form; the tests expect the text after the comma as the name
     * and the following line as the URL, whatever its extension.
     */
    static final String M3U = "#EXTM3U\n#EXTINF:-1,Alpha\nhttp://tv/a.m3u8\n#EXTINF:-1,Beta\nhttp://tv/b.ts\n";

    @Test
    public void playlistIsAddedFromItsUrl() throws Exception {
        String address = serve(M3U);
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.fab));
        ((EditText) main.findViewById(R.id.namels)).setText("Mine");
        ((EditText) main.findViewById(R.id.urlls)).setText("http://" + address + "/list.m3u");
        // The user-agent box is ticked before the agent is typed; the test then expects VLC saved
        // on every imported channel.
        tap(main.findViewById(R.id.checkBoxls));
        ((EditText) main.findViewById(R.id.useragentls)).setText("VLC");
        tap(main.findViewById(R.id.setls));
        // Submitting is expected to hide the add_list form before the channel screen opens.
        assertEquals(View.GONE, main.findViewById(R.id.add_list).getVisibility());
        Mychain imported = next(main, Mychain.class);
        // The import finishes off the main thread, so the rows are polled for rather than read at
        // once.
        waitFor(() -> names(imported.findViewById(R.id.RecyclerCH)).size() == 2);
        assertEquals(List.of("Alpha", "Beta"), names(imported.findViewById(R.id.RecyclerCH)));
        assertEquals(List.of("Alpha http://tv/a.m3u8 VLC", "Beta http://tv/b.ts VLC"), stored("Mine"));
        assertEquals("Mine", imported.tbTv.getText().toString());
        // The progress bar is expected to be hidden once the import has finished.
        assertEquals(View.GONE, imported.pBarCh.getVisibility());
        // The form is also expected to save the typed playlist name as a pnames row.
        assertEquals("Mine", realm.where(pnames.class).findFirst().getName());
    }

    @Test
    public void xtreamAccountIsImported() throws Exception {
        // Splitting host:port gives the address and the port for the separate xtream fields.
        String[] address = serve(M3U).split(":");
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.fab));
        // xtram switches the add form over to the add_xtream fields.
        tap(main.findViewById(R.id.xtram));
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_xtream).getVisibility());
        main.listnamext.setText("Box");
        main.server.setText(address[0]);
        main.port.setText(":" + address[1]);
        main.user.setText("me");
        main.pass.setText("pw");
        tap(main.findViewById(R.id.setls_xt));
        Mychain imported = next(main, Mychain.class);
        waitFor(() -> stored("Box").size() == 2);
        // Exactly one request reaches the server, and its path and query carry the typed username
        // and password with type=m3u.
        assertEquals(List.of("/get.php?username=me&password=pw&type=m3u"), asked);
    }

    @Test
    public void swipedPlaylistIsDeletedWithItsChannels() {
        store("Sports", "Goal TV");
        store("News", "Today");
        MainActivity main = open(MainActivity.class, null);
        RecyclerView lists = main.findViewById(R.id.RecyclerLs);
        // A left drag of 250 pixels on the first row is the swipe that deletes a playlist; the
        // test expects this to pass through a Mychain screen that finishes itself.
        drag(row(lists, 0), -250, 0);
        Mychain deleting = next(main, Mychain.class);
        assertEquals(true, deleting.isFinishing());
        // The swiped playlist's channels leave the store while the other playlist's stay, with a
        // null agent because store sets none.
        assertEquals(List.of(), stored("Sports"));
        assertEquals(List.of("Today http://tv/Today null"), stored("News"));
        // The finishing Mychain screen starts MainActivity again, which then lists only the
        // remaining playlist.
        MainActivity again = next(deleting, MainActivity.class);
        assertEquals(List.of("News"), names(again.findViewById(R.id.RecyclerLs)));
    }

    @Test
    public void ownChannelIsAdded() {
        MainActivity main = open(MainActivity.class, null);
        // mchcd opens the own-channels screen; its title reads MyChannels, yet the channel added
        // below is stored under the list name myChain.
        tap(main.findViewById(R.id.mchcd));
        Mychain mine = next(main, Mychain.class);
        assertEquals("MyChannels", mine.tbTv.getText().toString());
        tap(mine.findViewById(R.id.fab));
        // Submitting the empty form is expected to show reqch and give both fields the
        // text_fild_req background.
        tap(mine.findViewById(R.id.setch));
        assertEquals(View.VISIBLE, mine.reqch.getVisibility());
        assertEquals(R.drawable.text_fild_req, background(mine.namech));
        assertEquals(R.drawable.text_fild_req, background(mine.urlch));
        mine.namech.setText("Cam");
        mine.urlch.setText("http://cam/live");
        tap(mine.findViewById(R.id.setch));
        // idle runs what the tap posted to the main looper before the store and the rows are read.
        idle();
        assertEquals(List.of("Cam http://cam/live null"), stored("myChain"));
        assertEquals(List.of("Cam"), names(mine.findViewById(R.id.RecyclerCH)));
    }

    @Test
    public void swipedChannelIsDeleted() {
        store("Sports", "One", "Two");
        Mychain channels = open(Mychain.class, chain("SHOW", "Sports"));
        // Swiping the first row removes that channel from the store and its row from the list
        // while the screen stays open.
        drag(row(channels.findViewById(R.id.RecyclerCH), 0), -250, 0);
        assertEquals(List.of("Two http://tv/Two null"), stored("Sports"));
        assertEquals(List.of("Two"), names(channels.findViewById(R.id.RecyclerCH)));
    }

    @Test
    public void longListGrowsAsItIsScrolled() {
        // 95 channels, ch0 to ch94, too many to be shown in one page.
        store("Big", IntStream.range(0, 95).mapToObj(i -> "ch" + i).toArray(String[]::new));
        Mychain channels = open(Mychain.class, chain("SHOW", "Big"));
        RecyclerView list = channels.findViewById(R.id.RecyclerCH);
        // The expected sizes are 40 rows first, then 30 more, then the 25 left; each upward drag
        // of 3000 pixels scrolls far enough for EndlessRecyclerViewScrollListener to fire once for
        // the current size, and the last drag adds nothing.
        for (int shown : new int[]{40, 70, 95, 95}) {
            assertEquals(shown, names(list).size());
            drag(list, 0, -3000);
        }
    }

    @Test
    public void streamHandedOverOpensThePlayer() {
        // The stream is handed to splash as intent extras; the agent key must be spelled
        // useragnet, as the app reads it.
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), splash.class)
                .putExtra("url", "http://tv/x.m3u8").putExtra("useragnet", "Kodi");
        Activity start = open(splash.class, handed);
        // With a url extra, splash is expected to go straight to play.
        play player = next(start, play.class);
        assertEquals("http://tv/x.m3u8", player.videoSource.uri.toString());
        // The userAgent field of DefaultDataSourceFactory is read to show that the handed agent
        // reached the data source.
        assertEquals("Kodi", ((DefaultDataSourceFactory) player.videoSource.dataSourceFactory).userAgent);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four more seconds pass without splash starting anything else, beyond the 3.5 seconds
        // after which StartTest sees it open MainActivity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void channelPlaysWithItsControls() {
        realm.executeTransaction(r -> r.copyToRealm(List.of(new playlist("TV", "Live", "http://tv/live.m3u8", "VLC"))));
        // UNITY_PALYER and the play preferences are set before the screen opens; the final assert
        // expects unitycont to drop from 2 to 1 once the player is left.
        splash.UNITY_PALYER = 3;
        SharedPreferences plays = RuntimeEnvironment.getApplication().getSharedPreferences("play", 0);
        plays.edit().putBoolean("FirstTimeLaunch", false).putInt("unitycont", 2).commit();
        Mychain channels = open(Mychain.class, chain("SHOW", "TV"));
        tap(row(channels.findViewById(R.id.RecyclerCH), 0));
        play player = next(channels, play.class);
        // An .m3u8 URL is expected to give an HlsMediaSource that carries the channel's stored
        // agent.
        assertEquals("http://tv/live.m3u8", ((HlsMediaSource) player.videoSource).uri.toString());
        assertEquals("VLC", ((DefaultDataSourceFactory) player.videoSource.dataSourceFactory).userAgent);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Within 300 ms the time text is expected to read live for this stream rather than a
        // position and length.
        assertEquals("live", ((TextView) player.findViewById(R.id.txt_Duration)).getText().toString());
        View controls = player.findViewById(R.id.root);
        tap(player.findViewById(R.id.pause));
        assertEquals(false, player.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        // While paused, the controls are still shown after three seconds; once playing, they hide
        // after three seconds, and a tap on the player view shows them again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(player.findViewById(R.id.play));
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());
        tap(player.findViewById(R.id.player));
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(player.findViewById(R.id.backbtn));
        // The back button is expected to stop the player, leaving it in STATE_IDLE.
        assertEquals(ExoPlayer.STATE_IDLE, player.player.getPlaybackState());
        ((TextView) player.findViewById(R.id.txt_Duration)).setText("");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("", ((TextView) player.findViewById(R.id.txt_Duration)).getText().toString());
        assertEquals(true, player.isFinishing());
        // Leaving the player lowered the saved unitycont from 2 to 1.
        assertEquals(1, plays.getInt("unitycont", -1));
    }

    @Test
    public void adRowsStandBetweenTheRows() {
        // With LIST_AD_DELTA at 3, an ad row is expected at row position 3, so four playlists give
        // five rows and adv is shown.
        splash.LIST_AD_DELTA = 3;
        store("A");
        store("B");
        store("C");
        store("D", "One", "Two", "Three", "Four");
        MainActivity main = open(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adv).getVisibility());
        RecyclerView lists = main.findViewById(R.id.RecyclerLs);
        assertEquals(List.of("A", "B", "C", "ad", "D"), names(lists));
        // Swiping the ad row starts no screen, so an ad row cannot be deleted.
        drag(row(lists, 3), -250, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The list is dragged up so that row 4, D, is on screen for the tap.
        drag(lists, 0, -300);
        tap(row(lists, 4));
        Mychain channels = next(main, Mychain.class);
        RecyclerView list = channels.findViewById(R.id.RecyclerCH);
        assertEquals(List.of("One", "Two", "Three", "ad", "Four"), names(list));
        // Swiping Four, row 4 after the ad, leaves three channels, too few for an ad row.
        drag(row(list, 4), -250, 0);
        assertEquals(List.of("One", "Two", "Three"), names(list));
    }

    @Test
    public void changedAppIsReported() throws Exception {
        // REPORT_URL is static, so pointing it at the local server catches the report that splash
        // sends when it starts.
        setapp.REPORT_URL = "http://" + serve("") + "/report";
        open(splash.class, null);
        // The expected query names the app and its package under the keys appname and packeg.
        waitFor(() -> asked.contains("/report?appname=xienplayer&packeg=com.privatia.xienplayer"));
    }
}
