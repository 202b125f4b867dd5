/*
 * Test helper that draws a view onto an ARGB bitmap and writes it as a PNG file named after the
 * caller's label.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: saves what a view shows as a PNG under target/screens. */
final class Screens {
    private Screens() {
    }

    static File shot(View view, String name) throws Exception {
        // A view that was never laid out has width 0. It is measured to at most 360 × 640 px and
        // laid out at its measured size so the bitmap is not empty.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is filled with opaque black first, so transparent parts of the view come out
        // black in the PNG.
        bitmap.eraseColor(0xFF000000);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens relative to the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
