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

/**
 * A full-viewport window whose panel starts just above the visible area. show() and hide()
 * retarget the panel's y, and the window is registered for language changes.
 */
class StoreWindow(
    stage: Stage,
    private val sceneManager: GameContext,
    private var listener: StoreListener?
) : BaseWindow(
    sceneManager.resources,
    stage,
    sceneManager.skin,
    0f,
    0f,
    stage.camera.viewportWidth,
    stage.camera.viewportHeight
), LoadListener {
    private var confirmButton: ActionButton? = null

    private var closeButton: ActionButton? = null
    private var titleLabel: Label? = null

    /* LABELS */
    private var unlockLabel: Label? = null
    private var priceLabel: Label? = null
    private var buyLabel: Label? = null

    private val backgroundPath: String = "ui/store_window/store_back.png"

    /* BACKGROUND TEXTURE */
    private val panelTable = Table()

    /**
     * The labels are built here, before this window is registered as a language listener, so
     * onLoaded finds them in place.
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
     * The analytics event is logged even when no listener is set, for example after dispose has
     * nulled it.
     */
    private fun onBuyClicked() {
        val platformBridge = sceneManager.platformBridge
        platformBridge?.logAnalyticsEvent("purchase_window_buy_button")
        if (listener != null) {
            listener?.onPurchase()
        }
    }

    /**
     * A new language changes label widths, so the title and unlock labels are re-centred from
     * their new widths. With panel width 600 and label width 200, x becomes 200.
     */
    override fun onLoaded() {
        if (unlockLabel != null) {
            unlockLabel?.setText(resources.format("unlock_all_animals"))
            unlockLabel?.setPosition(panelTable.width / 2 - unlockLabel!!.width / 2, panelTable.height * 0.6f)
        }
        if (titleLabel != null) {
            titleLabel?.setText(resources.format("store"))
            titleLabel?.setPosition(panelTable.width / 2 - titleLabel!!.width / 2, panelTable.height * 0.72f)
        }
        if (buyLabel != null) {
            buyLabel?.setText(resources.format("buy"))
        }
    }

    /* overriding build method from BaseWindow class */
    override fun build() {
        super.build()

        defaults().expand()

        /* SETTING THE SIZE AND POSITION AS WELL BACKGROUND FOR THE TABLE */
        panelTable.background = resources.getTextureDrawable(backgroundPath)
        // The panel takes its background's minimum size. Its y is then set to the window height,
        // which places it fully above the visible area.
        panelTable.setSize(panelTable.background!!.minWidth, panelTable.background!!.minHeight)

        /* INITIAL POSITION */
        panelTable.setPosition(
            width / 2f - panelTable.width / 2f,
            height
        )

        panelTable.isTransform = true

        /* TITLE LABEL */
        titleLabel =
            Label(resources.format("store"), skin, "default_game_font", "default_label_color")
        titleLabel?.setPosition(
            panelTable.width / 2 - titleLabel!!.width / 2,
            panelTable.height * 0.72f
        )
        titleLabel?.setAlignment(Align.center)
        titleLabel?.setFontScale(1.3f)

        /* UNLOCK ALL ANIMALS LABEL */
        unlockLabel = Label(
            resources.format("unlock_all_animals"),
            skin,
            "default_game_font",
            "default_text_color"
        )
        unlockLabel?.setAlignment(Align.center)
        // This adds unlockLabel.y, which is still 0 for a fresh Label, so y ends up at 0.6 of the
        // panel height, the same value onLoaded uses.
        unlockLabel?.setPosition(
            panelTable.width / 2 - unlockLabel!!.width / 2,
            panelTable.height * 0.6f + unlockLabel!!.y
        )
        unlockLabel?.setFontScale(0.86f)

        /* PRICE LABEL */
        priceLabel =
            Label(PrefsHolder.prefs.getString("sku_premium_price"), skin, "default_game_font", "default_text_color")
        // The price text is read as stored under sku_premium_price and is not localized, so
        // onLoaded leaves it alone.
        priceLabel?.setAlignment(Align.center)
        priceLabel?.setPosition(panelTable.width / 2 - priceLabel!!.width / 2, panelTable.height * 0.07f)

        /*STORE WINDOW CLOSE BUTTON */
        closeButton = ActionButton(
            resources.getTextureDrawable("ui/settings_window/close_button.png"),
            resources.dataStore,
            sceneManager.soundManager
        )

        /* INITIAL POSITION */
        closeButton?.setPosition(
            panelTable.width - 72f,
            panelTable.height * 0.7f
        )

        closeButton?.setPressCallbackOnce { this.onCloseClicked() }

        /* BUY LABEL AND BUTTON */
        buyLabel =
            Label(resources.format("buy"), skin, "default_game_font", "white")

        confirmButton = ActionButton(
            resources.getTextureDrawable("ui/confirm_button.png"),
            resources.dataStore,
            sceneManager.soundManager
        )

        // The buy button straddles the panel's bottom edge: a button 100 high is placed at y -50.
        confirmButton?.setPosition(
            panelTable.width / 2 - confirmButton!!.width / 2,
            -confirmButton!!.height / 2
        )

        confirmButton?.addCenteredLabel(buyLabel)

        confirmButton?.setPressCallback { this.onBuyClicked() }

        /* ADDING ALL THE WIDGETS WITH ITS POSITIONS [IMPORTANT] */
        isTransform = true

        addActor(panelTable)

        panelTable.addActor(titleLabel)
        panelTable.addActor(closeButton)
        panelTable.addActor(unlockLabel)
        panelTable.addActor(priceLabel)
        panelTable.addActor(confirmButton)
    }

    /**
     * The language listener is unregistered and the listener nulled before super.dispose, so later
     * language changes and buy presses reach nothing.
     */
    override fun dispose() {
        closeButton?.clearReferences()
        confirmButton?.clearReferences()

        resources.removeListener(this)

        listener = null

        super.dispose()
    }

    /**
     * The chain on panelTable ends at target(height), the same y the panel starts at in build.
     * isVisible only goes false in onHideFinished.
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
        // The target height - panelTable.height puts the panel's top at the window's top. With
        // height 1080 and a panel 600 high, that target is 480.
        this.setPosition(x, height)
        isVisible = true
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

    private fun onHideFinished(type: Int, source: BaseTween<*>?) {
        this.isVisible = false
    }

    private fun onShowFinished(type: Int, source: BaseTween<*>?) {}

    interface StoreListener : LanguageWindow.Callback {
        fun onPurchase()
    }
}
