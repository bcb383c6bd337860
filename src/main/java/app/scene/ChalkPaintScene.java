/*
 * A chalk colouring scene: touches feed positions to drawStrokes, which each frame stamps a
 * randomly rotated brush texture along the segment since the last frame into an offscreen stroke
 * buffer, and render then draws background, template and that buffer to the screen. A palette of
 * tinted swatch buttons and an eraser button set the shader colour and the tool, and the size
 * panel's callbacks set the stamp size. The constructor builds the shader, batches, stage and
 * palette, and show creates the framebuffers and brush texture that render and drawStrokes rely
 * on. A picture saved earlier is loaded in show and copied into the freshly cleared stroke buffer
 * on the first draw. Confirm or back sets finished and starts a thread that waits one second and
 * posts an inward transition whose callback saves; meanwhile every frame also fills sceneBuffer
 * and compositeBuffer, which the save methods read.
 */
package app.scene;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import app.core.GameContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Filter;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.alsadex.game.pribedor_kids.data.ColorValue;
import com.alsadex.game.pribedor_kids.data.ColorsData;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.ui.BrushSizePanel;
import app.ui.ChalkButton;
import app.ui.ToggleGroup;

import app.paint.PixmapSaver;
import app.paint.SoundFxManager;

import app.ui2.ActionButton;
import app.ui2.DrawItemWidget;

import ui.tween.ActorAccessor;

import java.util.Random;

/**
 * Implements the size panel's listener so its three callbacks set brushSize to 30, 50 or 90
 * pixels.
 */
public class ChalkPaintScene extends TransitionScene implements BrushSizePanel.BrushSizeListener
{
	/**
	 * Tints each brush stamp with the line_color uniform; it is compiled once in initShaders and
	 * its uniforms are set again before every stroke pass.
	 */
	private ShaderProgram brushShader;

	//Current brush color
	private float[] brushColor;

	private ColorsData colorsData;
	private ScrollPane colorScroll;
	private Table colorTable;
	private ToggleGroup swatchGroup;


	/**
	 * Lets the first swatch that becomes checked change the colour without vibrating; it is
	 * cleared on that first check.
	 */
	boolean firstSelection = true;

	/**
	 * Set by confirm or back; while true, each render also fills the two save buffers, and it
	 * stops a second save thread from starting. ChalkSaveCallback sets it back to false after
	 * saving.
	 */
	boolean finished = false;

	/**
	 * screenBatch draws to the screen, while maskBatch, sceneBatch and strokeBatch draw into
	 * compositeBuffer, sceneBuffer and strokeBuffer respectively.
	 */
	private SpriteBatch screenBatch;
	private SpriteBatch maskBatch;
	private SpriteBatch strokeBatch;
	private SpriteBatch sceneBatch;

	/**
	 * Holds every paint and eraser mark on a transparent background, sized to the camera viewport;
	 * it is cleared only on the first drawStrokes after show, so strokes build up across frames.
	 */
	private FrameBuffer strokeBuffer;
	/**
	 * Receives only the strokes on a transparent background, and savePicture reads it.
	 */
	private FrameBuffer compositeBuffer;
	/**
	 * Receives background, template and strokes together, and saveIcon reads it.
	 */
	private FrameBuffer sceneBuffer;
	/**
	 * Stays false until the first drawStrokes clears strokeBuffer and restores any saved picture;
	 * show resets it.
	 */
	private boolean layerCleared;
	private Texture background;
	private boolean touching = false;

	private Texture brushImage;
	/**
	 * Holds the picture loaded in show until the first drawStrokes copies and disposes it; from
	 * then on render points it at strokeBuffer's colour texture each frame.
	 */
	private Texture savedTexture;
	private float brushSize;
	/**
	 * Both points are in stroke-buffer coordinates, with y mirrored as viewportHeight minus y,
	 * because the buffer's texture is drawn to the screen unflipped.
	 */
	private Vector3 currentPosition = new Vector3();
	private Vector3 previousPosition = new Vector3();

	DrawItem drawItem;
	private SceneTransitionType transitionType;

