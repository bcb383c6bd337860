/*
 * After the inward transition, posts to the render thread saving the picture and then the icon,
 * resets the scene's finished flag and opens the pages scene.
 */
package app.scene;

import app.platform.TransitionCallback;

import com.badlogic.gdx.Gdx;

class ChalkSaveCallback implements TransitionCallback{
	final ChalkPaintScene scene;

	ChalkSaveCallback(ChalkPaintScene chalkPaintScene) {
		scene = chalkPaintScene;
	}

	@Override
	public void run() {
		Gdx.app.postRunnable(()->saveDrawing());
	}

	private void saveDrawing(){
		scene.savePicture(scene.drawItem.getSavedPath());
		scene.saveIcon(scene.drawItem.getSavedIconPath());
		scene.finished = false;

		scene.openPagesScene();
	}

}
