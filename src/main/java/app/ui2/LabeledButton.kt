/*
 * An ActionButton carrying a white label that is left-aligned, wrapped, scaled to 0.8 and placed
 * 100 units from the left, vertically centred; the given action becomes its press callback at
 * construction, and setText re-centres the label using its current height.
 */
package app.ui2

import app.paint.ItemTapHandler
import app.platform.Action
import app.core.GameContext
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.utils.Align

class LabeledButton(
    text: String,
    imageUp: Drawable,
    sceneManager: GameContext,
    uiSoundManager: ItemTapHandler,
    clickEventListener: Action
) :
    ActionButton(imageUp, sceneManager.resources?.dataStore, uiSoundManager) {
    private val label = Label(text, sceneManager.skin, "default_game_font", "white")

    init {
        this.addCenteredLabel(label)
        this.setPressCallback(clickEventListener)
    }

    fun setText(text: String) {
        label.setText(text)
        label.setPosition(100f, (height / 2) - label.height / 2)
    }

    override fun addCenteredLabel(label: Label) {
        label.setAlignment(Align.left)
        label.setWrap(true)
        label.setPosition(100f, (height / 2) - label.height / 2)
        label.setFontScale(0.8f)
        addActor(label)
    }
}
