/*
 * Shows a window that slides down from the top and lets the player pick the game language from a
 * horizontally snapping list of flag images. The list has one page per entry of Language.codes().
 * The page index is what links the list, Language.codeAt and the "language" integer stored in
 * PrefsHolder.prefs. Page changes update the label, and confirming stores the current index,
 * reloads the resource bundle and slides the window away. Because the window is registered as a
 * load listener, onLoaded then refreshes every label in the new language.
 */
package app.ui

import app.pribedor.Language
import app.pribedor.PrefsHolder
import app.core.GameContext
import app.platform.LoadListener
import app.ui2.ActionButton
import app.ui2.SnapScrollPane
import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenEquations
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import ui.tween.ActorAccessor

class LanguageWindow(
    stage: Stage,
    private val sceneManager: GameContext,
    listenerArg: Callback?
) : BaseWindow(
    sceneManager.getResources(),
    stage,
    sceneManager.getSkin(),
    0f,
    0f,
    stage.getCamera().viewportWidth,
    stage.getCamera().viewportHeight
), LoadListener, SnapScrollPane.PageChangeListener {

    private var closeButton: ActionButton? = null
    private var nextButton: ActionButton? = null
    private var prevButton: ActionButton? = null
    private var confirmButton: ActionButton? = null
    private val backgroundPath = "ui/language/window_image_language.png"
    private val panel: Table = Table()
    private var languageList: SnapScrollPane? = null
    private var languageLabel: Label? = null
    private var headerLabel: Label? = null
    private var confirmLabel: Label? = null
    /**
     * Starts from the stored index, which defaults to 0, and changes with each page the list snaps
     * to.
     */
    private var currentLanguage: String = Language.codeAt(
        PrefsHolder.prefs.getInteger("language", 0)
    )
    /**
     * Receives onHidden once the hide tween has finished.
     */
    private var listener: Callback? = listenerArg

    init {
        createBackground()
        build()
        // Registered so the POSITION_Y tweens on the panel in show and hide can animate a Table.
        Tween.registerAccessor(Table::class.java, ActorAccessor())
        // After resources.loadBundle runs in confirmLanguage, onLoaded is called back here to
        // re-translate the labels.
        resources.addListener(this)
    }

    private fun createSkin() = Skin().apply {
        val scrollPaneStyle = ScrollPane.ScrollPaneStyle()
        add("default", scrollPaneStyle)
    }

    override fun build() {
        super.build()
        defaults().expand()
        panel.apply {
            setBackground(resources.getTextureDrawable(backgroundPath))
            setSize(background.minWidth, background.minHeight)
            // Centred across the window, with its bottom edge at the window height, so it starts
            // above the visible area. With a window width of 800 and a panel width of 500, x is
            // 150.
            setPosition(this@LanguageWindow.width / 2f - this.width / 2f, this@LanguageWindow.height)
            setTransform(true)
        }
        headerLabel = Label(
            resources.format("language"),
            skin,
            "default_game_font",
            "default_label_color"
        ).apply {
            setFontScale(1.3f)
        }
        languageLabel = Label(
            resources.format(currentLanguage),
            skin,
            "default_game_font",
            "default_text_color"
        ).apply {
            // The label is placed using its width at construction. onLoaded and onPageChanged
            // re-centre it with prefWidth once the text changes.
            setPosition(panel.width / 2f - width / 2f, panel.height * 0.6f)
        }
        val headerTable = Table().apply {
            setBackground(resources.getTextureDrawable("ui/wood_table.png"))
            setSize(background.minWidth, background.minHeight)
            setPosition(
                panel.width / 2f - background.minWidth / 2f,
                panel.height * 0.8f
            )
            add(headerLabel).center()
        }
        closeButton = ActionButton(
                resources.getTextureDrawable("ui/settings_window/close_button.png"),
                resources.dataStore,
                sceneManager.getSoundManager()
            ).apply {
                setPosition(panel.width - 48f, panel.height * 0.7f)
                setPressCallbackOnce { onCloseClicked(this@LanguageWindow) }
            }
        nextButton = ActionButton(
            resources.getTextureDrawable("ui/button_to_right.png"),
            resources.dataStore,
            sceneManager.getSoundManager()
        ).apply {
            setPosition(panel.width - 60f, panel.height * 0.3f)
            setPressCallbackOnce { onNextClicked(this@LanguageWindow) }
        }
        prevButton = ActionButton(
            resources.getTextureDrawable("ui/button_to_left.png"),
            resources.dataStore,
            sceneManager.getSoundManager()
        ).apply {
            // The previous and next buttons reach outside the list's 120-unit margins: previous
            // starts 60 units left of the panel, and next starts 60 units before its right edge.
            setPosition(-60f, panel.height * 0.3f)
            setPressCallbackOnce { onPrevClicked(this@LanguageWindow) }
        }
        confirmLabel = Label(
            resources.format("confirm"),
            skin,
            "default_game_font",
            "white"
        )
        confirmButton = ActionButton(
            resources.getTextureDrawable("ui/confirm_button.png"),
            resources.dataStore,
            sceneManager.getSoundManager()
        ).apply {
            // Centred across the panel, with half of the button below the panel's bottom edge.
            setPosition(
                panel.width / 2f - this.width / 2f,
                -this.height / 2f
            )
            addCenteredLabel(confirmLabel)
            setPressCallbackOnce { confirmLanguage(this@LanguageWindow) }
        }
        // The window is passed as the PageChangeListener, so snapping to a page calls
        // onPageChanged. The list leaves 120 units on each side, so a 600-wide panel gets a list
        // from x 120 to 480.
        languageList = SnapScrollPane(this, createSkin()).apply {
            setScrollingDisabled(false, true)
            setSize(panel.width - 240f, panel.height * 0.8f)
            x = 120f
            y = 0f
            invalidate()
        }
        // Items are added in Language.codes() order, so page index i shows the flag for
        // Language.codeAt(i). Each cell is as large as the whole panel.
        Language.codes().forEach { lang ->
            val langImage = Image(resources.getTextureDrawable("ui/language/$lang.png"))
            val cell = Table()
            cell.setSize(panel.width, panel.height)
            cell.add(langImage).center()
            languageList?.addItem(cell)
        }
        languageList?.width = panel.width - 240f
        setTransform(true)
        panel.apply {
            addActor(headerTable)
            addActor(languageLabel)
            addActor(closeButton)
            addActor(languageList)
            addActor(nextButton)
            addActor(prevButton)
            addActor(confirmButton)
        }
        this.addActor(panel)
        // Runs last, after the items exist, so the list opens on the stored language.
        scrollToCurrentLanguage()
    }

    /**
     * The texts are re-read because the bundle has changed. The language label is re-centred
     * because the translated text can differ in width.
     */
    override fun onLoaded() {
        languageLabel?.apply {
            setText(resources.format(currentLanguage))
            setPosition(
                panel.width / 2f - this.prefWidth / 2f,
                panel.height * 0.6f
            )
        }
        headerLabel?.apply {
            setText(resources.format("language"))
        }
        confirmLabel?.apply {
            setText(resources.format("confirm"))
        }
    }

    override fun onPageChanged(index: Int) {
        // Ignores page indexes outside 0 until codes().size - 1, so currentLanguage always maps to
        // a real code.
        if (Language.codes().size <= index || index < 0) return
        languageLabel?.apply {
            currentLanguage = Language.codeAt(index)
            setText(resources.format(currentLanguage))
            setPosition(
                panel.width / 2f - this.prefWidth / 2f,
                panel.height * 0.6f
            )
        }
    }

    fun hide() {
        // The panel slides up to y equal to the window height over 0.5 s. Only after the tween
        // completes is the window hidden and the listener told.
        Tween.to(panel, ActorAccessor.POSITION_Y, .5f)
            .ease(TweenEquations.easeInCubic)
            .target(this.height)
            .setCallback { _, _ ->
                isVisible = false
                listener?.onHidden()
            }
            .start(resources.dataStore)
    }

    fun show() {
        // The panel settles with its top at the window's top: with a height of 480 and a panel
        // height of 300, it stops at y 180.
        setPosition(x, stage.camera.viewportHeight)
        isVisible = true
        Tween.to(panel, ActorAccessor.POSITION_Y, .5f)
            .ease(TweenEquations.easeOutCubic)
            .target(this.height - panel.height)
            .setCallback { _, _ -> }
            .start(resources.dataStore)
    }

    private fun onCloseClicked(window: LanguageWindow) {
        window.hide()
    }

    private fun onNextClicked(window: LanguageWindow) {
        window.selectNext()
    }

    private fun onPrevClicked(window: LanguageWindow) {
        window.selectPrevious()
    }

    private fun selectPrevious() {
        languageList?.apply {
            scrollPrevious()
        }
    }

    private fun selectNext() {
        languageList?.apply {
            scrollNext()
        }
    }

    /**
     * The list's current index is stored, not currentLanguage. The preference is flushed before
     * the bundle reloads, and nothing happens when languageList is null.
     */
    private fun confirmLanguage(window: LanguageWindow) {
        window.languageList?.apply {
            val currentIndex = getCurrentIndex()
            val prefs = PrefsHolder.prefs
            prefs.putInteger("language", currentIndex)
            prefs.flush()
            window.resources.loadBundle()
            window.hide()
        }
    }

    private fun scrollToCurrentLanguage() {
        // Uses the same key and default as the currentLanguage initialiser, so the label and the
        // list start on the same language.
        val currentIndex = PrefsHolder.prefs.getInteger("language", 0)
        languageList?.apply {
            scrollToIndex(currentIndex)
        }
    }

    /**
     * Called by hide once the slide-out animation has finished.
     */
    interface Callback {
        fun onHidden()
    }
}
