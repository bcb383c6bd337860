/*
 * Shows a full-viewport window whose panel slides down from above the top edge to ask whether to
 * clear saved data. init builds the widgets, registers ActorAccessor for Table and registers the
 * window for language reloads, after which onLoaded retranslates the labels. show eases panelTable
 * down until its top meets the window's top. hide eases it back up, then makes the window
 * invisible and calls listener.onClosed. Confirming resets a flag for each scene item and three
 * achievement keys in PrefsHolder.prefs, then calls onClearConfirmed.
 */
package app.ui

import app.pribedor.PrefsHolder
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

class ClearDataWindow(
    stage: Stage,
    private val sceneManager: GameContext,
    private var listener: ClearDataListener?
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
     * These widgets stay null until build assigns them, which is why onLoaded checks each one.
     */
    private var confirmButton: ActionButton? = null
    private var cancelButton: ActionButton? = null
    private var closeButton: ActionButton? = null
    private var clearTitleLabel: Label? = null

    /* LABELS */
    private var infoLabel: Label? = null
    private var yesLabel: Label? = null
    private var cancelLabel: Label? = null

    private val backgroundPath: String = "ui/clear_data_window_back.png"

    /* BACKGROUND TEXTURE */
    private val panelTable = Table()

    /**
     * backgroundPath and panelTable are declared above this block, so they are initialized before
     * build uses them. Moving this init above them would make build see null.
     */
    init {

        createBackground()
        build()

        /* REGISTERING THE WINDOW ACCESSOR */
        Tween.registerAccessor(Table::class.java, ActorAccessor())

        /* REGISTER THIS SCREEN FOR LANGUAGE CHANGE */
        resources.addListener(this)
    }

    /**
     * Cancel only hides the window. No preferences change, and the listener later gets onClosed
     * alone.
     */
    private fun onCancelClicked() {
        hide()
    }

    /**
     * Reloads the four localized texts. Any label that is still null is skipped.
     */
    override fun onLoaded() {
        if (clearTitleLabel != null) {
            clearTitleLabel?.setText(resources.format("clearData"))
        }
        if (infoLabel != null) {
            infoLabel?.setText(resources.format("clearDataInfo"))
        }
        if (yesLabel != null) {
            yesLabel?.setText(resources.format("yes"))
        }
        if (cancelLabel != null) {
            cancelLabel?.setText(resources.format("cancel"))
        }
    }

    /* overriding build method from BaseWindow class */
    override fun build() {
        // The parent build runs first, and this override then lays out its own widgets inside the
        // window.
        super.build()

        defaults().expand()

        /* SETTING THE SIZE AND POSITION AS WELL BACKGROUND FOR THE TABLE */
        panelTable.background = resources.getTextureDrawable(this.backgroundPath)
        panelTable.setSize(panelTable.background!!.minWidth, panelTable.background!!.minHeight)

        /* INITIAL POSITION */
        panelTable.setPosition(
            width / 2f - panelTable.width / 2f,
            height
        )

        panelTable.isTransform = true

        /* TITLE LABEL */
        clearTitleLabel =
            Label(resources.format("clearData"), skin, "default_game_font", "default_label_color")
        clearTitleLabel!!.setFontScale(1.3f)

        val labelWoodTable = Table()
        labelWoodTable.background = resources.getTextureDrawable("ui/wood_table.png")
        labelWoodTable.setSize(labelWoodTable.background!!.minWidth, labelWoodTable.background!!.minHeight)
        // Centers the wood plate horizontally at 80% of the panel height. For example, a panel 600
        // wide and a plate 300 wide give x = 150.
        labelWoodTable.setPosition(
            panelTable.width / 2 - labelWoodTable.background!!.minWidth / 2,
            panelTable.height * 0.80f
        )
        labelWoodTable.add<Label?>(clearTitleLabel).center()

        /* WINDOW CLOSE BUTTON */
        closeButton = ActionButton(
            resources.getTextureDrawable("ui/settings_window/close_button.png"),
            resources.dataStore,
            sceneManager.soundManager
        )
        // The close button sits 48 units inside the panel's right edge, at 70% of its height.
        closeButton!!.setPosition(
            panelTable.width - 48f,
            panelTable.height * 0.7f
        )
        closeButton!!.setPressCallbackOnce { this.onCloseClicked() }

        /* INFO LABEL */
        infoLabel =
            Label(resources.format("clearDataInfo"), skin, "default_game_font", "default_text_color")
        infoLabel!!.setWidth(panelTable.width)
        infoLabel!!.style.font.data.setLineHeight(70f)
        // infoLabel is the only widget added as a table cell, so panelTable's layout positions it.
        // Every other widget is added with addActor at a manual position.
        infoLabel!!.setAlignment(Align.center)

        /* CONFIRM WINDOW YES - NO BUTTONS LABEL */
        yesLabel = Label(resources.format("yes"), skin, "default_game_font", "white")
        cancelLabel = Label(resources.format("cancel"), skin, "default_game_font", "white")

        confirmButton = ActionButton(
            resources.getTextureDrawable("ui/confirm_button_small.png"),
            resources.dataStore,
            sceneManager.soundManager
        )

        confirmButton!!.addCenteredLabel(yesLabel)
        confirmButton!!.setPressCallback { this.onConfirmClicked() }

        cancelButton = ActionButton(
            resources.getTextureDrawable("ui/cancel_button.png"),
            resources.dataStore,
            sceneManager.soundManager
        )

        cancelButton!!.addCenteredLabel(cancelLabel)
        cancelButton!!.setPressCallbackOnce { this.onCancelClicked() }

        /* LAYOUT FOR CONFIRM WINDOW YES - NO BUTTONS */
        val confirmTable = Table()
        // The button row is as wide as the panel and as tall as the confirm button.
        confirmTable.setWidth(panelTable.width)
        if (confirmButton != null) {
            confirmTable.setHeight(confirmButton!!.height)
        }

        // A negative y of half the row's height makes the buttons straddle the panel's bottom
        // edge. For example, a row 100 tall sits at -50.
        confirmTable.setPosition(
            panelTable.width / 2 - confirmTable.width / 2,
            -confirmTable.height / 2
        )
        confirmTable.add<ActionButton?>(confirmButton).padRight(10f)
        confirmTable.add<ActionButton?>(cancelButton).padLeft(10f)


        /* ADDING ALL THE WIDGETS WITH ITS POSITIONS [IMPORTANT] */

        addActor(panelTable)

        panelTable.addActor(labelWoodTable)
        panelTable.addActor(closeButton)
        panelTable.add<Label?>(infoLabel)
        panelTable.addActor(confirmTable)
    }

    /**
     * Eases the panel back up to y = height over 0.5 seconds. The callback fires when the tween
     * completes.
     */
    fun hide() {
        Tween.to(panelTable, ActorAccessor.POSITION_Y, 0.5f)
            .ease(TweenEquations.easeInCubic)
            .target(height)
            .setCallback { type, source ->
                this.onHideFinished(
                    type,
                    source
                )
            }
            .start(resources.dataStore)
    }

    /* CUSTOM TWEEN METHOD */
    fun show() {
        this.setPosition(x, stage.camera.viewportHeight)
        isVisible = true
        // The panel eases down to height - panelTable.height, which is 220 for a window 720 high
        // and a panel 500 high, so its top lines up with the window's top.
        Tween.to(panelTable, ActorAccessor.POSITION_Y, 0.5f)
            .ease(TweenEquations.easeOutCubic)
            .target(height - panelTable.height)
            .setCallback { type, source ->
                this.onShowFinished(
                    type,
                    source
                )
            }
            .start(resources.dataStore)
    }

    private fun onCloseClicked() {
        hide()
    }

    /**
     * clearAllData runs first and already hides the window and calls onClearConfirmed.
     * onHideFinished later calls onClosed, so the listener gets both calls, in that order.
     */
    private fun onConfirmClicked() {
        this.clearAllData()
        this.hide()
    }

    /**
     * The tween's type and source are not used. The window is hidden before the listener is told.
     */
    private fun onHideFinished(type: Int, source: BaseTween<*>?) {
        this.isVisible = false
        listener?.onClosed()
    }

    /**
     * Nothing runs when the show tween finishes.
     */
    private fun onShowFinished(type: Int, source: BaseTween<*>?) {}

    /**
     * For each scene item, false is written under its name and flushed right away. An empty item
     * list writes nothing.
     */
    private fun clearAllData() {
        for (item in resources.getSceneItems()) {
            val prefs = PrefsHolder.prefs
            prefs.putBoolean(item.name, false)
            prefs.flush()
        }

        val prefs = PrefsHolder.prefs
        // The three achievement keys are each written as a null string and flushed one at a time.
        prefs.putString("active_achievement", null)
        prefs.flush()

        val prefs1 = PrefsHolder.prefs
        prefs1.putString("active_achievement_zoo", null)
        prefs1.flush()

        val prefs2 = PrefsHolder.prefs
        prefs2.putString("active_achievement_forest", null)
        prefs2.flush()

        // The window is hidden at once, before hide's tween starts, and the listener then hears
        // onClearConfirmed.
        isVisible = false
        listener?.onClearConfirmed()
    }

    /**
     * onClosed comes from BaseWindow.Callback and is what onHideFinished calls.
     */
    interface ClearDataListener : BaseWindow.Callback {
        fun onClearConfirmed()
    }
}
