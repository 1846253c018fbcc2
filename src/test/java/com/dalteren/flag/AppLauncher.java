/*
 * Follows activity starts from the manifest's launcher entry, building each activity from the
 * intent the previous one started and idling two seconds after each one. The chain ends when an
 * activity starts nothing. The last activity is read as the browser screen: its tab counter,
 * address and shortcut grid are printed with the rows of HomeDatabase, and its decor view is drawn
 * into a bitmap for the PNG.
 */
package com.dalteren.flag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalteren.flag.home.HomeDatabase;
import com.dalteren.flag.home.HomeItem;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part of launching the app as Android does (the manifest's launcher
 * activity, then each activity it starts), prints what the browser screen shows and saves a
 * picture of it to target/screen.png. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager picks the class Android would start first for this
        // package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            // Each named class is loaded by reflection, and asSubclass throws ClassCastException
            // if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets delayed main-looper work run, so a start posted on a timer within two seconds
            // is caught.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }

        System.out.println("Tab count: " + ((TextView) activity.findViewById(R.id.tabMenu)).getText());
        System.out.println("Address: \"" + ((TextView) activity.findViewById(R.id.main_inputbox_input)).getText() + "\"");
        RecyclerView grid = activity.findViewById(R.id.rvNumbers);
        System.out.println("Shortcut grid: " + (grid.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", " + grid.getAdapter().getItemCount() + " shortcuts");
        for (HomeItem item : new HomeDatabase(activity).getAllItems()) {
            System.out.println("  " + item.getTitle() + " -> " + item.getUrl());
        }

        View decor = activity.getWindow().getDecorView();
        // Under the xhdpi qualifier one dp is two pixels, so a decor view filling the 360 dp wide
        // screen gives a 720 px wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening fails with
        // FileNotFoundException if target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
