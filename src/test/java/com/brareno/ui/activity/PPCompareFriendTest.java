/*
 * Drives PPCompareFriend against the server data as the logged-in member. Each test opens the
 * screen for an app and a friend, waits for the scrim to go, and then reads texts, visibility
 * strings and list rows. The tests cover the full comparison for app 7, how the tables, medals and
 * message text change across apps 8, 9, 10 and 1001, and that a failed load opens PPError and a
 * later result reloads.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.activity.PPCompareFriend.getRatioTxt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

public class PPCompareFriendTest extends StandInTest {
    // order of vis(): both tables and right lines, list, medals, placeholders, rank blocks
    static final int[] K = {R.id.leaderboard_table, R.id.leaderboard_table_rightline, R.id.achv_table,
            R.id.achv_table_rightline, R.id.achv_list, R.id.iv_medal_me, R.id.iv_medal_friend, R.id.WithoutDataOfFirst,
            R.id.WithoutDataOfSecond, R.id.myrank_ll, R.id.frindrank_ll};
    ActivityController<PPCompareFriend> c;
    PPCompareFriend a;
    /**
     * T holds pp_rank_titles, the titles that Utility.getRatioTitle picks from.
     */
    String[] T;

    @Before
    public void in() {
        login("alice@test", "pw1");
        T = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pp_rank_titles);
    }

    void start(long app, long friend, String name) {
        c = Robolectric.buildActivity(PPCompareFriend.class, new Intent().putExtra("MEMBER_ID", friend)
                .putExtra("MEMBER_NAME", name).putExtra("APP_ID", app).putExtra("APP_TITLE", "t")).setup();
        a = c.get();
    }

    void open(long app, long friend, String name) {
        start(app, friend, name);
        load();
    }

    void load() {
        await(() -> a.findViewById(R.id.scrim).getVisibility() == View.GONE);
    }

    View d() {
        return a.getWindow().getDecorView();
    }

    static String t(View r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    String t(int id) {
        return t(d(), id);
    }

    /**
     * Produces one letter per id, V for visible and G for anything else, so invisible also reads
     * as G.
     */
    static String vis(View r, int... ids) {
        String s = "";
        for (int id : ids) s += r.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        return s;
    }

    String vis() {
        return vis(d(), K);
    }

    ListView l() {
        return a.findViewById(R.id.achv_list);
    }

    String row(int i) {
        View r = l().getAdapter().getView(i, null, l());
        // A row reads as name|description or -|points|checks, where the checks are f_chk_iv then
        // s_chk_iv.
        return t(r, R.id.achv_name_tv) + "|" + (vis(r, R.id.achv_desc_tv).equals("V") ? t(r, R.id.achv_desc_tv) : "-")
                + "|" + t(r, R.id.point_tv) + "|" + vis(r, R.id.f_chk_iv, R.id.s_chk_iv);
    }

    Intent send() {
        a.findViewById(R.id.btn_send_msg).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void comparesWithFriend() {
        open(7, 2, "Bob");
        assertEquals("Bob", t(R.id.pp_title));
        assertEquals("Alice|Bob|Overall|Message Bob", t(R.id.tv_member_nickname_me) + "|"
                + t(R.id.tv_member_nickname_friend) + "|" + t(R.id.tv_proile_header) + "|" + t(R.id.btn_send_msg));
        // getRatioTxt shows the rounded-up percent, and nothing for rank 0.
        assertEquals("20%|50%|", getRatioTxt(2, 10) + "|" + getRatioTxt(5, 10) + "|" + getRatioTxt(0, 10));
        // Ranks 2 and 5 of 10: 2 rounds to 20, inside the 30 band, giving T[2]; 5 rounds to 50,
        // inside the 60 band, giving T[3].
        assertEquals("#2 20 " + T[2] + " #5 50 " + T[3] + " of 10", String.join(" ", t(R.id.tv_ranking_me),
                t(R.id.tv_rank_me), t(R.id.tv_rank_target_me), t(R.id.tv_ranking_friend), t(R.id.tv_rank_friend),
                t(R.id.tv_rank_target_friend), t(R.id.tv_total)));
        assertEquals("2 30 pts 2 40 pts of 3 60 pts", String.join(" ", t(R.id.tv_achv_count_me),
                t(R.id.tv_achv_point_me), t(R.id.tv_achv_count_friend), t(R.id.tv_achv_point_friend),
                t(R.id.tv_achv_total_count), t(R.id.tv_achv_total_point)));
        // Both tables, the list and only my medal show, and both no-data placeholders hide.
        assertEquals("VVVVVVGGGVV", vis());
        assertEquals("First Lap|Finish a race|10 pts|VV", row(1));
        assertEquals("Speed Demon|Reach top speed|20 pts|VG", row(2));
        assertEquals("Collector|-|30 pts|GV", row(3));
        View r = l().getAdapter().getView(3, null, l());
        // Reusing the row 3 view, whose description was hidden, for row 1 must show the
        // description again.
        assertEquals("V", vis(l().getAdapter().getView(1, r, l()), R.id.achv_desc_tv));
        Intent i = send();
        assertEquals(PPMessageList.class.getName(), i.getComponent().getClassName());
        assertEquals("2 Bob 7", i.getLongExtra("MEMBER_ID", 0) + " " + i.getStringExtra("MEMBER_NAME") + " "
                + i.getLongExtra("APP_ID", 0));
        assertEquals("My rank: " + T[2] + " 20%. Yours: " + T[3] + " 50%. I'm ahead of you!", i.getStringExtra("ETC"));
        // After a result of 1123888, and again after a pause and resume, the data reloads without
        // adding rows.
        shadowOf(a).receiveResult(i, 1123888, null);
        load();
        c.pause().resume();
        load();
        assertEquals(4, l().getAdapter().getCount());
    }

    @Test
    public void tablesMedalsAndMessageFollowTheApp() {
        open(8, 4, "Dave");
        // Only the friend ranks here, so his medal, the first no-data placeholder and the friend
        // rank block show; the achievement tables and the list hide.
        assertEquals("VVGGGGVVGGV", vis());
        // #1 of 1 is 100 percent, past the 60 band, so it gets T[4].
        assertEquals("#1 100 " + T[4] + " of 1 High Rollers", String.join(" ", t(R.id.tv_ranking_friend),
                t(R.id.tv_rank_friend), t(R.id.tv_rank_target_friend), t(R.id.tv_total), t(R.id.tv_proile_header)));
        // An unranked side gets T[0] and an empty percent.
        assertEquals("My rank: " + T[0] + " . Yours: " + T[4] + " 100%. You're ahead of me!", send().getStringExtra("ETC"));
        open(8, 2, "Bob");
        assertEquals("VVGGGGGVVGG", vis());
        assertEquals("My rank: " + T[0] + " . Yours: " + T[0] + " . We're even!", send().getStringExtra("ETC"));
        open(9, 2, "Bob");
        // The leaderboard tables hide while the achievement tables and list show, and the friend's
        // medal follows his one achievement.
        assertEquals("GGVVVGVGGVV", vis());
        assertEquals("0 0 pts 1 15 pts of 1 15 pts Leaderboard", String.join(" ", t(R.id.tv_achv_count_me),
                t(R.id.tv_achv_point_me), t(R.id.tv_achv_count_friend), t(R.id.tv_achv_point_friend),
                t(R.id.tv_achv_total_count), t(R.id.tv_achv_total_point), t(R.id.tv_proile_header)));
        assertEquals("Wordsmith|-|15 pts|GV", row(1));
        // The message compares achievement counts here instead of ranks.
        assertEquals("I've done 0 achievements, you've done 1. You're ahead of me!", send().getStringExtra("ETC"));
        open(10, 2, "Bob");
        // App 10 shows neither tables nor medals, only the rank blocks, and the message says the
        // two are even.
        assertEquals("GGGGGGGGGVV", vis());
        assertEquals("We're even!", send().getStringExtra("ETC"));
        open(1001, 2, "Bob");
        // For app 1001 the header stays hidden, but its text is still Leaderboard.
        assertEquals("G Leaderboard", vis(d(), R.id.tv_proile_header) + " " + t(R.id.tv_proile_header));
    }

    @Test
    public void failingCallOpensErrorAndRetryReloads() throws Exception {
        int port = server.port();
        // Stopping the server first makes the screen's load fail to connect.
        server.stop();
        start(7, 2, "Bob");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent e = shadowOf(a).getNextStartedActivity();
        assertEquals(PPError.class.getName(), e.getComponent().getClassName());
        assertEquals(ConnectException.class.getName(), e.getStringExtra("ERROR_TYPE"));
        // The server comes back on its old port, and PPCore is set up and logged in again before
        // the error screen's result arrives.
        server = StubServer.start(new String(Files.readAllBytes(Paths.get("src/test/resources/world.json")), "UTF-8"), port);
        init(7);
        login("alice@test", "pw1");
        // Pausing before receiveResult and resuming after it follows Android's order, in which a
        // result is delivered before onResume.
        c.pause();
        shadowOf(a).receiveResult(e, 1123888, null);
        c.resume();
        await(() -> t(R.id.tv_member_nickname_friend).equals("Bob"));
        assertEquals(4, l().getAdapter().getCount());
    }
}
