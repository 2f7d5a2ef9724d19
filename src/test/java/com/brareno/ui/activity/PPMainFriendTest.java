/*
 * Tests for PPMainFriend, a three-row hub whose rows open the friend, request and message screens
 * with request code 1123777. Its counts reload whenever a child returns. Other tests cover several
 * paths: a stopped server that leads to PPError and recovery through that screen's result, an
 * expired session that ends the hub, the home and exit menu items, back presses, and a media
 * broadcast receiver that resets the external cache root while the activity is alive. hub keeps
 * the controller in c so the last test can destroy the activity.
 */
package com.brareno.ui.activity;

import static android.app.Activity.RESULT_OK;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brareno.core.internal.util.Cache;
import com.brareno.ui.PPDelegate.UIType;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import stubs.StubServer;

public class PPMainFriendTest extends StandInTest {
    ActivityController<PPMainFriend> c;

    PPMainFriend hub() {
        c = Robolectric.buildActivity(PPMainFriend.class).setup();
        return c.get();
    }

    static String rows(PPMainFriend a) {
        // Waits until all three rows are present before reading them, because the counts arrive
        // after a load.
        await(() -> a.adapter.getCount() == 3);
        String s = "";
        for (int i = 0; i < 3; i++) s += a.adapter.getItem(i).getTopString() + ";";
        return s;
    }

    static Intent tap(PPMainFriend a, int row) {
        a.listView.performItemClick(null, row, 0);
        return next(a);
    }

    static Intent next(PPMainFriend a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void hubShowsCountsOpensChildrenAndReloadsOnReturn() {
        login("alice@test", "pw1");
        PPMainFriend a = hub();
        // The request and message rows show counts in brackets; the friends row never does.
        assertEquals("Friends;Friend requests (2);Messages (3);", rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.scrim).getVisibility());
        Class<?>[] kids = {PPFriendsFriends.class, PPFriendRequested.class, PPMessageMain.class};
        for (int i = 0; i < 3; i++) {
            a.listView.performItemClick(null, i, 0);
            // peekNextStartedActivityForResult leaves the intent queued, and
            // getNextStartedActivity then consumes it, so each click is checked against its own
            // screen.
            assertEquals(1123777, shadowOf(a).peekNextStartedActivityForResult().requestCode);
            assertEquals(kids[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        Intent child = tap(a, 2);
        // Clearing first means rows(a) below can only pass after a fresh load caused by the
        // child's result.
        a.adapter.clear();
        shadowOf(a).receiveResult(child, RESULT_OK, null);
        rows(a);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.brareno.bc.badge.update".equals(i.getAction())));
    }

    @Test
    public void serverDownRecoversAndExpiredSessionExits() throws Exception {
        login("dave@test", "pw4");
        server.stop();
        PPMainFriend a = hub();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent e = next(a);
        assertEquals(PPError.class.getName(), e.getComponent().getClassName());
        assertEquals("java.net.ConnectException", e.getStringExtra("ERROR_TYPE"));
        PPError err = Robolectric.buildActivity(PPError.class, e).setup().get();
        err.findViewById(R.id.btn_check_Servers).performClick();
        // Restarts the server on the same port with the fixture data so the hub's next load can
        // succeed.
        server = StubServer.start(new String(Files.readAllBytes(Paths.get("src/test/resources/world.json")), "UTF-8"),
                server.port());
        init(7); // a restarted stand-in has no sessions
        login("dave@test", "pw4");
        // Passing PPError's own result code back makes the hub load again; this account's rows
        // have no counts.
        shadowOf(a).receiveResult(e, shadowOf(err).getResultCode(), null);
        assertEquals("Friends;Friend requests;Messages;", rows(a));

        server.expireSessions();
        // With sessions expired, the reload after a child returns fails, and the hub finishes with
        // 1123899 and records DASHBOARD.
        shadowOf(a).receiveResult(tap(a, 0), RESULT_OK, null);
        await(a::isFinishing);
        assertEquals(1123899, shadowOf(a).getResultCode());
        assertEquals(Collections.singletonList(UIType.DASHBOARD), heard);
    }

    @Test
    public void menuHomeExitBackAndExitFromAbove() {
        login("alice@test", "pw1");
        PPMainFriend a = hub();
        // Menu item 1 starts BrareNoMain with CLEAR_TOP on the Game tab and finishes without
        // recording a UI type.
        shadowOf(a).clickMenuItem(1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BrareNoMain.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(BrareNoMain.TabId.Game, i.getSerializableExtra("DASHBOARD_TAPID"));
        assertTrue(a.isFinishing());
        assertTrue(heard.isEmpty());

        a = hub();
        // Menu item 2 and the back key both exit with 1123899, and each records DASHBOARD.
        shadowOf(a).clickMenuItem(2);
        assertTrue(a.isFinishing());
        assertEquals(1123899, shadowOf(a).getResultCode());

        a = hub();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(1123899, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList(UIType.DASHBOARD, UIType.DASHBOARD), heard);

        a = hub();
        rows(a);
        // A child that returns 1123899 makes the hub finish too, so the exit passes upward.
        shadowOf(a).receiveResult(tap(a, 1), 1123899, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void mediaBroadcastResetsCacheRoot() {
        hub();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Cache.getExtStoreRoot();
        assertNotNull(root);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The root is cached: changing the storage state alone leaves the same File in place.
        assertSame(root, Cache.getExtStoreRoot());
        // An eject broadcast clears the cached root, and a later mounted broadcast replaces it
        // with a new instance.
        media(ACTION_MEDIA_EJECT);
        assertNull(Cache.getExtStoreRoot());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Cache.getExtStoreRoot();
        media(ACTION_MEDIA_MOUNTED);
        assertNotSame(root, Cache.getExtStoreRoot());
        root = Cache.getExtStoreRoot();
        // After destroy, the broadcast no longer changes the root.
        c.pause().stop().destroy();
        media(ACTION_MEDIA_UNMOUNTED);
        assertSame(root, Cache.getExtStoreRoot());
    }

    static void media(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("file:///sdcard")));
        // Idling the main looper delivers the broadcast before the caller checks the cache.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
