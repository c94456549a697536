package com.dordalix.hbsdrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.dordalix.hbsdrone.utils.AddressSetting;

import standin.drone.StandInDrone;
import standin.server.AccountServer;
import standin.server.FeedbackServer;
import standin.server.RecordServer;
import standin.server.TVServer;
import standin.server.UpdateServer;

/**
 * The start command (not part of the normal suite): runs the app under Robolectric as Android
 * starts it, from the manifest: the Application, then the launcher, or the screen named by
 * -Dscreen (a class name, ".activities.X" for the app's package) with -Dextras="key=value;...".
 * It follows each screen that the shown one opens, writes a PNG of every screen to
 * target/screens/ and prints the texts on it. The stand-in drone and servers listen on 127.0.0.1
 * and the app's addresses point there (hbsdrone.host).
 *
 * mvn -B test -Dtest=StartApp [-Dscreen=...] [-Dextras=...] [-Dqualifiers=w640dp-h360dp-land]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StandInDrone drone;
    /**
     * The servers built in startStandIns attach to this one's server, and closing it in
     * stopStandIns is the only shutdown done for them.
     */
    private static FeedbackServer servers;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The property is set before anything in the test reads it, so the addresses the app
        // builds point at the loopback host.
        System.setProperty("hbsdrone.host", "127.0.0.1");
        drone = new StandInDrone();
        drone.start();
        // The stand-in servers share the one port: the flight-log and firmware server, the TV
        // server, the account server and the app's configuration and update server join the feedback one.
        servers = new FeedbackServer(AddressSetting.SERVER_PORT);
        new RecordServer(servers.server);
        new TVServer(servers.server);
        new AccountServer(servers.server);
        new UpdateServer(servers.server);
    }

    @AfterClass
    public static void stopStandIns() {
        drone.stop();
        servers.close();
    }

    @Test
    public void start() throws Exception {
        // The qualifiers are set before any screen is built so that layouts resolve for that
        // configuration; the default is a portrait 360 by 640 dp screen at mdpi.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp-port-mdpi"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            // This is null when the manifest declares no launcher, and then the loop below does
            // not run.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A leading dot is joined to the package name, so ".activities.X" becomes the package
            // name followed by ".activities.X".
            intent = new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
            for (String pair : System.getProperty("extras", "").split(";")) {
                // Splitting at the first "=" only keeps any later ones in the value, so "url=a=b"
                // gives key "url" and value "a=b". A piece with no "=", such as the single empty
                // piece of an empty -Dextras, is skipped.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    putExtra(intent, kv[0].trim(), kv[1].trim());
                }
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= 8; n++) {
            String name = intent.getComponent().getClassName();
            System.out.println("== Screen " + n + ": " + name);
            Class<? extends Activity> type;
            Activity activity;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            } catch (Throwable e) {
                System.out.println("   did not open: " + e);
                // The chain ends here for a class that cannot be found, that is not an Activity,
                // or that fails during setup.
                break;
            }
            View root = activity.getWindow().getDecorView();
            // A window with no size is skipped, because a bitmap needs a positive width and
            // height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Pictures are numbered by their place in the chain, for example
                // "1-WelcomeActivity.png".
                File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   picture: " + png.getPath());
            }
            printTexts(root, "   ");
            // Only the first activity this screen started is followed.
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component names no class in the app, so it cannot be built here
            // and the chain ends.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   opens outside the app: " + intent);
                intent = null;
            }
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Whole numbers with an optional minus sign become int extras, exactly "true" or "false"
        // become booleans, and anything else stays a string, so "1.5" stays a string.
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view, String indent) {
        // Returning here skips the whole subtree of an invisible or gone view; the indent stays
        // the same at every depth.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