	private OrthographicCamera orthoCamera;
	private Stage stage;
	private BrushSizePanel brushSizePanel;

	private ActionButton confirmButton;

	/**
	 * Input is switched off here and only comes back once the outward transition finishes, so
	 * nothing can be drawn or tapped during it.
	 */
	public ChalkPaintScene (DrawItemWidget item, GameContext ctx, SceneTransitionType transitionType)
	{
		super(ctx);
		drawItem = item.getItem();
		this.transitionType = transitionType;

		Gdx.input.setInputProcessor(null);
		initShaders();
		if(orthoCamera == null) orthoCamera = new OrthographicCamera();
		// The stage works in a fixed 1280 by 720 world with y pointing up.
		orthoCamera.setToOrtho(false, 1280, 720);
		orthoCamera.update();
		if(stage==null) stage = new Stage(new ExtendViewport(1280, 720, orthoCamera));

		//Update viewports
		mainStage.getViewport().apply();
		stage.getViewport().apply();

		// Must run after the stage exists, since the palette is positioned against the stage
		// camera and added to the stage.
		setupPalette();

		// Placed 20 pixels from the left at 80% of the camera height, for example 576 for a height
		// of 720.
		confirmButton = new ActionButton(20, camera.viewportHeight * 0.8f,assetManager.getTextureDrawable("ui/ok_button.png"), assetManager.dataStore);
		confirmButton.setListener(()->playConfirmSound());
		confirmButton.setPressCallback(()->finishDrawing());
		confirmButton.setVisible(true);

		stage.addActor(confirmButton);

		// Registered so the swatch and eraser timelines can animate an actor's x position.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		// setupInput runs only when the transition completes, which is what installs the drawing
		// and UI input.
		runTransitionOut(stage, transitionType, ()->setupInput());

		currentTool = BrushMode.Brush;

		//Load template
		templateTexture = assetManager.getTexture(drawItem.getTemplatePath());
	}

	/**
	 * Builds a scroll pane style whose background is a 100 by 100 texture filled with a fully
	 * transparent colour; the pixmap is freed after upload, and dispose frees the texture through
	 * the style.
	 */
	private Skin createSkin()
	{
		Pixmap pixmap = new Pixmap(100, 100, Pixmap.Format.RGBA8888);
		pixmap.setColor(0.06667f, 0.29412f, 0.76078f, 0.0f);

		pixmap.fill();

		Skin skin = new Skin();
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		style.background = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
		skin.add("default", style);

		pixmap.dispose();
		return skin;
	}

	public enum BrushMode { Brush, Eraser}
	private BrushMode currentTool;
	private Texture templateTexture;

	/**
	 * Starts line_color as opaque white, points the brush_texture sampler at texture unit 0 and
	 * throws IllegalArgumentException with the shader log if compilation failed.
	 */
	private void initShaders ()
	{
		String vertexShader = Gdx.files.internal("shaders/vertex_coloring.glsl").readString();
		String fragmentShader = Gdx.files.internal("shaders/fragment_brush_color.glsl").readString();

		brushColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };

		brushShader = new ShaderProgram(vertexShader, fragmentShader);

		// Turned off before the uniforms are set, so setting a uniform the compiled shader lacks
		// does not throw.
		ShaderProgram.pedantic = false;

		brushShader.begin();
		brushShader.setUniform4fv("line_color", brushColor, 0, 4);
		brushShader.setUniformi("brush_texture", 0);
		brushShader.end();

