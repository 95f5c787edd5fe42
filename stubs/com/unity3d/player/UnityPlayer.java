// Stand-in for the Unity engine's view: the real one renders the game, this one is an empty
// FrameLayout that the activity shows.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }
}
