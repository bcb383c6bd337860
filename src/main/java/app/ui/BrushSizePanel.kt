/*
 * Builds a brush-size picker made of a preview button near the bottom of the stage and a table of
 * small, medium and large buttons that sits mostly below its anchor point. Tapping the preview
 * scales it to 0 at once, shows the three buttons and slides the table up. Tapping a size reports
 * it to the BrushSizeListener right away and slides the table back down. When that slide
 * completes, the preview takes the chosen image and scales back to 1. The lambdas set up in init
 * capture the table and assets, and every tween is started with assets.getDataStore().
 */
package app.ui

import app.pribedor.ResourceManager
import app.ui2.ActionButton
import aurelienribon.tweenengine.BaseTween
import aurelienribon.tweenengine.Timeline
import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenEquations
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import ui.tween.ActorAccessor

class BrushSizePanel(
    assets: ResourceManager,
    parent: Stage,
    x: Float,
    y: Float,
    brushSizeListener: BrushSizeListener
) {
    private var previewButton: ActionButton? = null
    private var smallButton: ActionButton? = null
    private var mediumButton: ActionButton? = null
    private var largeButton: ActionButton? = null

    init {
        val brushSizeTable = Table()
        brushSizeTable.isTransform = true
        brushSizeTable.background = assets.getTextureDrawable("ui/game_scene/brush_size_window.png")
        brushSizeTable.setSize(brushSizeTable.background!!.minWidth, brushSizeTable.background!!.minHeight)
        // 62.5% of the table's height hangs below y. For example, with y 100 and minHeight 400,
        // the table's y is 100 - 250 = -150.
        brushSizeTable.setPosition(x, y - brushSizeTable.background!!.minHeight * 0.625f)

        // The 50 offset centers the preview only for an image 100 wide. setPreviewImage re-centers
        // it later using the real image width.
        previewButton = ActionButton(
            brushSizeTable.x + (brushSizeTable.width / 2 - 50f),
            10f,
            assets.getTextureDrawable("ui/game_scene/brush_size_medium.png"),
            assets.dataStore
        )

        // These three buttons start at 0,0 because the Table layout places them once they are
        // added as cells.
        smallButton = ActionButton(
            0f, 0f, assets.getTextureDrawable("ui/game_scene/brush_size_small.png"), assets.dataStore
        )
        mediumButton = ActionButton(
            0f, 0f, assets.getTextureDrawable("ui/game_scene/brush_size_medium.png"), assets.dataStore
        )
        largeButton = ActionButton(
            0f, 0f, assets.getTextureDrawable("ui/game_scene/brush_size_large.png"), assets.dataStore
        )

        // Each handler gets the same table and assets that init built, so the tweens always move
        // this panel's own table.
        smallButton?.setPressCallback { handleSmallTap(brushSizeListener, brushSizeTable, assets) }
        mediumButton?.setPressCallback { handleMediumTap(brushSizeListener, brushSizeTable, assets) }
        largeButton?.setPressCallback { handleLargeTap(brushSizeListener, brushSizeTable, assets) }

        // The buttons form one top-aligned column, with 20 units above the small button and 5
        // units between the buttons.
        brushSizeTable.align(Align.top)
        brushSizeTable.add(smallButton).padTop(20f)
        brushSizeTable.row()
        brushSizeTable.add(mediumButton).padTop(5f)
        brushSizeTable.row()
        brushSizeTable.add(largeButton).padTop(5f)

        // Only showBrushButtons sets these visible. The tap handlers move the table but do not
        // change visibility.
        smallButton?.isVisible = false
        mediumButton?.isVisible = false
        largeButton?.isVisible = false

        // isTransform lets the SCALE_XY tweens shrink and grow the preview around its transform.
        previewButton?.isTransform = true
        previewButton?.setPressCallback { showBrushButtons(this, assets, brushSizeTable) }

        // The table is added before the preview, so the preview draws above it.
        parent.addActor(brushSizeTable)
        parent.addActor(previewButton)
    }

    /**
     * The listener hears the choice at once, before showSmallPreview runs from the setCallback callback.
     */
    private fun handleSmallTap(brushSizeListener: BrushSizeListener, brushSizeTable: Table, assets: ResourceManager) {
        // Hide the brush selection buttons choices
        brushSizeListener.onSmallSelected()
        // The target y ignores the constructor's y. With minHeight 400, the table slides to -252.
        // The callback uses the tween engine's default trigger, so the preview only updates once
        // the slide completes.
        Timeline.createSequence()
            .push(
                Tween.to(brushSizeTable, ActorAccessor.POSITION_Y, 0.7f)
                    .ease(TweenEquations.easeOutBack).target(-brushSizeTable.background!!.minHeight * 0.63f)
            )
            .setCallback { type, source ->
                showSmallPreview(
                    this,
                    brushSizeTable,
                    assets,
                    type,
                    source
                )
            }
            .start(assets.getDataStore())
    }

    /**
     * Works like handleSmallTap: the listener is told first, then the table slides to -0.63 of its
     * height, and the medium preview appears when the slide completes.
     */
    private fun handleMediumTap(brushSizeListener: BrushSizeListener, brushSizeTable: Table, assets: ResourceManager) {
        // Hide the brush selection buttons choices
        brushSizeListener.onMediumSelected()
        Timeline.createSequence()
            .push(
                Tween.to(brushSizeTable, ActorAccessor.POSITION_Y, 0.7f)
                    .ease(TweenEquations.easeOutBack).target(-brushSizeTable.background!!.minHeight * 0.63f)
            )
            .setCallback { type, source ->
                showMediumPreview(
                    this,
                    brushSizeTable,
                    assets,
                    type,
                    source
                )
            }
            .start(assets.getDataStore())
    }

    /**
     * Uses 0.625 instead of 0.63, so with minHeight 400 the table ends at -250 rather than -252.
     * The large preview appears when the slide completes.
     */
    private fun handleLargeTap(brushSizeListener: BrushSizeListener, brushSizeTable: Table, assets: ResourceManager) {
        // Hide the brush selection buttons choices
        brushSizeListener.onLargeSelected()
        Timeline.createSequence()
            .push(
                Tween.to(brushSizeTable, ActorAccessor.POSITION_Y, 0.7f)
                    .ease(TweenEquations.easeOutBack).target(-brushSizeTable.background!!.minHeight * 0.625f)
            )
            .setCallback { type, source ->
                showLargePreview(
                    this,
                    brushSizeTable,
                    assets,
                    type,
                    source
                )
            }
            .start(assets.getDataStore())
    }

    /**
     * brushSizePanel is always this. Tween.set applies scale 0 with no duration, so the preview
     * vanishes at once. The table then eases up to -0.04 of its height, which is -16 for a height
     * of 400.
     */
    private fun showBrushButtons(brushSizePanel: BrushSizePanel, assets: ResourceManager, brushSizeTable: Table) {
        Timeline.createSequence().push(Tween.set(brushSizePanel.previewButton, ActorAccessor.SCALE_XY).target(0f))
            .start(assets.getDataStore())

        // Show the brush selection buttons choices
        brushSizePanel.smallButton?.isVisible = true
        brushSizePanel.mediumButton?.isVisible = true
        brushSizePanel.largeButton?.isVisible = true

        Timeline.createSequence()
            .push(
                Tween.to(brushSizeTable, ActorAccessor.POSITION_Y, 0.7f)
                    .ease(TweenEquations.easeOutBack).target(-brushSizeTable.background!!.minHeight * 0.04f)
            )
            .start(assets.getDataStore())
    }

    /**
     * The type and source parameters exist to match the setCallback callback's shape.
     */
    private fun showSmallPreview(brushSizePanel: BrushSizePanel, brushSizeTable: Table, assets: ResourceManager, type: Int, source: BaseTween<*>?) {
        // Only the table's y is tweened, so its x and the center computed from it match the values
        // used in init.
        val centerX = brushSizeTable.x + brushSizeTable.width / 2
        brushSizePanel.setPreviewImage(centerX, assets.getTextureDrawable("ui/game_scene/brush_size_small.png"))
        // The preview grows from the scale 0 set in showBrushButtons to 1 over 0.3 seconds, and
        // easeOutBack overshoots slightly before settling.
        Timeline.createSequence()
            .push(Tween.to(brushSizePanel.previewButton, ActorAccessor.SCALE_XY, 0.3f).ease(TweenEquations.easeOutBack).target(1f))
            .start(assets.getDataStore())
    }

    /**
     * Same as showSmallPreview, but with the medium image.
     */
    private fun showMediumPreview(brushSizePanel: BrushSizePanel, brushSizeTable: Table, assets: ResourceManager, type: Int, source: BaseTween<*>?) {
        val centerX = brushSizeTable.x + brushSizeTable.width / 2
        brushSizePanel.setPreviewImage(centerX, assets.getTextureDrawable("ui/game_scene/brush_size_medium.png"))
        Timeline.createSequence()
            .push(Tween.to(brushSizePanel.previewButton, ActorAccessor.SCALE_XY, 0.3f).ease(TweenEquations.easeOutBack).target(1f))
            .start(assets.getDataStore())
    }

    /**
     * Same as showSmallPreview, but with the large image.
     */
    private fun showLargePreview(brushSizePanel: BrushSizePanel, brushSizeTable: Table, assets: ResourceManager, type: Int, source: BaseTween<*>?) {
        val centerX = brushSizeTable.x + brushSizeTable.width / 2
        brushSizePanel.setPreviewImage(centerX, assets.getTextureDrawable("ui/game_scene/brush_size_large.png"))
        Timeline.createSequence()
            .push(Tween.to(brushSizePanel.previewButton, ActorAccessor.SCALE_XY, 0.3f).ease(TweenEquations.easeOutBack).target(1f))
            .start(assets.getDataStore())
    }

    /**
     * The button takes the new image's minimum size and is centered at centerX with y fixed at 10.
     * For example, centerX 300 with an 80-wide image puts x at 260.
     */
    private fun setPreviewImage(centerX: Float, imageUp: TextureRegionDrawable) {
        previewButton?.style?.imageUp = imageUp
        previewButton?.setSize(
            previewButton?.style?.imageUp!!.minWidth,
            previewButton?.style?.imageUp!!.minHeight
        )
        previewButton?.setPosition(centerX - imageUp.minWidth / 2, 10f)
    }

    /**
     * Calls clearReferences on each button. The null-safe calls skip any button that is null.
     */
    fun dispose() {
        previewButton?.clearReferences()
        smallButton?.clearReferences()
        mediumButton?.clearReferences()
        largeButton?.clearReferences()
    }

    /**
     * For each size tap, the matching method is called exactly once, before the table starts
     * sliding.
     */
    interface BrushSizeListener {
        fun onLargeSelected()

        fun onSmallSelected()

        fun onMediumSelected()
    }
}
