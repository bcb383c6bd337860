/*
 * A 100x100 invisible tap area that plays its scene item's sound on every click; the clear and
 * draw overrides only call the parent.
 */
package app.ui2;

import app.paint.SoundFxManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

public class SceneItemTable extends Table {
    public SceneItemTable(final SceneItemEnum sceneItem, final SoundFxManager sounds) {

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                sounds.playSceneSound(sceneItem);
            }
        });

        // The fixed size sets the tap area; no content determines it.
        setSize(100, 100);
    }

    @Override
    public void clear() {
        super.clear();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }
}
