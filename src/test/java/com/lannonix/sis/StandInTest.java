/*
 * Gives the screen tests a fresh local server for each test, on the port from SISCore.site_root,
 * so the app's URL and the server agree. The server's recorded requests are exposed to subclasses.
 * It also supplies helpers to sign in through the launcher, open a menu screen, and read
 * RecyclerView rows. Replies arrive through background work posted to the main looper, so tests
 * use waitFor instead of asserting at once.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonix.sis.core.SISCore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.SisServer;

/** Runs each test against a fresh stand-in server on the port that the setting sis.server names. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected SisServer server;

    @Before
    public void startServer() throws Exception {
        // The data folder is resolved against the working directory, so tests must run from the
        // project root.
        server = new SisServer(URI.create(SISCore.site_root).getPort(), Paths.get("stubs"));
        // SISCore state outlives its instances, so signing out here stops one test's session from
        // leaking into the next.
        new SISCore().setLogout();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is checked before each idle. A condition that never holds fails after ten
        // seconds instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks that background requests posted to the main looper. The
            // sleep lets those background threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The row at position of the list, laid out on a phone-sized screen. */
    protected static View row(Activity screen, int list, int position) {
        return row(screen.getWindow().getDecorView(), list, position);
    }

    protected static View row(View root, int list, int position) {
        RecyclerView recyclerView = root.findViewById(list);
        // RecyclerView creates holders only after measure and layout. Rows outside the 480 by 4000
        // area are not laid out, so findViewHolderForAdapterPosition gives null for them and this
        // line throws.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(Activity screen, int list) {
        return rows(screen.getWindow().getDecorView(), list);
    }

    protected static int rows(View root, int list) {
        // A missing list or adapter counts as 0 rows, so callers can check screens that never
        // filled their list.
        RecyclerView recyclerView = root == null ? null : root.findViewById(list);
        if (recyclerView == null) return 0;
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the launcher, which sends a signed-out student to sign in, and signs in there. */
    protected LoginActivity signIn(String uname, String pw) {
        // With no session, the launcher starts LoginActivity. That started intent is used so the
        // login screen gets what the launcher passed it.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText(uname);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(pw);
        // Sign-in finishes in the background, so callers wait on isFinishing or a toast after this
        // returns.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in as kamal and opens the screen that the menu's button starts. */
    protected <T extends Activity> T openFromMenu(int button, Class<T> screen) throws InterruptedException {
        LoginActivity login = signIn("kamal", "kamal123");
        waitFor(login::isFinishing);
        // A successful login starts MainActivity, and the menu is built from that intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
