/*
 * Robolectric tests for the PPError activity. open builds each screen from an intent that carries
 * an error type name, a white-label flag and a UI type chosen by that flag. The tests check three
 * things: which error types swap the reset button for the server-check button, that the member's
 * name shows only after login, and that server-check and back both finish the activity with fixed
 * result codes.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.PPDelegate.UIType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.brareno.core.exception.TimeoutException;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;
import java.net.ConnectException;
import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PPErrorTest extends StandInTest {
    PPError open(String type, boolean wl) {
        // Passing true selects ACHIEVEMENT and false selects DASHBOARD, so the last test can tell
        // which launch recorded each UI type.
        return Robolectric.buildActivity(PPError.class, new Intent().putExtra("ERROR_TYPE", type)
                .putExtra("WHITELABEL", wl).putExtra("UI_TYPE", wl ? ACHIEVEMENT : DASHBOARD)).setup().get();
    }

    String name(PPError a) {
        return ((TextView) a.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void connectErrorOffersServerCheck() {
        login("alice@test", "pw1");
        PPError a = open(ConnectException.class.getName(), false);
        assertEquals("Alice", name(a));
        assertFalse(a.findViewById(R.id.btn_reset).isShown());
        a.findViewById(R.id.btn_check_Servers).performClick();
        assertEquals(1123888, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyNetworkTypesSwapResetForServerCheck() {
        for (String t : asList(TimeoutException.class.getName(), HttpHostConnectException.class.getName(), PPError.ERROR_TYPE_UNKNOWN)) {
            PPError a = open(t, false);
            // A reference comparison is enough because t is the same constant object taken from
            // the list.
            boolean net = t != PPError.ERROR_TYPE_UNKNOWN;
            assertEquals(t, net, a.findViewById(R.id.btn_check_Servers).isShown());
            assertEquals(t, !net, a.findViewById(R.id.btn_reset).isShown());
            // This test never logs in, so the name view stays empty for every type.
            assertEquals("", name(a));
        }
    }

    @Test
    public void backLeavesByWhiteLabelOrToGame() {
        PPError a = open("x", true);
        a.findViewById(R.id.ibtn_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1123899, shadowOf(a).getResultCode());
        a = open("x", false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(1123899, shadowOf(a).getResultCode());
        // Both exits record their UI type in launch order: the white-label back button first, then
        // the plain back press.
        assertEquals(asList(ACHIEVEMENT, DASHBOARD), heard);
    }
}
