/*
 * Tests for the login dialogs PPLogin, PPFirstrunCheckPasswd and PPAdultApprove, each opened as a
 * Robolectric activity. fill types values by view id and clicks a button, shows checks the latest
 * alert message, and ends waits for a finish and checks the result code. The login tests cover
 * success and stored first-run info, validation messages, merge, forgot-password, back, and input
 * kept across recreation. The first-run tests check a stored member's password. The adult tests
 * cover length rules, a retry limit, and server failures.
 */
package com.brareno.ui.dialog.login;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.widget.PPDialogEditItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginDialogsTest extends StandInTest {
    /**
     * Short names for the view ids the tests fill or click, so each fill call reads as id, value
     * pairs.
     */
    static final int E = R.id.login_email_et, P = R.id.login_pwd_et, GO = R.id.login_btn, N = R.id.pp_name,
            S1 = R.id.yba_ssn1, S2 = R.id.yba_ssn2, OK = R.id.pplus_approve_button, PW = R.id.sso_pwd_et, CHK = R.id.sso_check_btn;

    static <T extends PPDialog> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static EditText edit(Activity a, int id) {
        View v = a.findViewById(id);
        // Some ids point at a PPDialogEditItem wrapper and others at a plain EditText; both return
        // the inner EditText.
        return v instanceof PPDialogEditItem ? ((PPDialogEditItem) v).getEdit() : (EditText) v;
    }

    static String text(Activity a, int id) {
        return edit(a, id).getText().toString();
    }

    /** Fills id, value pairs, then clicks button and waits for any request to end. */
    static void fill(PPDialog a, int button, Object... kv) {
        // kv alternates Integer ids with String values; an odd length fails at kv[i + 1], and
        // swapped types fail the casts.
        for (int i = 0; i < kv.length; i += 2) {
            edit(a, (Integer) kv[i]).setText((String) kv[i + 1]);
        }
        a.findViewById(button).performClick();
        // The wait also ends when the dialog finishes, which covers requests that close it.
        await(() -> !a.isLoading() || a.isFinishing());
    }

    static void shows(int msg) {
        assertEquals(str(msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static String str(int id) {
        return PPCore.getInstance().getContext().getString(id);
    }

    static void ends(Activity a, int code) {
        await(a::isFinishing);
        assertEquals(code, shadowOf(a).getResultCode());
    }

    @Test
    public void loginLogsInAndKeepsFirstRunInfo() {
        PPLogin a = open(PPLogin.class);
        fill(a, GO, E, "alice@test", P, "pw1");
        ends(a, RESULT_OK);
        assertTrue(PPCore.getInstance().isLoggedIn());
        assertEquals("Alice", LoginControllerDataStore.getFirstRunInfo().nickname);
        // After init(8), the same successful flow ends with result 22, and the first-run info is
        // checked by email.
        init(8);
        a = open(PPLogin.class);
        fill(a, GO, E, "bob@test", P, "pw2");
        ends(a, 22);
        assertEquals("bob@test", LoginControllerDataStore.getFirstRunInfo().email);
    }

    @Test
    public void loginRejectsBadInput() {
        PPLogin a = open(PPLogin.class);
        fill(a, GO, E, "alice@test", P, "bad");
        shows(R.string.pp_msg_invalid_login);
        assertFalse(a.isFinishing() || PPCore.getInstance().isLoggedIn());
        // fill only changes the fields it names, so the earlier email stays until it is cleared.
        // The four cases are a wrong password, no password, no email, and neither.
        fill(a, GO, P, "");
        shows(R.string.pp_msg_invalid_login_no_passwd);
        // These checks run locally and show their message without leaving the dialog loading.
        assertFalse(a.isLoading());
        fill(a, GO, E, "", P, "pw1");
        shows(R.string.pp_msg_invalid_login_no_email);
        assertFalse(a.isLoading());
        fill(a, GO, P, "");
        shows(R.string.pp_msg_invalid_mform_no_email_and_passwd);
        assertFalse(a.isLoading() || a.isFinishing());
    }

    @Test
    public void loginMergeForgotBackRecreate() {
        PPLogin a = open(PPLogin.class);
        fill(a, GO, E, "carol@test", P, "pw3");
        ends(a, 777);
        // This account leads to a merge: result 777, a result intent with the same email and
        // password that createMemberMergeIntent builds, and the merged app names saved in prefs.
        Intent i = shadowOf(a).getResultIntent(), want = DialogUtil.createMemberMergeIntent("carol@test", "pw3");
        assertEquals(want.getStringExtra("EMAIL"), i.getStringExtra("EMAIL"));
        assertEquals(want.getStringExtra("PASSWORD"), i.getStringExtra("PASSWORD"));
        assertEquals("Old Racer,Puzzle Pop", LoginControllerDataStore.prefs().getString("merged_apps", null));
        a = open(PPLogin.class);
        a.findViewById(R.id.forget_passwd_btn).performClick();
        ends(a, 16);
        a = open(PPLogin.class);
        a.onBackPressed();
        ends(a, RESULT_CANCELED);
        ActivityController<PPLogin> c = Robolectric.buildActivity(PPLogin.class).setup();
        edit(c.get(), E).setText("x@test");
        edit(c.get(), P).setText("pw");
        // The typed email and password survive recreation of the activity.
        a = c.recreate().get();
        assertEquals("x@test", text(a, E));
        assertEquals("pw", text(a, P));
    }

    @Test
    public void firstRunChecksStoredMember() {
        login("bob@test", "pw2");
        // PPFirstrunCheckPasswd needs saved first-run info. It shows the nickname and loads the
        // profile image, which is awaited until its top-left pixel has the expected colour.
        LoginControllerDataStore.saveFirstRunInfo(PPCore.getInstance().getLoginMember());
        init(7);
        PPFirstrunCheckPasswd a = open(PPFirstrunCheckPasswd.class);
        assertEquals("Bob", ((TextView) a.findViewById(R.id.id_tv)).getText().toString());
        View iv = a.findViewById(R.id.profile_iv);
        await(() -> iv.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getBackground()).getBitmap().getPixel(0, 0) == 0xff64b5f6);
        View chk = a.findViewById(CHK);
        // The check button is enabled only once a password has been typed.
        assertFalse(chk.isEnabled());
        edit(a, PW).setText("pw2");
        assertTrue(chk.isEnabled());
        fill(a, CHK);
        ends(a, RESULT_OK);
        assertTrue(PPCore.getInstance().isLoggedIn());
    }

    @Test
    public void firstRunBranches() {
        // Without saved first-run info, the dialog finishes as soon as it opens.
        assertTrue(open(PPFirstrunCheckPasswd.class).isFinishing());
        login("bob@test", "pw2");
        LoginControllerDataStore.saveFirstRunInfo(PPCore.getInstance().getLoginMember());
        PPFirstrunCheckPasswd a = open(PPFirstrunCheckPasswd.class);
        fill(a, CHK, PW, "bad");
        shows(R.string.pp_msg_wrong_password);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.sso_other_accnt_btn).performClick();
        // The other-account button ends with 19. Under app 8, a correct password ends with 22, as
        // in plain login.
        ends(a, 19);
        init(8);
        a = open(PPFirstrunCheckPasswd.class);
        fill(a, CHK, PW, "pw2");
        ends(a, 22);
    }

    PPAdultApprove adult() {
        // App 8 with a logged-in member is the setup in which adult authentication is required.
        init(8);
        login("bob@test", "pw2");
        return open(PPAdultApprove.class);
    }

    @Test
    public void adultApproveVerifies() {
        PPAdultApprove a = adult();
        assertTrue(PPCore.getInstance().isRequireAdultAuth());
        fill(a, OK, N, "Bob Lee", S1, "850505", S2, "1234567");
        ends(a, RESULT_OK);
        assertFalse(PPCore.getInstance().isRequireAdultAuth());
    }

    @Test
    public void adultChecksInputLengths() {
        PPAdultApprove a = adult();
        TextView warn = a.findViewById(R.id.warn_msg);
        // Each case lists name, first SSN part, second SSN part and the expected warning. All are
        // caught locally and shown inline, with no request and no alert dialog.
        Object[][] cases = {{"B", "850505", "1234567", R.string.pp_ssn_name_length_error},
                {"Bob Lee", "850505", "123456", R.string.pp_ssn_full_number_error},
                {"B", "85050", "1234567", R.string.pp_ssn_passwd_name_error}};
        for (Object[] c : cases) {
            fill(a, OK, N, c[0], S1, c[1], S2, c[2]);
            assertEquals(View.VISIBLE, warn.getVisibility());
            assertEquals(str((Integer) c[3]), warn.getText().toString());
            assertFalse(a.isLoading() || a.isFinishing());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.findViewById(R.id.pplus_cancel_button).performClick();
        ends(a, RESULT_CANCELED);
    }

    @Test
    public void adultWrongSsnThenLimit() {
        PPAdultApprove a = adult();
        // Each of two wrong attempts clears both SSN fields, keeps the name and hides the inline
        // warning.
        for (int i = 0; i < 2; i++) {
            fill(a, OK, N, "Bob Lee", S1, "850505", S2, "7654321");
            shows(R.string.pp_msg_ssn_fail);
            assertEquals("Bob Lee|||" + View.GONE, text(a, N) + "|" + text(a, S1) + "|" + text(a, S2) + "|"
                    + a.findViewById(R.id.warn_msg).getVisibility());
        }
        // The third wrong attempt reuses the kept name, shows the limit message, clears all three
        // fields and still leaves the dialog open.
        fill(a, OK, S1, "850505", S2, "7654321");
        shows(R.string.pp_msg_ssn_exceeded);
        assertEquals("||", text(a, N) + "|" + text(a, S1) + "|" + text(a, S2));
        assertFalse(a.isFinishing());
    }

    @Test
    public void adultServerTrouble() {
        PPAdultApprove a = adult();
        // An expired session ends the dialog with 1123899 and records DASHBOARD. After logging in
        // again, a stopped server only shows the network notice and keeps every field.
        server.expireSessions();
        fill(a, OK, N, "Bob Lee", S1, "850505", S2, "1234567");
        ends(a, 1123899);
        assertEquals(PPDelegate.UIType.DASHBOARD, heard.get(heard.size() - 1));
        login("bob@test", "pw2");
        a = open(PPAdultApprove.class);
        server.stop();
        fill(a, OK, N, "Bob Lee", S1, "850505", S2, "1234567");
        shows(R.string.network_fail_notice);
        assertEquals("Bob Lee|850505|1234567", text(a, N) + "|" + text(a, S1) + "|" + text(a, S2));
        assertFalse(a.isFinishing());
    }
}
