/*
 * Writes a Pixmap as a PNG file in the app's local storage and returns true on success, turning
 * any exception into false.
 */
package app.paint

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO

object PixmapSaver {
    fun savePng(filePath: String, pixmap: Pixmap): Boolean {
        var result = false
        try {
            PixmapIO.writePNG(Gdx.files.local(filePath), pixmap)
            result = true
        } catch (ignored: Exception) {
        }
        return result
    }
}
