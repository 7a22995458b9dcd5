/*
 * Runs the launcher screen against the stub server at a fixed 720 by 1280 window size, prints
 * every visible text and saves the rendered window as a PNG. The server is started first and
 * stopped in a finally block, so a failing layout, draw or file write still ends its process.
 */
package us.zenmelia.ketistudent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import us.zenmelia.ketistudent.activity.LandingActivity;

/**
 * The README's start command: the server stand-in, then the launcher screen in Robolectric; prints
 * the texts it shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            // setup() drives the activity through create, start and resume, so the whole view tree
            // exists before it is measured.
            Activity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // EXACTLY specs force the root to 720 by 1280 whatever its children ask for, and
            // layout then puts it at the origin with the same size, so it fills the bitmap created
            // below exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory already exists because StubServer.start created it, and the PNG
            // format is lossless, so the quality value 100 does not change the output.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/start.png");
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is INVISIBLE or GONE stops the walk
     * for its whole subtree. A TextView, which includes buttons and edit fields, prints its hint
     * when its text is empty, and prints "null" when the hint is missing too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println(shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
