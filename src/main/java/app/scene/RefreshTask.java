/*
 * Runs on the render thread after a stroke ends: reads drawBuffer into the scene's pixel buffer,
 * makes that snapshot the new savedTexture, checks completion while the fill layer accepts
 * touches, and clears hasDrawn.
 */
package app.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class RefreshTask implements Runnable {
    final ColoringScene coloringScene;

    @Override
    public void run() {
        coloringScene.drawBuffer.bind();
        coloringScene.pixelBuffer.reload();
        FrameBuffer.unbind();
        if (this.coloringScene.savedTexture != null) {
            // The old texture is disposed before being replaced, so each refresh leaves one
            // savedTexture alive.
            this.coloringScene.savedTexture.dispose();
        }
        coloringScene.savedTexture = new Texture(coloringScene.pixelBuffer.getPixmap());
        if (coloringScene.fillRenderer.getTouchable().equals(Touchable.enabled)) {
            coloringScene.checkCompletion();
        }
        coloringScene.hasDrawn = false;
    }

    /**
     * Creates a new RefreshTask for the specified coloring scene.
     *
     * @param coloringScene the coloring scene
     */
    RefreshTask(ColoringScene coloringScene) {
        this.coloringScene = coloringScene;
    }
}
