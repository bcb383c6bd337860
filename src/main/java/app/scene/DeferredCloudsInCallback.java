/*
 * Wraps a TransitionCallback in a Runnable so it can be posted and run later. Each run only calls
 * the stored callback, once per run.
 */
package app.scene;

import app.platform.TransitionCallback;

/**
 * Posted by postCloudsInCallback; runs the clouds-in callback on the render thread.
 */
class DeferredCloudsInCallback implements Runnable {

    final TransitionScene transitionScene;
    final TransitionCallback callback;


    DeferredCloudsInCallback(final TransitionScene transitionScene, final TransitionCallback cb) {
        this.transitionScene = transitionScene;
        callback = cb;
    }

    @Override
    public void run() {
        callback.run();
    }
}
