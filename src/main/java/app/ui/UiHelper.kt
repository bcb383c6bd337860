/*
 * Every member reads resources at the moment it is called, so this object caches nothing of its
 * own.
 */
package app.ui

import app.platform.LoadListener
import app.pribedor.ResourceManager
import app.store.DataStore
import com.badlogic.gdx.scenes.scene2d.utils.Drawable

/**
 * Short calls into the ResourceManager it was last handed: texts, drawables, the tween manager
 * and the language listeners all stay that ResourceManager's own.
 */
object UiHelper {
    /**
     * Must be assigned before any other member is used. Reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resources: ResourceManager

    val tweenManager: DataStore
        get() = resources.dataStore

    fun register(listener: LoadListener) = resources.addListener(listener)

    fun unregister(listener: LoadListener) = resources.removeListener(listener)

    fun text(key: String): String = resources.format(key)

    fun drawable(path: String): Drawable = resources.getTextureDrawable(path)
}
