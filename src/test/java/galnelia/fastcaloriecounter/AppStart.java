/*
 * Walks the app's real start path under Robolectric and saves what the user sees first. The
 * launcher activity is built and run, and the main looper is polled until that activity starts
 * another one, which then becomes the screen. The decor view of that screen is laid out and drawn
 * off-screen into a bitmap, which is written as a PNG.
 */
package galnelia.fastcaloriecounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The start command (README): plays Android's part. It starts the launcher activity that the
 * manifest names, follows it to the screen it routes to, prints that screen's class and title and
 * writes a PNG of it to target/start-screen.png. It asserts nothing; surefire runs it only when
 * asked by name (-Dtest=AppStart). The stand-in web API (stubs/apiserver) is started first and the
 * client pointed at it, unless fastcaloriecounter.api.baseurl is already set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // When the property is already set, that address is used and no server is started here,
        // leaving api null.
        ApiServer api = System.getProperty(ApiServer.BASE_URL_PROPERTY) == null ? ApiServer.startForApp() : null;
        if (api != null) {
            System.out.println("Web API stand-in: " + api.baseUrl());
        }
        Context context = RuntimeEnvironment.getApplication();
        // Android starts WorkManager through its manifest provider; Robolectric creates no providers.
        WorkManager.initialize(context, new Configuration.Builder().build());
        // The launch intent names the manifest's launcher activity as an explicit component, which
        // activityClass reads.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Up to 100 rounds of idling plus a 100 ms sleep, about ten seconds in all, give
        // background work time to post a start. Only the first started activity is followed, and
        // if none comes the launcher activity stays the screen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                break;
            }
            Thread.sleep(100);
        }
        // A last idle lets the new activity finish its posted work before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getName() + " - title: " + screen.getTitle());

        View root = screen.getWindow().getDecorView();
        // Exact 1080×1920 specs fix the size whatever the emulated display is, and the bitmap uses
        // the same size so the whole view fits. The native graphics mode on the class makes the
        // draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream fails.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; for an intent without one, getComponent() returns null and
        // this line throws NullPointerException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
