// The README's example: it does a game's part under Robolectric (Android is the host here). It starts the
// stand-in API server from stubs/ on stubs/world.json, hands the SDK the game's settings and delegate, logs
// in through PPLogin, opens the friends hub and prints what the screens showed and what the delegate heard.
// It asserts nothing and the test command doesn't run it: mvn -B -q test -Dtest=GameExample
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPMainFriend;
import com.brareno.ui.dialog.login.PPLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Starts StubServer on the JSON text of stubs/world.json, decoded as UTF-8, with 0 as the
        // second argument; its host() supplies the "host:port" that every SDK call is sent to.
        StubServer server = StubServer.start(new String(Files.readAllBytes(Paths.get("stubs/world.json")), "UTF-8"), 0);

        // the game's settings and delegate
        PPConfig config = new PPConfig();
        // Login sends this as app_id. Because 7 is not TAPSONIC_APP_ID (1001), Util.isTabSonic
        // answers false for this game.
        config.appId = 7;
        config.targetServer = server.host();
        // init has to run before any call, because PPCore.send reads config.targetServer. It also
        // drops any session left from an earlier init.
        PPCore.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // The delegate is only stored on PPImpl; this one prints what it hears and nothing more.
        PPImpl.getInstance().setDelegate(new PPDelegate() {
            @Override
            public void onBrareNoDisappear(UIType type) {
                System.out.println("delegate heard: onBrareNoDisappear(" + type + ")");
            }
        });

        // the game opens the login dialog for result; the player types a world member's email and password
        Activity login = Robolectric.buildActivity(PPLogin.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.login_email_et).findViewById(R.id.pp_widget_edit_item_text)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.login_pwd_et).findViewById(R.id.pp_widget_edit_item_text)).setText("alice123");
        login.findViewById(R.id.login_btn).performClick();
        // PPCore.submit does its work on daemon threads and posts each result to the main looper.
        // The loop therefore keeps draining main-looper tasks until the dialog calls finish.
        while (!login.isFinishing()) {
            idle();
        }
        // The result code comes from the Robolectric shadow. getLoginMember is non-null only once
        // a login answer has been stored.
        System.out.println("login result: " + shadowOf(login).getResultCode() + " (RESULT_OK is " + Activity.RESULT_OK
                + "), logged in as " + PPCore.getInstance().getLoginMember().getNickname());

        // then it opens the friends hub
        Activity hub = Robolectric.buildActivity(PPMainFriend.class, new Intent()).setup().get();
        // The hub fills its list after its data arrives, so the loop waits for a non-empty
        // adapter. It never ends if no rows come.
        ListView rows = (ListView) hub.findViewById(R.id.roundedRect);
        while (rows.getAdapter().getCount() == 0) {
            idle();
        }
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row view on each call; only
            // that row's top text is read.
            TextView top = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.pp_profile_dashboard_game_text_top_1);
            System.out.println("hub row " + i + ": " + top.getText());
        }

        // the player leaves the dashboard with Back
        hub.onBackPressed();
        // This is the code the hub set when Back was pressed, read through its shadow.
        System.out.println("hub result: " + shadowOf(hub).getResultCode());
        // Stops StubServer only after every screen is done, since the SDK sends each request to
        // it.
        server.stop();
    }

    /**
     * One polling pass: runs every task queued on the main looper, then sleeps 10 ms so background
     * threads get time to post their results before the next pass.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
