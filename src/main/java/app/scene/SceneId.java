/*
 * Maps each scene identifier to a factory that builds its scene; SceneManager calls createScene
 * whenever a scene is opened. Most constants pass the context and the requested transition to the
 * new scene. SCENE_SPLASH ignores the transition, and NONE builds nothing.
 */
package app.scene;

import app.core.GameContext;

import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.ui2.DrawItemWidget;

public enum SceneId {

    /**
     * Returns null, which openScene treats as nothing to open, so the current screen stays in
     * place.
     */
    NONE {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return null;
        }
    },
    SCENE_SPLASH {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new SplashScene(manager);
        }
    },
    SCENE_MENU {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new MenuScene(manager, transition);
        }
    },
    SCENE_FARM {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new FarmScene(manager, transition);
        }
    },
    SCENE_ZOO {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ZooScene(manager, transition);
        }
    },
    SCENE_FOREST {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ForestScene(manager, transition);
        }
    },
    SCENE_COLORING_PAGES {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ColoringPagesScene(manager, transition);
        }
    },
    SCENE_CHALK_PAGES {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ChalkPagesScene(manager, transition);
        }
    },
    /**
     * args[0] must be the DrawItemWidget to paint. Calling with no arguments throws
     * ArrayIndexOutOfBoundsException, and passing another type throws ClassCastException.
     */
    SCENE_COLOR_PAINT {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ColoringScene((DrawItemWidget) args[0], manager, transition);
        }
    },
    /**
     * Same argument rule as SCENE_COLOR_PAINT.
     */
    SCENE_CHALK_PAINT {
        @Override
        protected TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args) {
            return new ChalkPaintScene((DrawItemWidget) args[0], manager, transition);
        }
    };

    /**
     * Each constant overrides this; args carries scene-specific data and is ignored by the
     * constants that don't read it.
     */
    protected abstract TransitionScene createScene(GameContext manager, SceneTransitionType transition, Object... args);

}
