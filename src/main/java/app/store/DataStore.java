package app.store;

import aurelienribon.tweenengine.TweenManager;

/**
 * The game's one tween manager. ResourceManager holds it; every tween and timeline is started on
 * it, and the scene advances it once per frame with update(delta).
 */
public class DataStore extends TweenManager {
}
