/*
 * Tests for the history kept by PPInLinkWebViewActivity, driven by feeding page start and finish
 * events straight to its WebViewClient. click presses a navigation button, checks the address the
 * activity loads, confirms that page, and then checks whether back and forward are enabled. The
 * back key walks back to the first page and then finishes the activity, and the list and close
 * buttons also finish it.
 */
package com.brareno.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PPInLinkWebViewActivityTest extends StandInTest {
    PPInLinkWebViewActivity a;
    WebView w;

    void open() {
        a = Robolectric.buildActivity(PPInLinkWebViewActivity.class, new Intent().putExtra("url", "http://h/A")).setup().get();
        w = a.findViewById(R.id.webView);
    }

    void page(String p) {
        // Reports a page as both started and finished; the tests call this after every load so the
        // activity records the page in its history.
        WebViewClient c = shadowOf(w).getWebViewClient();
        c.onPageStarted(w, "http://h/" + p, null);
        c.onPageFinished(w, "http://h/" + p);
    }

    void click(int id, String loads, boolean back, boolean fwd) {
        a.findViewById(id).performClick();
        assertEquals("http://h/" + loads, shadowOf(w).getLastLoadedUrl());
        page(loads);
        assertEquals(back, a.findViewById(R.id.btnBack).isEnabled());
        assertEquals(fwd, a.findViewById(R.id.btnForward).isEnabled());
    }

    @Test
    public void walksHistoryWithButtons() {
        open();
        assertEquals("http://h/A", shadowOf(w).getLastLoadedUrl());
        page("A");
        assertFalse(a.findViewById(R.id.btnBack).isEnabled());
        // B and C arrive without any button press, like links followed inside the page.
        page("B");
        page("C");
        assertTrue(a.findViewById(R.id.btnBack).isEnabled());
        assertFalse(a.findViewById(R.id.btnForward).isEnabled());
        click(R.id.btnBack, "B", true, true);
        click(R.id.btnBack, "A", false, true);
        click(R.id.btnForward, "B", true, true);
        // Opening D while B is current drops C from the forward history, so forward is disabled
        // and a later forward from B returns to D.
        page("D");
        assertFalse(a.findViewById(R.id.btnForward).isEnabled());
        click(R.id.btnBack, "B", true, true);
        click(R.id.btnForward, "D", true, false);
    }

    @Test
    public void backKeyWalksBackThenFinishesAsListAndClose() {
        open();
        page("A");
        page("B");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("http://h/A", shadowOf(w).getLastLoadedUrl());
        page("A");
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
        // open replaces a and w each time, so each button is tried on a fresh activity.
        for (int id : new int[] {R.id.btnList, R.id.btnClose}) {
            open();
            a.findViewById(id).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
