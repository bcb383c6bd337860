/*
 * Holds a CPU-side pixmap for per-pixel lookups, filled either from a texture's data or by reading
 * back width by height pixels from the GL framebuffer bound at the time. Each refill disposes the
 * previous pixmap, and dispose releases the last one.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class PixmapCapture {
    private int[] pixelArray;
    private IntBuffer intBuffer;
    private Pixmap pixmap = null;
    private int width;
    private int height;

    public PixmapCapture(int w, int h) {
        this.width = w;
        this.height = h;
        this.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
    }

    public static Pixmap readPixels(int x, int y, int width, int height) {
        // Pack alignment 1 keeps rows tightly packed so they fit the pixmap's buffer. glReadPixels
        // uses a bottom-left origin, so pixmap row 0 is the bottom row of the area read. The
        // caller owns the returned pixmap.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        Gdx.gl.glReadPixels(x, y, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        return pixmap;
    }

    public void dispose() {
        if (pixmap != null) {
            pixmap.dispose();
        }
    }

    public void loadTexture(Texture texture) {
        if (!texture.getTextureData().isPrepared())
            texture.getTextureData().prepare();
        // prepare() is called first only when the data is not yet prepared, as consumePixmap
        // requires. The previous pixmap is released before it is replaced.
        if (pixmap != null) {
            pixmap.dispose();
        }
        pixmap = texture.getTextureData().consumePixmap();
        intBuffer = pixmap.getPixels().asIntBuffer();
        // For an RGBA8888 pixmap the buffer holds one int per pixel, so the array length is width
        // times height.
        pixelArray = new int[intBuffer.limit()];
        intBuffer.get(pixelArray);
    }

    public void reload() {
        if (pixmap != null) {
            pixmap.dispose();
        }
        // Reads from whatever framebuffer is bound at call time, starting at its origin.
        pixmap = readPixels(0,0,width, height);
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
    }

    public int getPixel(int x, int y) {
        return pixmap.getPixel(x, y);
    }

    public Pixmap getPixmap() {
        return pixmap;
    }
}
