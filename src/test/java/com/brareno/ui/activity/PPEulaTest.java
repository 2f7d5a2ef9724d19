/*
 * Tests for PPEula, which shows a terms page from an EulaLinkItem extra. The title comes from the
 * item's string resource and the page address from the test server's host. The confirm button, the
 * positive button of a load-failure dialog, and a missing item all end the activity.
 */
package com.brareno.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;
import com.brareno.ui.internal.EulaLinkItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PPEulaTest extends StandInTest {
    PPEula open() {
        return Robolectric.buildActivity(PPEula.class, new Intent().putExtra(PPEula.EXTRA_EULA_ITEM,
                new EulaLinkItem(R.string.pp_terms_title, R.string.pp_terms_url))).setup().get();
    }

    @Test
    public void showsTermsOfConfiguredServer() {
        PPEula a = open();
        assertEquals("Terms of service", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        WebView w = a.findViewById(R.id.web_view);
        // The expected address is built from server.host(), so the loaded page follows the
        // configured server.
        assertEquals("http://" + server.host() + "/terms", shadowOf(w).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.pp_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageErrorShowsDialogThatGoesBack() {
        PPEula a = open();
        WebView w = a.findViewById(R.id.web_view);
        // Calls the web view client directly with error code -2 for the last loaded address, as a
        // failed load would.
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "down", shadowOf(w).getLastLoadedUrl());
        assertEquals(View.GONE, w.getVisibility());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.pp_dlg_failed_load_eula), shadowOf(d).getMessage().toString());
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish is awaited rather than asserted at once, because it can happen after the
        // click returns.
        await(a::isFinishing);
    }

    @Test
    public void finishesWithoutItem() {
        assertTrue(Robolectric.buildActivity(PPEula.class).setup().get().isFinishing());
    }
}
