/*
 * Activity event names; analysisUtils registers Adjust on onResume and onPause through
 * addLinstener.
 */
package tools;

public enum uPlayerEvent {
    onResume,
    segue,
    onActivityResult,
    onPause,
    reset,
    onDestroy
}
