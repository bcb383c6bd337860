/*
 * Wraps a TransitionCallback in a Runnable so it can be queued and run later. Every run does
 * nothing but call the stored callback once.
 */
package app.scene;

import app.platform.TransitionCallback;

/**
 * Posted by postCloudsOutCallback; runs the clouds-out callback on the render thread.
 */
class DeferredCloudsOutCallback implements Runnable {

    final TransitionScene transitionScene;
    final TransitionCallback callback;


    DeferredCloudsOutCallback(final TransitionScene transitionScene, final TransitionCallback cb) {
        this.transitionScene = transitionScene;
        callback = cb;
    }

    @Override
    public void run() {
        callback.run();
    }
}
