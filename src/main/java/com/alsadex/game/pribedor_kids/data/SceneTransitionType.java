/*
 * FarmScene uses CLOUDS both for leaving through the zoo sign and for entering the zoo.
 */
package com.alsadex.game.pribedor_kids.data;

/**
 * How a scene enters: at once, through a white fade, or behind clouds.
 */
public enum SceneTransitionType {
    NONE,
    WHITE,
    CLOUDS
}
