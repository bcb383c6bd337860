/*
 * Builds a vertically scrolling grid of colouring pages from a JSON file and opens the paint scene
 * for the page that is tapped. The constructor has a set order: it registers the tween accessor,
 * makes the stage take input, and builds the hidden UI. It then loads the pages, shows the UI and
 * plays the opening transition. A tap checks the premium flag against the purchase state and
 * either shows the purchase window or runs a short squash animation. After that come a white
 * transition and, on the next frame, a push of the paint scene. The back button and the Android
 * BACK key both leave this scene.
 */
package app.scene

import app.core.GameContext
import app.paint.SoundFxManager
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

class ChalkPagesScene(
    sceneManager: GameContext,
    transitionType: SceneTransitionType
) : TransitionScene(sceneManager) {

    private val pageScroll: ScrollPane
    private val pageGrid = Table()
    private val rootTable = Table()

    private var backButton: ActionButton? = null
    private var colorPagesData: ColorPagesData? = null

    init {
        // Needed before any Tween.to call on an Actor, such as the SCALE_XY squash in
        // onPageTapped.
        Tween.registerAccessor(Actor::class.java, ActorAccessor())

        // The stage takes input, so the back button and the page items receive touches.
        Gdx.input.inputProcessor = this.mainStage

        val skin = createSkin()

        pageScroll = ScrollPane(pageGrid, skin)
        // Horizontal scrolling is off and vertical scrolling is on, so the grid only scrolls up
        // and down.
        pageScroll.setScrollingDisabled(true, false)
        pageScroll.invalidate()

        rootTable.setFillParent(true)
        rootTable.setBackground(assetManager?.getTextureDrawable("ui/background.png"))
        rootTable.add(pageScroll)
        // The table stays hidden while the pages are built, and is shown again once loadPages has
        // run.
        rootTable.isVisible = false

        // The button sits 20 units from the left, at 80% of the viewport height. It stays null
        // when assetManager is null.
        backButton = assetManager?.let {
            ActionButton(
                20f,
                camera.viewportHeight * 0.8f,
                it.getTextureDrawable("ui/menu_back.png"),
                it.dataStore
            )
        }?.apply {
            setListener { playButtonSound(this@ChalkPagesScene) }
            // The press pauses this button, plays a white transition, and then calls goToMenu from
            // the transition callback.
            setPressCallback { leaveToMenu(this, this@ChalkPagesScene, sceneManager) }
            isVisible = false
        }

        mainStage.addActor(rootTable)
        mainStage.addActor(backButton)

        loadPages()

        rootTable.isVisible = true
        backButton?.isVisible = true

        // The given transition type plays over the main stage, and onTransitionFinished runs when
        // it ends.
        runTransitionOut(mainStage, transitionType) { onTransitionFinished() }

        createPurchaseController()
    }

    private fun createSkin(): Skin {
        val skin = Skin()
        skin.add("default", ScrollPane.ScrollPaneStyle())
        return skin
    }

    private fun leaveToMenu(
        button: ActionButton,
        scene: ChalkPagesScene,
        sceneManager: GameContext
    ) {
        button.pause()
        scene.runTransitionIn(
            button.stage,
            SceneTransitionType.WHITE
        ) { goToMenu(sceneManager) }
    }

    private fun goToMenu(sceneManager: GameContext) {
        val lastId = sceneManager.peekScene()
        // No previous scene gives a null id, and then the menu is opened, as goBack does.
        sceneManager.returnToScene(lastId ?: SceneId.SCENE_MENU, SceneTransitionType.WHITE)
    }

    private fun loadPages() {
        val json = Json()
        val dataFile = Gdx.files.internal("chalk_pages/chalk_pages_data.json")

        // If the file is missing, colorPagesData stays null, the run block below is skipped, and
        // the grid stays empty.
        if (dataFile != null && dataFile.exists()) {
            colorPagesData = json.fromJson(ColorPagesData::class.java, dataFile)
        }

        colorPagesData?.run {
            pages.forEachIndexed { index, item ->
                val colorView = MaskedPageItem(
                    item,
                    getGameContext(),
                    getGameContext().getResources()
                ).apply {
                    setTransform(true)
                    setClickHandler { onPageTapped(this, item, this@ChalkPagesScene) }
                }

                with(pageGrid) {
                    setSize(300f, 300f)
                    pad(10f)
                    padTop(10f)
                    // row() runs before the items at indexes 3, 6, and so on; at index 0 there is no row to end.
                    if (index % 3 == 0) row()
                }

                // Each cell is 300x300 with 10 units of padding on each side. Three cells per row
                // therefore need 3 × (300 + 20) = 960 units of width.
                pageGrid.add(colorView)
                    .size(300f, 300f)
                    .pad(10f)
                    .padTop(10f)
            }
        }
    }

    private fun onPageTapped(
        colorActor: MaskedPageItem,
        item: DrawItem,
        scene: ChalkPagesScene,
    ) {
        colorActor.setOrigin(Align.center)
        Gdx.input.vibrate(30)

        // Keeps the text after the first slash, so "pages/cat.png" becomes "cat.png". With no
        // slash, indexOf gives -1, the start index is 0, and the whole path is kept.
        val finalUrl =
            item.templatePath.substring(item.templatePath.indexOf("/") + 1)
        scene.sceneHandler?.openLink(finalUrl)

        // A null sceneHandler counts as not purchased, so premium items then open the purchase
        // window.
        val isPurchased = scene.sceneHandler?.hasPurchased() ?: false
        if (item.isPremiumContent && !isPurchased) {
            scene.showPurchaseWindow()
        } else {
            // The actor is locked, then scaled to 0.95 and back to 1 over 0.25 s each. The
            // callback fires after the full 0.5 s sequence.
            colorActor.lock()
            Timeline.createSequence()
                .push(
                    Tween.to(colorActor, ActorAccessor.SCALE_XY, 0.25f)
                        .ease(TweenEquations.easeOutBack)
                        .target(0.95f)
                )
                .push(
                    Tween.to(colorActor, ActorAccessor.SCALE_XY, 0.25f)
                        .ease(TweenEquations.easeOutBack)
                        .target(1f)
                )
                .setCallback { _, _ -> onColorAnimationDone(colorActor, scene) }
                .start(scene.assetManager?.dataStore)
        }
    }

    private fun onColorAnimationDone(
        colorActor: MaskedPageItem,
        scene: ChalkPagesScene,
    ) {
        // A white transition covers the stage first, and the paint scene is only opened from its
        // completion callback.
        scene.runTransitionIn(scene.mainStage, SceneTransitionType.WHITE) {
            postPaintScreen(scene, colorActor)
        }
    }

    private fun postPaintScreen(scene: ChalkPagesScene, colorActor: MaskedPageItem) {
        // postRunnable runs the scene push on the render thread before the next frame, not inside
        // the transition callback.
        Gdx.app.postRunnable { openPaintScene(scene, colorActor) }
    }

    private fun openPaintScene(scene: ChalkPagesScene, colorActor: MaskedPageItem) {
        // This scene's type is passed as the scene to come back to, and the tapped page actor is
        // handed to the paint scene.
        scene.getGameContext()
            .pushScene(
                scene.getSceneType(),
                SceneId.SCENE_CHALK_PAINT,
                SceneTransitionType.WHITE,
                colorActor
            )
    }

    private fun onTransitionFinished() {}

    private fun playButtonSound(scene: ChalkPagesScene) {
        scene.sfxPlayer?.playSound(SoundFxManager.SoundType.BUTTON_SOUND)
    }

    // Returns to the previous scene, or to the menu when there is none.
    fun goBack() {
        val lastId = getGameContext().peekScene()
        if (lastId != null)
            // Unlike goToMenu, this path passes no transition type, and the menu case replaces
            // this scene instead of returning to it.
            getGameContext().returnToScene(lastId)
        else
            getGameContext().replaceScene(getSceneType(), SceneId.SCENE_MENU)
    }

    override fun getSceneType(): SceneId {
        return SceneId.SCENE_CHALK_PAGES
    }

    override fun dispose() {
        // The back button's references are cleared and the chalk page assets are unloaded before
        // the base scene disposes itself.
        backButton?.clearReferences()
        assetManager?.unloadChalkPages()
        super.dispose()
    }

    override fun render(delta: Float) {
        super.render(delta)

        // act() with no argument uses the frame delta from Gdx.graphics, capped by Stage at 1/30
        // s.
        mainStage.act()
        mainStage.draw()

        // isKeyJustPressed is true only on the frame the key goes down, so each BACK press calls
        // goBack once.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            goBack()
        }
    }
}
