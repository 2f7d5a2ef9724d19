/*
 * Tests for PPLeaderBoardList, which loads the leaderboard menus of an app and lists them. A tap
 * on a leaf menu opens PPLeaderBoard, and a tap on a menu with children opens another list. open
 * waits for the load and checks the row count. rows joins the title and each row's text into one
 * string and adds * when a row's default image is visible. tap clicks a row and returns the intent
 * that was started. The white-label test also stops the server to force a failed load that starts
 * PPError.
 */
package com.brareno.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.core.model.LeaderboardMenu;
import com.brareno.ui.PPDelegate.UIType;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class PPLeaderBoardListTest extends StandInTest {
    static PPLeaderBoardList open(Intent i, int rows) {
        PPLeaderBoardList a = Robolectric.buildActivity(PPLeaderBoardList.class, i).setup().get();
        // the load ends with the scrim hidden or the error screen started (tap takes each row's start)
        await(() -> a.findViewById(R.id.scrim).getVisibility() == View.GONE || shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(rows, a.adapter.getCount());
        return a;
    }

    static PPLeaderBoardList top(long app, boolean wl, int rows) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PPLeaderBoardList.class)
                .putExtra("APP_ID", app).putExtra("WHITELABEL", wl), rows);
    }

    static String rows(PPLeaderBoardList a) {
        String s = "" + ((TextView) a.findViewById(R.id.pp_title)).getText();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            View v = a.adapter.getView(i, null, a.lv);
            // Every row must reuse the very drawable held in a.icon.
            assertSame(a.icon, ((ImageView) v.findViewById(R.id.pp_profile_dashboard_game_img)).getBackground());
            s += ";" + a.adapter.getItem(i).getTopString()
                    + (v.findViewById(R.id.image_default).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return s;
    }

    static Intent tap(PPLeaderBoardList a, int row) {
        // getNextStartedActivityForResult consumes the queued intent, so each tap reads only the
        // screen it started.
        a.lv.performItemClick(null, row, 0);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listsMenusAndOpensLeafOrChildren() {
        login("alice@test", "pw1");
        PPLeaderBoardList a = top(7, false, 3);
        assertEquals("Leaderboard;Overall*;Weekly;Seasons", rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        Intent i = tap(a, 0);
        // Handing result 1123888 back makes the list load again; after the scrim hides, the same
        // three rows are present.
        shadowOf(a).receiveResult(i, 1123888, null);
        await(() -> a.findViewById(R.id.scrim).getVisibility() == View.GONE);
        assertEquals(3, a.adapter.getCount());
        assertEquals(PPLeaderBoard.class.getName(), i.getComponent().getClassName());
        assertEquals(7, i.getLongExtra("APP_ID", 0));
        assertEquals(70, ((LeaderboardMenu) i.getSerializableExtra("BOARD")).getMenuId());
        assertFalse(i.getBooleanExtra("WHITELABEL", true));
        i = tap(a, 1);
        // getBooleanExtra defaults to true here, so this passes only if both white-label extras
        // are present and false.
        assertFalse(i.getBooleanExtra("WHITELABEL", true) || i.getBooleanExtra("WHITELABEL_TOP", true));
        assertEquals("Weekly;Week 1;Week 2", rows(open(i, 2)));
        // Row 2 opens a list whose load yields no rows, so the no-data text is shown.
        assertEquals(View.VISIBLE, open(tap(a, 2), 0).findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void tapsonicHasNoDefaultMarker() {
        init(1001);
        login("alice@test", "pw1");
        // With app 1001, the single row carries no * marker.
        assertEquals("Leaderboard;All Time", rows(top(1001, false, 1)));
    }

    @Test
    public void whiteLabelBackAndErrorTellDelegate() {
        login("alice@test", "pw1");
        PPLeaderBoardList a = top(7, true, 3);
        PPLeaderBoardList child = open(tap(a, 1), 2);
        child.onBackPressed();
        // The child list's back press finishes it without recording anything; only the white-label
        // top list records LEADERBOARD.
        assertTrue(child.isFinishing() && heard.isEmpty());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNotEquals(1123899, shadowOf(a).getResultCode());
        assertEquals(Collections.singletonList(UIType.LEADERBOARD), heard);

        server.stop();
        // With the server stopped, the load fails and the list starts PPError with the white-label
        // flag and LEADERBOARD instead of showing rows.
        PPLeaderBoardList b = top(7, true, 0);
        Intent e = shadowOf(b).getNextStartedActivity();
        assertTrue(e.getBooleanExtra("WHITELABEL", false));
        assertEquals(UIType.LEADERBOARD, e.getSerializableExtra("UI_TYPE"));
        PPError err = Robolectric.buildActivity(PPError.class, e).setup().get();
        err.onBackPressed();
        assertEquals(1123899, shadowOf(err).getResultCode());
        assertEquals(Arrays.asList(UIType.LEADERBOARD, UIType.LEADERBOARD), heard);
    }
}
