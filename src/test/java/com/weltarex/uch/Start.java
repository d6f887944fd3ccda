/*
 * Walks the decor view depth-first through printTexts, where hidden subtrees are skipped, and then
 * renders that same view at its laid-out size into an ARGB_8888 bitmap that is compressed to PNG.
 * The pixels come from the class's native graphics mode.
 */
package com.weltarex.uch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (see README): launches the app the way the launcher does, prints the screen it
 * reaches with its texts and draws that screen to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        Activity screen = AppDriver.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size, so the launch must already have
        // measured the window; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone returns before its children are visited, so nothing
        // under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint in brackets, so an empty field with the hint
            // "Mobile" prints "[Mobile]". Any other TextView prints its own text, and an empty one
            // gives "", which the next check drops.
            String shown = text.getText().length() == 0 && text instanceof EditText ? "[" + text.getHint() + "]" : text.getText().toString();
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        // The children are visited in index order, so texts print in layout order and nested
        // groups print before later siblings.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
