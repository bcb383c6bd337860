/*
 * Shows the pages listed in coloring_pages/color_pages_data.json as a vertically scrolling grid.
 * Each tap goes either to the purchase window or, after a short bounce, to a white transition and
 * a push of the paint scene. The constructor builds the whole grid before the opening transition
 * starts, so the grid is in place when it plays. The back button and the device back key both end
 * in goBack.
 */
package app.scene

import app.core.GameContext
import ui.tween.ActorAccessor
import app.ui2.ActionButton
import app.ui2.MaskedPageItem
import aurelienribon.tweenengine.Timeline
import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenEquations
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Json
import com.alsadex.game.pribedor_kids.data.ColorPagesData
import com.alsadex.game.pribedor_kids.data.DrawItem
import com.alsadex.game.pribedor_kids.data.SceneTransitionType

/**
 * Grid of coloring pages, three to a row. A tapped page opens the color paint scene for it; a
 * premium page opens the store window instead while nothing has been purchased.
 */
class ColoringPagesScene(
    sceneManager: GameContext,
    transitionType: SceneTransitionType
) : TransitionScene(sceneManager) {

    private val pageGrid = Table()
    private val rootTable = Table()
    private val backButton: ActionButton

    init {
        // Registration is static in the tween engine and shared by every Actor tween; the page
        // bounce animates ActorAccessor.SCALE_XY and needs it in place.
        Tween.registerAccessor(Actor::class.java, ActorAccessor())

        Gdx.input.inputProcessor = this.mainStage

        val pageScroll = ScrollPane(pageGrid, createSkin())
        // Arguments are (x, y), so the list scrolls only vertically.
        pageScroll.setScrollingDisabled(true, false)

        rootTable.setFillParent(true)
        rootTable.setBackground(assetManager.getTextureDrawable("ui/background.png"))
        rootTable.add(pageScroll)

        backButton = ActionButton(
            20f,
            camera.viewportHeight * 0.8f,
            assetManager.getTextureDrawable("ui/menu_back.png"),
            assetManager.dataStore,
            sfxPlayer
        ) { leaveToMenu() }

        mainStage.addActor(rootTable)
        mainStage.addActor(backButton)

        loadPages()

        runTransitionOut(mainStage, transitionType) {}

        createPurchaseController()
    }

    /**
     * ScrollPane(widget, skin) looks up a ScrollPaneStyle named "default"; an empty one gives no
     * background or knobs.
     */
    private fun createSkin(): Skin {
        val skin = Skin()
        skin.add("default", ScrollPane.ScrollPaneStyle())
        return skin
    }

    private fun loadPages() {
        val dataFile = Gdx.files.internal("coloring_pages/color_pages_data.json")
        // A missing data file leaves the grid empty.
        if (!dataFile.exists()) return
        val colorPagesData = Json().fromJson(ColorPagesData::class.java, dataFile)

        // Example: with seven pages, row() follows indexes 2 and 5, giving rows of 3, 3 and 1.
        colorPagesData.pages.forEachIndexed { index, item ->
            // MaskedPageItem shows the saved icon when one exists, else the template icon.
            val pageItem = MaskedPageItem(item, getGameContext(), getGameContext().getResources())
            // A group draws its scale only with transform on, so without this the tap bounce would
            // not show.
            pageItem.setTransform(true)
            pageItem.setClickHandler { onPageTapped(pageItem, item) }

            // Padding adds 10 on each side, so each cell takes 320 px across and a full row takes
            // 960 px.
            pageGrid.add(pageItem).size(300f, 300f).pad(10f)
            // A new row starts after every third page.
            if ((index + 1) % 3 == 0) pageGrid.row()
        }
    }

    /**
     * The reported name drops everything up to the first slash: "pages/cat.png" gives "cat.png". A
     * path without a slash is sent whole, since indexOf returns -1. The report goes out even for a
     * premium page that then shows the purchase window.
     */
    private fun onPageTapped(pageItem: MaskedPageItem, item: DrawItem) {
        pageItem.setOrigin(Align.center)
        Gdx.input.vibrate(30)

        // Reported as the selected coloring page: the template path after its first "/".
        sceneHandler?.openLink(item.templatePath.substring(item.templatePath.indexOf("/") + 1))

        // With no sceneHandler, the player counts as not having purchased.
        val isPurchased = sceneHandler?.hasPurchased() ?: false
        if (item.isPremiumContent && !isPurchased) {
            showPurchaseWindow()
        } else {
            // Locked so a second tap cannot open the page twice.
            pageItem.lock()
            // Shrinks to 0.95 and back, taking 0.25 s each way; the callback fires when the whole
            // 0.5 s sequence completes.
            Timeline.createSequence()
                .push(Tween.to(pageItem, ActorAccessor.SCALE_XY, 0.25f).ease(TweenEquations.easeOutBack).target(0.95f))
                .push(Tween.to(pageItem, ActorAccessor.SCALE_XY, 0.25f).ease(TweenEquations.easeOutBack).target(1f))
                .setCallback { _, _ -> openPage(pageItem) }
                .start(assetManager.dataStore)
        }
    }

    private fun openPage(pageItem: MaskedPageItem) {
        runTransitionIn(mainStage, SceneTransitionType.WHITE) {
            // The scene switch runs on the render thread before the next frame, outside this
            // callback.
            Gdx.app.postRunnable {
                // This scene's id is the return target, and the tapped page item goes to the paint
                // scene as its argument.
                getGameContext().pushScene(
                    getSceneType(),
                    SceneId.SCENE_COLOR_PAINT,
                    SceneTransitionType.WHITE,
                    pageItem
                )
            }
        }
    }

    private fun leaveToMenu() {
        backButton.pause()
        runTransitionIn(mainStage, SceneTransitionType.WHITE) { goBack() }
    }

    // Returns to the scene that opened this one, the menu, or to the menu when none is recorded.
    fun goBack() {
        // peekScene's result is used without popping; a null result falls back to SCENE_MENU.
        getGameContext().returnToScene(getGameContext().peekScene() ?: SceneId.SCENE_MENU)
    }

    override fun getSceneType(): SceneId {
        return SceneId.SCENE_COLORING_PAGES
    }

    override fun dispose() {
        backButton.clearReferences()
        // Drops the cached saved icons, so the next visit shows freshly saved paintings.
        assetManager.unloadColoringPages()
        super.dispose()
    }

    override fun render(delta: Float) {
        super.render(delta)

        // act() with no argument uses the frame time, capped at 1/30 s.
        mainStage.act()
        mainStage.draw()

        // isKeyJustPressed is true for one frame only, so a held key goes back once; this path
        // skips the white transition that the back button plays.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            goBack()
        }
    }
}
