/*
 * Runs the launcher activity under Robolectric as a JUnit test started from main, passing the
 * picture path from the first argument to Phone.film. It then prints the visible view tree and
 * saves the decor view to target/screenshot.png.
 */
package com.velsator.clickar.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsator.clickar.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command's host part: starts the stub server, starts the launcher activity under the
 * host with the camera filming the picture given on the command line and the user allowing the
 * permissions, lets the app run, then prints what the screen shows and saves a screenshot in
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("clickar.start.picture", args.length > 0 ? args[0] : "stubs/data/collections/YOUR_COLLECTION_TOKEN/poster1.png");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        StubServer.start();
        Phone.film(System.getProperty("clickar.start.picture"));
        MainActivity activity = Phone.launch(MainActivity.class).get();
        Phone.answerPermissions(activity, true);
        Phone.runUntil(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(root, "  ");
        Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
