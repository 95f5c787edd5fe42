/*
 * Covers a parent FrameLayout with a full-screen, center-cropped launch image and later removes it
 * on the main thread. show and hide share the two static fields, so hide removes only the overlay
 * from the most recent show.
 */
package tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.R;

public class splashScreen {
    protected static FrameLayout frameLayout,parent;

    /**
     * show in root view
     * @param context :activity
     */
    public static void show(Context context,FrameLayout mParent) {

        // show adds views directly, unlike hide, so callers must already be on the UI thread.
        frameLayout = new FrameLayout(context);
        parent = mParent;
        ImageView imageView = new ImageView(context);

        /* Splash Pic Config */
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.launch);

        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(imageView);
        parent.addView(frameLayout);
    }

    public static void hide() {
        // Does nothing if show was never called or the overlay has already been removed.
        if(frameLayout == null || parent == null) {
            return;
        }

        // Posting to the main looper lets hide be called from any thread, while the view removal
        // still happens on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A second hide may be posted before the first has run; only the first removes.
                if (parent == null) {
                    return;
                }
                parent.removeView(frameLayout);
                // Clearing both fields marks the splash as gone for later hide calls.
                frameLayout = null;
                parent = null;
            }
        });
    }
}
