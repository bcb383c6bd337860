/*
 * Paints opaque white circles into a Pixmap and mirrors the Pixmap to a GPU texture, while
 * counting how much of a 20-pixel coverage grid has been touched. paint, paintLine and clear
 * change only the Pixmap and set dirty. render then copies the Pixmap into the texture, so it must
 * be called after drawing for the change to show. getPaintedCount reports how many distinct grid
 * cells strokes have hit.
 */
package app.pribedor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

public class ColoringCanvas implements Disposable {
    private Pixmap pixmap;
    private Texture texture;
    private int brushRadius = 25;

    private final Color clearColor = new Color(0, 0, 0, 0);
    private final Color paintColor = new Color(1, 1, 1, 1);

    /**
     * Coverage cells indexed [x / 20][y / 20]; a cell turns true once and is then counted in
     * paintedCount.
     */
    private boolean[][] grid;
    private boolean dirty;
    private int paintedCount = 0;

    /**
     * Binds the texture to textureUnit, then makes unit 0 active again so later binds elsewhere land
     * on unit 0.
     */
    public ColoringCanvas(Pixmap pixmap, int textureUnit) {
        this.pixmap = pixmap;
        // fillCircle uses the Pixmap's current color, so the brush color must be set before any
        // stroke.
        pixmap.setColor(paintColor);
        this.texture = new Texture(pixmap);
        this.dirty = false;
        this.texture.bind(textureUnit);

        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        resetGrid();
    }

    private void paintAt(Vector2 position) {
        pixmap.fillCircle((int) position.x, (int) position.y, brushRadius);
        // Mark the 20px coverage cells touched by the brush
        int gridX = (int) ((position.x + 20f) / 20f);
        int gridY = (int) ((position.y + 20f) / 20f);
        // Each stamp marks two cells, the cell under the point and the next one along both axes;
        // e.g. (45, 30) marks (3, 2) and (2, 1).
        int gridX2 = (int) (position.x / 20f);
        int gridY2 = (int) (position.y / 20f);

        // The bounds match the 65 x 37 grid, and the !grid test keeps a cell from being counted
        // twice.
        if (gridX >= 0 && gridY >= 0 && gridX <= 64 && gridY <= 36 && !grid[gridX][gridY]) {
            grid[gridX][gridY] = true;
            paintedCount++;
        }

        if (gridX2 >= 0 && gridY2 >= 0 && gridX2 <= 64 && gridY2 <= 36 && !grid[gridX2][gridY2]) {
            grid[gridX2][gridY2] = true;
            paintedCount++;
        }
    }

    private void resetGrid() {
        // A new boolean array already holds false, so the loop only re-sets cells 0..63 by 0..35.
        grid = new boolean[65][37];

        for (int x = 0; x < 1280; x = x + 20) {
            for (int y = 0; y < 720; y = y + 20) {
                grid[x / 20][y / 20] = false;
            }
        }
    }

    public void clear() {
        pixmap.setColor(clearColor);
        pixmap.fill();
        // Puts the brush color back so that later strokes are not transparent.
        pixmap.setColor(paintColor);
        dirty = true;
    }

    public void paint(Vector2 position) {
        paintAt(position);
        dirty = true;
    }

    public void paintLine(Vector2 last, Vector2 current) {
        if (last == null || current == null)
            return;

        // The step in t shrinks as the segment grows: radius 25 over 100 px gives 25 / 800 =
        // 0.03125, about 32 stamps. A zero-length segment gives an infinite step and a single
        // stamp.
        float sep = brushRadius / (current.dst(last) * 8f);
        float t = 0f;
        while (t < 1f) {
            // Vector2.lerp moves last itself, so the caller's vector is changed by this call.
            paintAt(last.lerp(current, t));
            t += sep;
        }

        // The loop stops before t reaches 1, so the end point is stamped here.
        paintAt(current);
        dirty = true;
    }

    @Override
    public void dispose() {
        texture.dispose();
        pixmap.dispose();
    }

    public void render() {
        if (dirty) {
            texture.draw(pixmap, 0, 0);
            dirty = false;
        }
    }

    public int getPaintedCount() {
        return paintedCount;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public void setBrushRadius(int radius) {
        brushRadius = radius;
    }

}