		if(!brushShader.isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + brushShader.getLog());
		}
		screenBatch = new SpriteBatch();
		maskBatch = new SpriteBatch();
		sceneBatch = new SpriteBatch();
		strokeBatch = new SpriteBatch();
	}

	/**
	 * Returns without drawing when show has not yet created strokeBuffer; otherwise it adds the
	 * stamps for this frame's finger movement on top of what the buffer already holds.
	 */
	private void drawStrokes ()
	{
		// A projection the size of the viewport with its origin at the bottom left, so one unit
		// maps to one buffer pixel.
		Matrix4 ortho = new Matrix4();
		ortho.setToOrtho2D(0, 0, camera.viewportWidth, camera.viewportHeight);

		if(strokeBuffer == null)
		{
			return;
		}
		strokeBuffer.begin();

		//We start with a transparent buffer
		if(!layerCleared)
		{
			Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			layerCleared = true;

			if(savedTexture != null)
			{
				strokeBatch.begin();
				strokeBatch.setProjectionMatrix(ortho);
				strokeBatch.enableBlending();
				// Colour blends premultiplied over, while alpha uses one minus destination alpha;
				// on the just-cleared buffer destination alpha is zero, so the picture's own alpha
				// is kept. The draw is stretched to the full viewport and flipped vertically.
				strokeBatch.setBlendFunctionSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
				strokeBatch
						.draw(savedTexture, 0, 0, camera.viewportWidth, camera.viewportHeight, 0, 0, savedTexture.getWidth(),
								savedTexture.getHeight(), false, true);
				strokeBatch.disableBlending();
				strokeBatch.end();
				// The drawing now lives in strokeBuffer, so the texture it was restored from is freed.
				savedTexture.dispose();
			}
		}

		//Render the currently drawn stroke
		//Set the stroke color
		brushShader.begin();
		// Set again every frame because the swatch and eraser listeners replace the brushColor
		// array rather than the uniform.
		brushShader.setUniform4fv("line_color", brushColor, 0, 4);
		brushShader.setUniformi("brush_texture", 0);
		brushShader.end();

		strokeBatch.begin();
		strokeBatch.setProjectionMatrix(ortho);
		strokeBatch.enableBlending();
		strokeBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		strokeBatch.setShader(null);
		strokeBatch.setShader(brushShader);

		if(brushImage != null)
		{
			// Unit 0 matches the brush_texture sampler set above.
			brushImage.bind(0);
		}

		//Render any stroke if currently touching
		if(touching)
		{
			// Reads the current pointer position into currentPosition; previousPosition comes from
			// touchDown or from the last frame.
			updateTouchPosition();
			// Points back from the current position to the previous one, so adding it to
			// currentPosition lands on the previous point.
			Vector2 velocity = new Vector2(previousPosition.x, previousPosition.y)
					.sub(new Vector2(currentPosition.x, currentPosition.y));
			float distance = velocity.len();

			Random random = new Random();

			strokeBatch.setBlendFunctionSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
			//Stamp the brush every 9 pixels between the previous and the current position
			for(int i = 0; i < distance; i += 9)
			{
				velocity.clamp(distance - i, distance - i);

				if(BrushMode.Eraser.equals(currentTool))
				{
					// Source colour is discarded and the buffer is scaled by one minus the stamp's
					// alpha, so opaque brush texels clear colour and alpha in the buffer.
					strokeBatch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}
				else
				{
					strokeBatch.setBlendFunctionSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
				}

				// Offsetting by half the size and rotating about the centre gives each stamp a
				// random angle from 1 to 180 degrees around the path point.
				strokeBatch.draw(brushImage, 
						currentPosition.x - brushSize / 2 + velocity.x,
						currentPosition.y - brushSize / 2 + velocity.y, 
						brushSize / 2, brushSize / 2, 
						brushSize, brushSize,
						1, 1, 
						random.nextInt(180) + 1, 0, 0, 
						brushImage.getWidth(), brushImage.getHeight(), 
						false, false);
			}
			// The next frame's segment starts where this one ended, so consecutive frames join
			// into one line; updateTouchPosition makes a new vector each time, so sharing the
			// reference is harmless.
			previousPosition = currentPosition;
		}
		strokeBatch.disableBlending();
		strokeBatch.end();

		strokeBuffer.end();
	}

	/**
	 * Builds one ChalkButton per colour in the JSON, numbered from 1 and stacked one per row in a
	 * vertically scrolling table; the eraser joins the same toggle group as the swatches.
	 */
	private void setupPalette ()
	{

		colorTable = new Table();
		colorScroll = new ScrollPane(colorTable, createSkin());
		// Horizontal scrolling is disabled and vertical scrolling stays on, matching the single
		// column of swatches.
		colorScroll.setScrollingDisabled(true, false);

		colorScroll.invalidate();

		swatchGroup = new ToggleGroup();
		swatchGroup.setMaxCheckCount(1);
		swatchGroup.setMinCheckCount(1);


		Json json = new Json();
		FileHandle file = Gdx.files.internal("coloring_pages/chalk_colors_data.json");
		if(file != null && file.exists()){
			colorsData = json.fromJson(ColorsData.class, file);
		}
		int index = 0;
		for(ColorValue cv: colorsData.getColors()){

			ChalkButton colorButton = new ChalkButton(assetManager, ++index);
			colorButton.withTint(new Color(cv.getR(),cv.getG(),cv.getB(),1))
					.withChecked(false)
					.withListener(new ChangeListener()
					{
						@Override
						public void changed (ChangeEvent event, Actor actor)
						{
							// A checked swatch copies its tint into brushColor and slides 20
							// pixels left over 0.25 seconds; when unchecked it slides 20 pixels
							// back right. The tool returns to Brush only through the eraser's
							// unchecked branch.
							if(colorButton.isChecked()){

								//Update the brush color
								brushColor = new float[] { colorButton.getTint().r, colorButton.getTint().g, colorButton.getTint().b, colorButton.getTint().a };
								if(firstSelection)
								{
									firstSelection = false;
								}
								else
								{
									//Vibrate with each new selection
									Gdx.input.vibrate(30);
								}

								Timeline.createSequence()
										.push(Tween.set(colorButton, ActorAccessor.POSITION_X).target(colorButton.getX()))
										.push(Tween.to(colorButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(colorButton.getX()-20))
										.start(assetManager.dataStore);
								colorButton.withChecked(true);
							}
							else{
								Timeline.createSequence()
										.push(Tween.set(colorButton, ActorAccessor.POSITION_X).target(colorButton.getX()))
										.push(Tween.to(colorButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(colorButton.getX()+20))
										.start(assetManager.dataStore);
							}

						}
					});

			colorTable.add(colorButton).fill().expand();
			colorTable.row();
			swatchGroup.add(colorButton);

		}

		ImageButton eraserButton = new ImageButton(assetManager.getTextureDrawable("ui/game_scene/sponge.png"),assetManager.getTextureDrawable("ui/game_scene/sponge.png"));

		eraserButton.addListener(new ChangeListener()
		{

			@Override
			public void changed (ChangeEvent event, Actor actor)
			{

				//Vibrate with each new selection
				Gdx.input.vibrate(30);
				// The eraser colour has zero alpha, and its blend mode only uses the stamp's alpha
				// anyway. The button slides 25 pixels, not the swatches' 20.
				if(eraserButton.isChecked()){
					//Update the brush color
					brushColor = new float[] { 0.08627f, 0.45098f, 0.33725f, 0f };

					currentTool = BrushMode.Eraser;

					Timeline.createSequence()
							.push(Tween.set(eraserButton, ActorAccessor.POSITION_X).target(eraserButton.getX()))
							.push(Tween.to(eraserButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(eraserButton.getX()-25))
							.start(assetManager.dataStore);
				}
				else{
					currentTool = BrushMode.Brush;

					Timeline.createSequence()
							.push(Tween.set(eraserButton, ActorAccessor.POSITION_X).target(eraserButton.getX()))
							.push(Tween.to(eraserButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(eraserButton.getX()+25))
							.start(assetManager.dataStore);
				}
			}
		});

		swatchGroup.add(eraserButton);

		Image crayonsListTexture = new Image(assetManager.getTextureDrawable("ui/game_scene/crayons_list.png"));
		// The crayon image sits 200 pixels in from the right edge, for example at x 1080 for a
		// width of 1280, and is centred vertically; the scroll pane starts 132 pixels above its
		// bottom, and the eraser sits 10 pixels above it.
		crayonsListTexture.setPosition(stage.getCamera().viewportWidth-200, camera.viewportHeight / 2 - crayonsListTexture.getHeight() / 2);

		colorScroll.setSize(300,532);
		colorScroll.setPosition(stage.getCamera().viewportWidth-200,crayonsListTexture.getY()+132);
		eraserButton.setPosition(stage.getCamera().viewportWidth-150, crayonsListTexture.getY()+10);

		stage.addActor(crayonsListTexture);
		stage.addActor(eraserButton);
		stage.addActor(colorScroll);

		// Placed at 5% of the camera width, which is 64 at 1280, along the bottom edge. The 50
		// below matches the medium size.
		brushSizePanel = new BrushSizePanel(assetManager, 
				stage, orthoCamera.viewportWidth * 0.05f, 
				0, this);

		brushSize = 50;
	}

	//Finishing the drawing
	private void finishDrawing ()
	{
		// The button is paused before the check, so repeated presses still pause it but only the
		// first starts the save.
		confirmButton.pause();
		if(finished) return;
		finished = true;
		startSaveThread();
	}

	//Registering inputs
	private void setupInput ()
	{
		// Processors are tried in order until one handles the event, so taps the UI stages take
		// never reach DrawInputListener, which comes last and always consumes the event.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(mainStage);
		multiplexer.addProcessor(new DrawInputListener());
		Gdx.input.setInputProcessor(multiplexer);
		// Keeps the back key in the app so render's isKeyJustPressed check can start the save.
		Gdx.input.setCatchBackKey(true);
	}

	//Transition after a short delay
	private void transitionAfterDelay ()
	{
		try
		{
			// Runs on the save thread, so frames keep rendering; because finished is already true,
			// the save buffers are filled during this wait before the save reads them.
			Thread.sleep(1000);
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
		}
		// The transition changes the stage, so it starts on the render thread.
		Gdx.app.postRunnable(()->runTransitionIn(stage, transitionType, new ChalkSaveCallback(this)));
	}

	//Making the preview image
	final void saveIcon (String iconPath)
	{
		// The thumbnail keeps the viewport's aspect at a height of 300; for 1280 by 720 the width
		// is 300 times 1.777, truncated to 533.
		int w = (int)(300 * (camera.viewportWidth / camera.viewportHeight));
		int h = 300;

		//First extract the full res image
		sceneBuffer.bind();

		// Read with a vertical flip so the bottom-up OpenGL rows come out in the Pixmap's top-down
		// order.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, (int)camera.viewportWidth, (int)camera.viewportHeight, true);
		Pixmap pixMap = new Pixmap((int)camera.viewportWidth, (int)camera.viewportHeight, Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixMap.getPixels(), pixels.length);

		//Then scale down
		Pixmap thumbnailMap = new Pixmap(w, h, Format.RGBA8888);
		// Scales the whole full-size image down into the w by h thumbnail.
		thumbnailMap.drawPixmap(pixMap, 0, 0, pixMap.getWidth(), pixMap.getHeight(), 0, 0, w, h);
		thumbnailMap.setFilter(Filter.BiLinear);

		boolean successful = PixmapSaver.INSTANCE.savePng(iconPath, thumbnailMap);

		// A failed write is only logged with its path; the flow goes on to open the pages scene
		// regardless.
		if(!successful) sceneHandler.logDebugMessage(iconPath);

		pixMap.dispose();
		thumbnailMap.dispose();

		// Puts rendering back on the default framebuffer for the frames that follow.
		FrameBuffer.unbind();
	}

	//Starting save thread
	private void startSaveThread ()
	{
		new Thread(()->transitionAfterDelay()).start();
	}

	//Save the picture
	final void savePicture (String picturePath)
	{
		// Saves only the strokes at full viewport size, keeping transparency; this is the file
		// show loads back on the next visit.
		compositeBuffer.bind();

		byte[] bytes = ScreenUtils.getFrameBufferPixels(0, 0, (int)camera.viewportWidth, (int)camera.viewportHeight, true);
		Pixmap pixMap = new Pixmap((int)camera.viewportWidth, (int)camera.viewportHeight, Format.RGBA8888);

		BufferUtils.copy(bytes, 0, pixMap.getPixels(), bytes.length);
		pixMap.setFilter(Filter.BiLinear);

		boolean successful = PixmapSaver.INSTANCE.savePng(picturePath, pixMap);

		if(!successful) sceneHandler.logDebugMessage(picturePath);

		pixMap.dispose();
		FrameBuffer.unbind();
	}

	//Converting mouse pos to drawn pos
	private void updateTouchPosition ()
	{
		Vector3 center = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
		// The full window is used as the viewport; the y mirroring that follows matches touchDown
		// so both ends of a segment share coordinates.
		camera.unproject(center, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		center.y = (int)camera.viewportHeight-center.y;

		currentPosition = new Vector3(center.x, center.y, 0);
	}

	/**
	 * The last processor in the multiplexer; touchDown restarts the segment at the new touch, so a
	 * new stroke is not joined to the end of the previous one.
	 */
	private class DrawInputListener extends InputAdapter
	{
		@Override
		public boolean touchDown (int screenX, int screenY, int pointer, int button)
		{
			Vector3 center = new Vector3(screenX, screenY, 0);
			camera.unproject(center, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			touching = true;

			//Touching drawing
			if(pointer == 0)
			{
				center.y = camera.viewportHeight-center.y;
				previousPosition = new Vector3(center.x, center.y, 0);

			}

			return true;
		}

		@Override
		public boolean touchDragged (int screenX, int screenY, int pointer)
		{
			touching = true;

			return true;
		}

		@Override
		public boolean touchUp (int screenX, int screenY, int pointer, int button)
		{
			touching = false;

			return true;
		}
	}

	//Opening the pages scene
	final void openPagesScene ()
	{
		getGameContext().returnToScene(SceneId.SCENE_CHALK_PAGES);
	}

	@Override
	public void dispose ()
	{
		// Frees the UI, batches, shader, stage, buffers and brush texture, plus the transparent
		// skin texture made in createSkin; once render has run, savedTexture is strokeBuffer's own
		// texture and is freed with it.
		if(brushSizePanel != null) brushSizePanel.dispose();
		if(confirmButton != null) confirmButton.clearReferences();

		maskBatch.dispose();
		sceneBatch.dispose();
		screenBatch.dispose();
		strokeBatch.dispose();
		brushShader.dispose();
		stage.dispose();
		strokeBuffer.dispose();
		compositeBuffer.dispose();
		sceneBuffer.dispose();
		brushImage.dispose();
		((TextureRegionDrawable) colorScroll.getStyle().background).getRegion().getTexture().dispose();

		super.dispose();
	}

	@Override
	public void render (float delta)
	{
		// The screen is cleared to white before the strokes and scene are drawn.
		super.render(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		orthoCamera.update();
		camera.update();

		//Render the line into buffer
		drawStrokes();

		// From here on the stroke buffer's texture is both what is shown and what the save passes
		// draw from.
		savedTexture = strokeBuffer.getColorBufferTexture();

		//Render the scene
		screenBatch.setProjectionMatrix(camera.combined);
		screenBatch.setShader(null);
		screenBatch.enableBlending();
		screenBatch.begin();
		// The background is stretched to the viewport height at its own width and centred
		// horizontally; the template is drawn centred at its own size from y 0.
		screenBatch.draw(background, camera.viewportWidth / 2 - background.getWidth() / 2f, 0f,
				background.getWidth(), (int)camera.viewportHeight, 0, 0, background.getWidth(), background.getHeight(), false, false);
		screenBatch.draw(templateTexture, camera.viewportWidth / 2 - templateTexture.getWidth() / 2f, 0f);
		// Premultiplied blending, matching how the stroke buffer stores its colour.
		screenBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		screenBatch.draw(savedTexture, 0, 0, savedTexture.getWidth(), 
				savedTexture.getHeight(), 0, 0, savedTexture.getWidth(), 
				savedTexture.getHeight(), false, false);
		screenBatch.disableBlending();
		screenBatch.flush();
		screenBatch.end();

		// drawStrokes bound the brush texture to unit 0 directly, so it is unbound here before the
		// stages draw.
		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
		Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_2D, 0);

		//Rendering to the save buffers once drawing is finished
		if(finished)
		{
			//Full scene render
			sceneBuffer.begin();
			sceneBatch.setProjectionMatrix(camera.combined);
			sceneBatch.enableBlending();
			sceneBatch.begin();
			sceneBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			sceneBatch.draw(background, camera.viewportWidth / 2 - background.getWidth() / 2f, 0f,
					background.getWidth(), (int)camera.viewportHeight, 0, 0, background.getWidth(), background.getHeight(), false, false);
			sceneBatch.draw(templateTexture, camera.viewportWidth / 2 - templateTexture.getWidth() / 2f, 0f);
			sceneBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			sceneBatch.draw(savedTexture, 0, 0, savedTexture.getWidth(), savedTexture.getHeight(), 0, 0, savedTexture.getWidth(),
					savedTexture.getHeight(), false, false);
			sceneBatch.disableBlending();
			sceneBatch.flush();
			sceneBatch.end();
			sceneBuffer.end();

			//Transparent render
			compositeBuffer.begin();
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			maskBatch.setProjectionMatrix(camera.combined);
			maskBatch.enableBlending();
			maskBatch.begin();
			// Premultiplied like the stroke buffer, so the cleared buffer takes the strokes as they are.
			maskBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			maskBatch.draw(savedTexture, 0, 0, savedTexture.getWidth(), savedTexture.getHeight(), 0, 0, savedTexture.getWidth(),
					savedTexture.getHeight(), false, false);
			maskBatch.disableBlending();
			maskBatch.flush();
			maskBatch.end();
			compositeBuffer.end();
		}

		// The stages are drawn after the picture so the UI sits on top.
		mainStage.act(delta);
		mainStage.draw();

		stage.act(delta);
		stage.draw();

		// Back works like the confirm button, but vibrates and does not pause the button.
		if(Gdx.input.isKeyJustPressed(Keys.BACK) && !finished)
		{
			Gdx.input.vibrate(30);
			finished = true;
			startSaveThread();
		}
	}

	private void playConfirmSound(){
		sfxPlayer.playSound(SoundFxManager.SoundType.CONFIRM_BUTTON_SOUND);
	}

	@Override
	public void pause ()
	{}

	@Override
	public void resize (int width, int height)
	{
		super.resize(width, height);
	}

	@Override
	public void resume ()
	{
		super.resume();
	}


	@Override
	public void show ()
	{
		super.show();

		// This runs after the constructor, so the buffers and brush texture exist before the first
		// render.
		background = assetManager.getTexture("chalk_background.png");

		currentTool = BrushMode.Brush;

		//Buffer to draw
		strokeBuffer = new FrameBuffer(Format.RGBA8888, (int)camera.viewportWidth, (int)camera.viewportHeight, false);
		compositeBuffer = new FrameBuffer(Format.RGBA8888, (int)camera.viewportWidth, (int)camera.viewportHeight, false);
		sceneBuffer = new FrameBuffer(Format.RGBA8888, (int)camera.viewportWidth, (int)camera.viewportHeight, false);

		layerCleared = false;
		brushImage = new Texture(Gdx.files.internal("brush_image.png"));

		//Load the data for the item being edited
		FileHandle savedFile = Gdx.files.local(drawItem.getSavedPath());

		// A picture saved on an earlier visit is loaded from local storage; drawStrokes later
		// copies it into strokeBuffer and disposes it.
		if(savedFile != null && savedFile.exists()){
			savedTexture = new Texture(savedFile);
		}
		// Until a swatch is chosen, strokes are white.
		brushColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };

	}

	/**
	 * The three size callbacks set the stamp side length in pixels; medium matches the default set
	 * in setupPalette.
	 */
	@Override
	public void onLargeSelected ()
	{
		brushSize = 90;
	}

	@Override
	public void onSmallSelected ()
	{
		brushSize = 30;
	}

	@Override
	public void onMediumSelected ()
	{
		brushSize = 50;
	}

	@Override
	public SceneId getSceneType ()
	{
		return SceneId.SCENE_CHALK_PAINT;
	}

}
