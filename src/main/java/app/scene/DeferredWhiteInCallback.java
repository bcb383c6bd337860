/*
 * Adapts a TransitionCallback to Runnable so the white-in callback can be posted. Each run call
 * forwards straight to that callback, with nothing before or after.
 */
package app.scene;

import app.platform.TransitionCallback;

/**
 * Posted by postWhiteInCallback; runs the white-in callback on the render thread.
 */
class DeferredWhiteInCallback implements Runnable {

    final TransitionScene transitionScene;
    final TransitionCallback callback;


    DeferredWhiteInCallback(final TransitionScene transitionScene, final TransitionCallback cb) {
        this.transitionScene = transitionScene;
        callback = cb;
    }

    @Override
    public void run() {
        callback.run();
    }
}
