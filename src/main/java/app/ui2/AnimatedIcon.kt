/*
 * A tappable Table that shows an atlas as a one-shot animation, each frame centred horizontally at
 * its bottom edge. A tap, accepted only while not busy, sets busy and calls play(), whose
 * background thread waits about 100 ms and then posts isPlaying = true and onPlayStarted to the
 * render thread. draw() then advances elapsed time each frame and, once the animation finishes,
 * returns to the first frame and clears both flags. Subclasses hook onPlayStarted and can read or
 * set the busy flag.
 */
package app.ui2

import app.pribedor.ResourceManager
import app.paint.SoundFxManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

open class AnimatedIcon(
    private val assets: ResourceManager,
    private val soundManager: SoundFxManager,
    private val animPath: String
) : Table() {
    private val atlas: TextureAtlas
    private val animation: Animation<TextureAtlas.AtlasRegion>
    private var elapsedTime: Float = 0f
    private var isPlaying = false
    private var isBusy = false

    init {
        // -- load animation
        assets.loadAtlas(animPath)
        atlas = assets.getAtlas(animPath)
        // Every atlas region becomes one frame of 1/7 s; because draw() advances time at double
        // speed, 7 regions play in 0.5 s of real time.
        animation = Animation<TextureAtlas.AtlasRegion>(1 / 7f, atlas.regions)
        animation.playMode = Animation.PlayMode.NORMAL

        touchable = Touchable.enabled
        addClickListener()
        sizeToFirstFrame()
    }

    override fun clear() {
        super.clear()
        atlas.dispose()
    }

    override fun draw(batch: Batch, alpha: Float) {
        super.draw(batch, alpha)

        // -- draw frame
        if (!isPlaying) {
            // Frame x is the icon's centre minus half the region width; e.g. width 120 and a
            // region 80 wide draw at x + 20.
            batch.draw(animation.getKeyFrame(0f, false), x + width / 2 - animation.getKeyFrame(0f, false).regionWidth / 2.toFloat(), y)
        } else {
            // Time runs at twice the frame delta, so frames change 14 times a real second.
            elapsedTime += Gdx.graphics.deltaTime * 2
            batch.draw(animation.getKeyFrame(elapsedTime, false), x + width / 2 - animation.getKeyFrame(elapsedTime, false).regionWidth / 2.toFloat(), y)

            // -- animation finished release
            if (animation.isAnimationFinished(elapsedTime)) {
                // Resetting here lets the next draw show frame 0 and the click listener accept a
                // new tap.
                elapsedTime = 0f
                isPlaying = false
                isBusy = false
            }
        }
    }

    protected fun getBusy(): Boolean {
        return isBusy
    }

    open fun onPlayStarted() {}

    open fun play() {
        elapsedTime = 0f
        assets.loadAtlas(animPath)

        // isPlaying turns on about 100 ms later, and onPlayStarted runs then, both posted back to
        // the render thread.
        Thread {
            try {
                Thread.sleep(100)
                Gdx.app.postRunnable {
                    isPlaying = true
                    onPlayStarted()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }

    fun getSoundManager(): SoundFxManager {
        return soundManager
    }

    private fun addClickListener() {
        addListener(object : ClickListener() {
            public override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                if (!getBusy()) {
                    setBusy(true)
                    play()
                }
            }
        })
    }

    protected fun setBusy(isBusy: Boolean) {
        this.isBusy = isBusy
    }

    /**
     * originalWidth and originalHeight are the region's size before whitespace stripping, so the
     * icon matches the full first frame.
     */
    private fun sizeToFirstFrame() {
        setSize(
            atlas.regions[0].originalWidth.toFloat(),
            atlas.regions[0].originalHeight.toFloat()
        )
    }

}
