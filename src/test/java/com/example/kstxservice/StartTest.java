/*
 * Starts the main screen against the test backend and waits until the video grid has items and the
 * registration count text is filled. It then walks the visible view tree to print every non-empty
 * text and draws the decor view into a PNG under target. The test passes only if one printed text
 * contains the expected video title, so the check rests on the same walk that is printed.
 */
package com.example.kstxservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.kstxservice.ui.MainActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: opens MainActivity against the backend stand-in, prints the texts the screen shows
 * and leaves a picture of it in target/start.png (the README's start command runs this).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1300dp")
public class StartTest extends AppTest {

    /**
     * Depth-first walk that appends the text of each visible TextView, one per line, in tree
     * order. A view that is not VISIBLE returns before its children are visited, so a hidden group
     * drops its whole subtree.
     */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void openTheApp() throws Exception {
        final MainActivity a = start(MainActivity.class, null);
        final GridView videos = (GridView) a.findViewById(R.id.video_gv);
        // Both conditions are waited on because the grid and the count are filled separately;
        // drawing before either is ready would leave it out of both the picture and the printed
        // text.
        waitFor(() -> videos.getCount() > 0 && ((TextView) a.findViewById(R.id.register_num_tv)).getText().length() > 0);
        assertTrue(a.home.isChecked());

        View screen = a.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(screen, shown);
        System.out.println("The screen shows:\n" + shown);
        // The bitmap takes the decor view's laid-out size, which the 400 by 1300 dp qualifier
        // makes tall enough to hold the feed in one picture.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // try-with-resources closes the stream even when compress throws; opening it fails if the
        // target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shown.toString().contains("老街的记忆"));
    }
}
