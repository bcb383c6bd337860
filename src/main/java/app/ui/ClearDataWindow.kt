package app.ui

import app.pribedor.PrefsHolder
import app.platform.LoadListener
import app.scene.GameContext
import app.ui2.ActionButton
import b0.a_2
import b0.d_2
import b0.h_2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import ui.tween.ActorAccessor

/**
 * A confirmation window. Confirm wipes saved progress through clearAllData, while cancel and close
 * only call hide.
 */
class ClearDataWindow(
    stage: Stage,
    private val sceneManager: GameContext,
    private var listener: ClearDataListener?
) : BaseWindow(
    sceneManager.skin,
    stage,
    sceneManager.resources,
    0f,
    0f,
    stage.camera.viewportWidth,
    stage.camera.viewportHeight
), LoadListener {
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

    init {

        buildBackground()
        build()

        /* REGISTERING THE WINDOW ACCESSOR */
        d_2.F(Table::class.java, ActorAccessor())

        /* REGISTER THIS SCREEN FOR LANGUAGE CHANGE */
        resources.registerLanguageListener(this)
    }

    private fun onCancelClicked() {
        hide()
    }

    override fun refreshLabels() {
        if (clearTitleLabel != null) {
            clearTitleLabel?.setText(resources.getLocalizedText("clearData"))
        }
        if (infoLabel != null) {
            infoLabel?.setText(resources.getLocalizedText("clearDataInfo"))
        }
        if (yesLabel != null) {
            yesLabel?.setText(resources.getLocalizedText("yes"))
        }
        if (cancelLabel != null) {
            cancelLabel?.setText(resources.getLocalizedText("cancel"))
        }
    }

    /* overriding build method from BaseWindow class */
    override fun build() {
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
            Label(resources.getLocalizedText("clearData"), skin, "default_game_font", "default_label_color")
        clearTitleLabel!!.setFontScale(1.3f)

        val labelWoodTable = Table()
        labelWoodTable.background = resources.getTextureDrawable("ui/wood_table.png")
        labelWoodTable.setSize(labelWoodTable.background!!.minWidth, labelWoodTable.background!!.minHeight)
        // The title board is centred horizontally and placed at 80% of the panel height.
        labelWoodTable.setPosition(
            panelTable.width / 2 - labelWoodTable.background!!.minWidth / 2,
            panelTable.height * 0.80f
        )
        labelWoodTable.add<Label?>(clearTitleLabel).center()

        /* WINDOW CLOSE BUTTON */
        closeButton = ActionButton(
            resources.getTextureDrawable("ui/settings_window/close_button.png"),
            resources.tweenManager,
            sceneManager.tweenManager
        )
        closeButton!!.setPosition(
            panelTable.width - 48f,
            panelTable.height * 0.7f
        )
        closeButton!!.setCloseCallback { this.onCloseClicked() }

        /* INFO LABEL */
        infoLabel =
            Label(resources.getLocalizedText("clearDataInfo"), skin, "default_game_font", "default_text_color")
        infoLabel!!.setWidth(panelTable.width)
        // This sets the line height on the skin font's shared data, so every label using
        // default_game_font gets a line height of 70.
        infoLabel!!.style.font.data.setLineHeight(70f)
        infoLabel!!.setAlignment(Align.center)

        /* CONFIRM WINDOW YES - NO BUTTONS LABEL */
        yesLabel = Label(resources.getLocalizedText("yes"), skin, "default_game_font", "white")
        cancelLabel = Label(resources.getLocalizedText("cancel"), skin, "default_game_font", "white")

        confirmButton = ActionButton(
            resources.getTextureDrawable("ui/confirm_button_small.png"),
            resources.tweenManager,
            sceneManager.tweenManager
        )

        confirmButton!!.addCenteredLabel(yesLabel)
        confirmButton!!.setPressCallback { this.onConfirmClicked() }

        cancelButton = ActionButton(
            resources.getTextureDrawable("ui/cancel_button.png"),
            resources.tweenManager,
            sceneManager.tweenManager
        )

        cancelButton!!.addCenteredLabel(cancelLabel)
        cancelButton!!.setCloseCallback { this.onCancelClicked() }

        /* LAYOUT FOR CONFIRM WINDOW YES - NO BUTTONS */
        val confirmTable = Table()
        confirmTable.setWidth(panelTable.width)
        if (confirmButton != null) {
            confirmTable.setHeight(confirmButton!!.height)
        }

        // The button row straddles the panel's bottom edge: a row 120 high is placed at y -60.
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
        // infoLabel is added as a table cell, so the panel's own layout places it. The other
        // widgets are added as actors with fixed positions.
        panelTable.add<Label?>(infoLabel)
        panelTable.addActor(confirmTable)
    }

    fun hide() {
        d_2.L(panelTable, 2, 0.5f)
            .C(h_2.e)
            .I(height)
            .r { type, source ->
                this.onHideFinished(
                    type,
                    source
                )
            }
            .u(resources.tweenManager)
    }

    /* CUSTOM TWEEN METHOD */
    fun show() {
        // This uses the stage viewport height, which is the same value the window was given as its
        // height at construction.
        this.setPosition(x, stage.camera.viewportHeight)
        isVisible = true
        d_2.L(panelTable, 2, 0.5f)
            .C(h_2.f)
            .I(height - panelTable.height)
            .r { type, source ->
                this.onShowFinished(
                    type,
                    source
                )
            }
            .u(resources.tweenManager)
    }

    private fun onCloseClicked() {
        hide()
    }

    /**
     * clearAllData runs first and already hides the window and calls onClearConfirmed.
     * onHideFinished later calls onWindowClosed, so the listener gets both calls, in that order.
     */
    private fun onConfirmClicked() {
        this.clearAllData()
        this.hide()
    }

    private fun onHideFinished(type: Int, source: a_2<*>?) {
        this.isVisible = false
        listener?.onWindowClosed()
    }

    private fun onShowFinished(type: Int, source: a_2<*>?) {}

    /**
     * Each scene item's flag is reset to false and flushed once per item. Then three achievement
     * keys are set to null, with each one flushed.
     */
    private fun clearAllData() {
        for (item in resources.getSceneItems()) {
            val prefs = PrefsHolder.PREFS
            prefs.putBoolean(item.name, false)
            prefs.flush()
        }

        val prefs = PrefsHolder.PREFS
        prefs.putString("active_achievement", null)
        prefs.flush()

        val prefs1 = PrefsHolder.PREFS
        prefs1.putString("active_achievement_zoo", null)
        prefs1.flush()

        val prefs2 = PrefsHolder.PREFS
        prefs2.putString("active_achievement_forest", null)
        prefs2.flush()

        isVisible = false
        listener?.onClearConfirmed()
    }

    interface ClearDataListener : BaseWindow.Callback {
        fun onClearConfirmed()
    }
}
