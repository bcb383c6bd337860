/*
 * A confirm/cancel dialog whose panel slides down into view, built once at construction and
 * relabelled whenever UiHelper reports a text reload. build() lays out a panel holding a title, a
 * close button, body text and two buttons that straddle its bottom edge. show() and hide() tween
 * the panel's y through ActorAccessor on UiHelper's shared tween manager. Confirm and cancel
 * notify the listener before hiding, and every hide ends in onHideFinished, which hides the window
 * and calls onClosed. dispose() nulls the listener, so each callback after that is skipped by the
 * null checks.
 */
package app.ui

import app.platform.Action
import app.platform.LoadListener
import app.core.GameContext
import app.ui2.ActionButton
import aurelienribon.tweenengine.BaseTween
import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenEquations
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import ui.tween.ActorAccessor

/**
 * Full-viewport window whose panel slides down from above on show() and back up on hide(); the
 * listener hears the choice first and onClosed after the panel has gone.
 */
class ClearDataDialog(
    private val titleId: String,
    private val dialogTextId: String,
    stage: Stage,
    private val sceneManager: GameContext,
    private var listener: Listener?
) : BaseWindow(
    sceneManager.resources,
    stage,
    sceneManager.skin,
    0f,
    0f,
    stage.camera.viewportWidth,
    stage.camera.viewportHeight
), LoadListener {
    /**
     * onClosed comes from BaseWindow.Callback and is called by onHideFinished, so it always
     * follows any onConfirm or onCancel from the same tap.
     */
    interface Listener : BaseWindow.Callback {
        fun onConfirm()
        fun onCancel()
    }

    private val backgroundPath = "ui/clear_data_window_back.png"
    private val panel = Table()
    /**
     * These are nullable because build() creates them; onLoaded and dispose reach them through
     * safe calls.
     */
    private var closeButton: ActionButton? = null
    private var confirmButton: ActionButton? = null
    private var cancelButton: ActionButton? = null
    private var titleLabel: Label? = null
    private var textLabel: Label? = null
    private var yesLabel: Label? = null
    private var cancelLabel: Label? = null

    /**
     * UiHelper.resources is set before createBackground and build because build looks up every
     * drawable and string through UiHelper; the register call pairs with unregister in dispose.
     */
    init {
        UiHelper.resources = resources
        createBackground()
        build()
        // show and hide tween panel, a Table, so the tween engine needs an accessor mapped to that
        // class before either runs.
        Tween.registerAccessor(Table::class.java, ActorAccessor())
        UiHelper.register(this)
    }

    /**
     * Re-reads all four strings through UiHelper.text, so the labels built in build() pick up the
     * reloaded text.
     */
    override fun onLoaded() {
        titleLabel?.setText(UiHelper.text(titleId))
        textLabel?.setText(UiHelper.text(dialogTextId))
        yesLabel?.setText(UiHelper.text("yes"))
        cancelLabel?.setText(UiHelper.text("cancel"))
    }

    override fun build() {
        super.build()

        defaults().expand()
        panel.background = UiHelper.drawable(backgroundPath)
        panel.setSize(panel.background.minWidth, panel.background.minHeight)
        // The panel is centred horizontally and starts with its bottom at the window's top edge,
        // out of view; e.g. window width 1280 and panel width 800 give x = 240.
        panel.setPosition(width / 2 - panel.width / 2, height)
        // Transform mode lets the panel's scale and rotation apply to its children.
        panel.setTransform(true)

        titleLabel = Label(UiHelper.text(titleId), skin, "default_game_font", "default_label_color")
        titleLabel!!.setFontScale(1.3f)

        val titleBack = Table()
        titleBack.background = UiHelper.drawable("ui/wood_table.png")
        titleBack.setSize(titleBack.background.minWidth, titleBack.background.minHeight)
        // The title plate is centred on the panel with its bottom at 80% of the panel's height.
        titleBack.setPosition(panel.width / 2 - titleBack.background.minWidth / 2, panel.height * 0.8f)
        titleBack.add(titleLabel).center()

        closeButton = ActionButton(
            UiHelper.drawable("ui/settings_window/close_button.png"),
            UiHelper.tweenManager, sceneManager.soundManager
        )
        // The close button sits 48 units left of the panel's right edge, at 70% of its height.
        closeButton!!.setPosition(panel.width - 48, panel.height * 0.7f)
        closeButton!!.setPressCallbackOnce(Action { this.closeFromButton() })

        textLabel = Label(UiHelper.text(dialogTextId), skin, "default_game_font", "default_text_color")
        textLabel!!.setWidth(panel.width)
        // The font comes from the shared skin style, so this line height applies to every label
        // drawn with default_game_font.
        textLabel!!.style.font.data.setLineHeight(70f)
        textLabel!!.setAlignment(Align.center)

        yesLabel = Label(UiHelper.text("yes"), skin, "default_game_font", "white")
        cancelLabel = Label(UiHelper.text("cancel"), skin, "default_game_font", "white")

        confirmButton = ActionButton(
            UiHelper.drawable("ui/confirm_button_small.png"),
            UiHelper.tweenManager,
            sceneManager.soundManager
        )
        confirmButton!!.addCenteredLabel(yesLabel!!)
        // Uses setPressCallback, not the once variant used for close and cancel; confirmAndHide
        // pauses the button so a second tap during the slide confirms nothing, and show() resumes it.
        confirmButton!!.setPressCallback(Action { this.confirmAndHide() })

        cancelButton = ActionButton(
            UiHelper.drawable("ui/cancel_button.png"),
            UiHelper.tweenManager,
            sceneManager.soundManager
        )
        cancelButton!!.addCenteredLabel(cancelLabel!!)
        cancelButton!!.setPressCallbackOnce(Action { this.cancelAndHide() })

        val buttonsTable = Table()
        buttonsTable.setWidth(panel.width)
        confirmButton?.let { buttonsTable.setHeight(it.height) }
        // With y at minus half its height, the button row straddles the panel's bottom edge; e.g.
        // a 100-high button gives y = -50, half inside and half below.
        buttonsTable.setPosition(
            panel.width / 2 - buttonsTable.width / 2,
            -buttonsTable.height / 2
        )
        buttonsTable.add(confirmButton).padRight(10f)
        buttonsTable.add(cancelButton).padLeft(10f)

        addActor(panel)
        panel.addActor(titleBack)
        panel.addActor(closeButton)
        // The body text is the only child laid out as a table cell, so the panel's layout centres
        // it; the other children keep their absolute positions.
        panel.add(textLabel)
        panel.addActor(buttonsTable)
    }

    /**
     * Button references and the listener are cleared before the base dispose, and unregistering
     * stops further onLoaded calls.
     */
    override fun dispose() {
        closeButton?.clearReferences()
        cancelButton?.clearReferences()
        confirmButton?.clearReferences()
        UiHelper.unregister(this)
        listener = null
        super.dispose()
    }

    /**
     * Tweens the panel's y back to the window height over 0.5 s, so its bottom ends at the
     * window's top edge; completion runs onHideFinished.
     */
    fun hide() {
        Tween.to(panel, ActorAccessor.POSITION_Y, 0.5f)
            .ease(TweenEquations.easeInCubic)
            .target(height)
            .setCallback { type, source -> onHideFinished(type, source) }
            .start(UiHelper.tweenManager)
    }

    /**
     * The panel's y is tweened to height - panel.height, putting its top flush with the window's
     * top; e.g. height 720 and panel height 500 give 220. Resuming the confirm button undoes the
     * pause from confirmAndHide.
     */
    fun show() {
        this.setPosition(x, stage.camera.viewportHeight)
        this.setVisible(true)
        confirmButton?.resume()
        Tween.to(panel, ActorAccessor.POSITION_Y, 0.5f)
            .ease(TweenEquations.easeOutCubic)
            .target(height - panel.height)
            .setCallback { type, source -> onShowFinished(type, source) }
            .start(UiHelper.tweenManager)
    }

    /**
     * Closing reports neither onConfirm nor onCancel; the listener only gets onClosed when the slide
     * ends.
     */
    private fun closeFromButton() {
        hide()
    }

    /**
     * onConfirm fires before the slide starts, onClosed after it ends.
     */
    private fun confirmAndHide() {
        if (listener != null) {
            listener!!.onConfirm()
        }
        confirmButton!!.pause()
        hide()
    }

    /**
     * Same order as confirmAndHide, onCancel before the slide, but the button is not paused here.
     */
    private fun cancelAndHide() {
        if (listener != null) {
            listener!!.onCancel()
        }
        hide()
    }

    /**
     * Called when the hide tween finishes; the window becomes invisible only then, so the panel
     * stays drawn while it slides out.
     */
    private fun onHideFinished(type: Int, source: BaseTween<*>) {
        setVisible(false)
        if (listener != null) {
            listener!!.onClosed()
        }
    }

    private fun onShowFinished(type: Int, source: BaseTween<*>) {
    }
}
