/*
 * Hosts the engine view and turns the activity's resume, pause, activity-result and destroy
 * callbacks into uPlayerEvent values for listeners registered per event. onCreate must run first:
 * it records the package name in sdkData, builds mUnityPlayer, makes it the content view and shows
 * the splash over it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import tools.handleInterface;
import tools.sdkData;
import tools.splashScreen;
import tools.uPlayerEvent;

/**
 * The activity Android starts: shows the engine's view with the splash over it and hands its
 * lifecycle events to the listeners added with addLinstener.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /**
     * EnumMap keyed by event; each list is created on first addLinstener for that event, so an
     * event with no listeners has no entry and dispatch skips it.
     */
    private final Map<uPlayerEvent, List<handleInterface<uPlayerEvent>>> listeners = new EnumMap<>(uPlayerEvent.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkData.packageName = getPackageName();
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        splashScreen.show(this, mUnityPlayer);
    }

    public void addLinstener(uPlayerEvent event, handleInterface<uPlayerEvent> listener) {
        // Duplicates are kept: a listener added twice is called twice, in the order of
        // registration.
        listeners.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
    }

    private void dispatch(uPlayerEvent event) {
        List<handleInterface<uPlayerEvent>> list = listeners.get(event);
        if (list != null) {
            for (handleInterface<uPlayerEvent> listener : list) {
                listener.onRead(event);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatch(uPlayerEvent.onResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatch(uPlayerEvent.onPause);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data are not passed on; listeners only learn that some
        // result arrived.
        dispatch(uPlayerEvent.onActivityResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatch(uPlayerEvent.onDestroy);
    }
}
