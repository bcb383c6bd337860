package app.scene;

import app.platform.TransitionCallback;

/**
 * Posted by postCloudsInCallback; runs the clouds-in callback on the render thread.
 */
class DeferredCallbackB implements Runnable {

    final TransitionScene transitionScene;
    final TransitionCallback callback;


    DeferredCallbackB(final TransitionScene transitionScene, final TransitionCallback cb) {
        this.transitionScene = transitionScene;
        callback = cb;
    }

    @Override
    public void run() {
        callback.run();
    }
}
