/*
 * Drives the coloring pages, the coloring scene, the chalk pages and the chalk painting scene
 * through GameHarness with the whole game running, injecting taps, drags and back presses and
 * checking results in window pixels and saved files. Each test starts from the menu through
 * toMenu, opens a pages scene and then a page, and waits for fades and particles before painting.
 * Colours are given as 0xRRGGBB and compared with RGBA8888 window pixels, allowing 3 per channel.
 * The game carries over between tests, so cleanUp deletes saved drawings and the preference keys
 * the tests set.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.GameHarness.drag;
import static testing.GameHarness.field;
import static testing.GameHarness.frames;
import static testing.GameHarness.game;
import static testing.GameHarness.onRender;
import static testing.GameHarness.pixel;
import static testing.GameHarness.run;
import static testing.GameHarness.scene;
import static testing.GameHarness.tap;
import static testing.GameHarness.waitUntil;

import app.paint.BrushCanvas;
import app.pribedor.PrefsHolder;
import app.ui.BrushSizePanel;
import app.ui.CongratsDialog;
import app.ui2.DrawItemWidget;
import app.ui2.MaskedPageItem;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Actors;
import testing.GameHarness;

/** The coloring pages, painting a page or an animal, and the chalk pages, run through the real game. */
public class DrawingScenesTest {

    /**
     * Expected colours as 0xRRGGBB, without alpha, for assertColor.
     */
    private static final int RED = 0xff0000;
    private static final int WHITE = 0xffffff;
    private static final int YELLOW = 0xfff176;
    private static final int BOARD = 0x1f5f4a;

    @BeforeClass
    public static void startGame() {
        GameHarness.start();
    }

    @After
    public void cleanUp() {
        GameHarness.platform.setPurchased(false);
        run(() -> {
            // Drawings are saved under local saved/; deleting it keeps later tests from reopening
            // an earlier painting.
            Gdx.files.local("saved").deleteDirectory();
            // HEN and active_achievement are set when the hen is colored and checked.
            PrefsHolder.prefs.remove("HEN");
            PrefsHolder.prefs.remove("active_achievement");
            PrefsHolder.prefs.flush();
        });
    }

    @Test
    public void coloringPagesShowThreeToARowAndOpenTheTappedPage() {
        List<MaskedPageItem> pages = openPages("drawButton", ColoringPagesScene.class);
        // Four pages, three to a row: the first and third share a y, and the fourth starts a lower
        // row, since y grows upward.
        assertEquals(4, pages.size());
        assertEquals(pages.get(0).getY(), pages.get(2).getY(), 0.1f);
        assertTrue(pages.get(3).getY() < pages.get(0).getY());
        // The template icon (white, black outline) shows inside the page frame.
        assertColor(WHITE, pixelAt(pages.get(1), 150, 150));

        tap(pages.get(0));
        ColoringScene paint = screen(ColoringScene.class);
        assertEquals("coloring_pages/page1.png", field(paint, "drawItem", DrawItem.class).getTemplatePath());
        // Opening a page reports openLink with the page's file name.
        assertTrue(GameHarness.platform.calls().contains("openLink:page1.png"));
    }

    @Test
    public void paintedPageIsSavedWithIconAndReopensWhereItWasLeft() {
        ColoringScene paint = openPage(0);
        List<Button> crayons = crayons(paint);
        // Crayon 1 is the first colour crayon, the one that paints RED.
        tap(crayons.get(1));
        frames(30);
        // The group lets only one crayon be checked at a time.
        assertEquals(1, field(paint, "colorGroup", ButtonGroup.class).getAllChecked().size);
        assertTrue(crayons.get(1).isChecked());
        // The crayons share an x, and the checked one sits 20 px further left than its neighbour.
        assertEquals(crayons.get(2).getX() - 20, crayons.get(1).getX(), 0.5f);

        // pixel counts y from the bottom, and 720 - 360 = 360, so at this row window and pixel y
        // coincide.
        stroke(400, 700, 360);
        assertColor(RED, pixel(550, 360));
        tap(field(paint, "okButton", Actor.class));
        List<MaskedPageItem> pages = pagesOf(screen(ColoringPagesScene.class));

        // Pixmaps are loaded on the render thread; the saved picture has the window's size, so the
        // same point shows the stroke.
        Pixmap picture = onRender(() -> new Pixmap(Gdx.files.local("saved/color_page1.png")));
        Pixmap icon = onRender(() -> new Pixmap(Gdx.files.local("saved/color_page1_icon.png")));
        assertColor(RED, picture.getPixel(550, 360));
        assertEquals(300, icon.getHeight());
        // The icon keeps the 1280 x 720 aspect at a height of 300: 1280 * 300 / 720 is about 533.
        assertEquals(533, icon.getWidth());
        picture.dispose();
        icon.dispose();
        // The page's thumbnail is now the saved icon: the stroke shows in its middle.
        assertColor(RED, pixelAt(pages.get(0), 150 - 266 + 229, 150));

        tap(pages.get(0));
        paint = screen(ColoringScene.class);
        // Waits for the fade and the opening stars to clear before any pixel is read.
        settle(paint);
        assertColor(RED, pixel(550, 360));
        // Painting on and leaving with back saves again: the pages show the new icon, and their
        // back returns to the menu.
        tap(crayons(paint).get(6));
        frames(30);
        stroke(400, 700, 200);
        GameHarness.pressKey(Input.Keys.BACK);
        pages = pagesOf(screen(ColoringPagesScene.class));
        // A stroke at window y 200 lands at icon y 300 - 200 * 300 / 720 = 300 - 83 = 217, counted
        // from the bottom.
        assertColor(0x1e3fd8, pixelAt(pages.get(0), 150 - 266 + 229, 300 - 200 * 300 / 720));
        GameHarness.pressKey(Input.Keys.BACK);
        screen(MenuScene.class);
    }

    @Test
    public void colouringAnAnimalFillsItAndCollectsItOnCheck() {
        FarmScene farm = openFarm();
        Actor hen = field(farm, "hen", Actor.class);
        // Taps reach the hen once the clouds of the entry transition have left.
        waitUntil(() -> {
            Vector2 centre = hen.localToStageCoordinates(new Vector2(hen.getWidth() / 2, hen.getHeight() / 2));
            return hen.getStage().hit(centre.x, centre.y, true).isDescendantOf(hen);
        }, 10000);
        // Tapping the hen attaches the color button to it; ten frames let the button appear before
        // it is tapped.
        tap(hen);
        frames(10);
        tap(farm.colorButton);
        ColoringScene paint = screen(ColoringScene.class);
        settle(paint);
        Actor check = field(paint, "checkButton", Actor.class);
        // Before painting, the check area at the right edge has this colour and the check button
        // is hidden; covering the sheet changes both.
        assertColor(0xcfcfcf, pixel(1230, 360));
        assertFalse(check.isVisible());

        String sheetPath = field(paint, "drawItem", DrawItem.class).getColorTemplatePath();
        // Expected colours are read from the item's own colour sheet; Pixmap rows count downward,
        // so the matching window pixel is at 720 - y.
        Pixmap sheet = onRender(() -> new Pixmap(Gdx.files.internal(sheetPath)));
        // A stroke above the middle uncovers the colour sheet under the finger only.
        stroke(540, 740, 300);
        // >>> 8 drops the alpha byte of the RGBA8888 sheet pixel, leaving 0xRRGGBB; the stroke at
        // window y 300 is pixel y 420.
        assertColor(sheet.getPixel(640, 300) >>> 8, pixel(640, 720 - 300));
        // The middle row was not touched and stays white.
        assertColor(WHITE, pixel(640, 360));
        // Rows of strokes 40 px apart cover the whole sheet; the colour sheet shows through.
        for (int y = 10; y < 720; y += 40) {
            // Rows at y 10, 50, … 690 give 18 strokes, each crossing from x 0 to 1279 in steps of
            // up to 320 px.
            drag(0, y, 1, y, 320, y, 640, y, 960, y, 1279, y);
        }
        frames(10);
        assertColor(sheet.getPixel(640, 360) >>> 8, pixel(640, 360));
        // Sheet point (40, 40), near the top left, is window pixel y 720 - 40 = 680.
        assertColor(sheet.getPixel(40, 40) >>> 8, pixel(40, 720 - 40));
        sheet.dispose();
        // Once the sheet is covered, the check area changes colour and the check button appears.
        assertColor(0x43a047, pixel(1230, 360));
        assertTrue(check.isVisible());

        tap(check);
        CongratsDialog dialog = field(paint, "completionDialog", CongratsDialog.class);
        // Checking shows a congrats dialog, and its OK button leads back to the farm.
        waitUntil(dialog::isVisible, 5000);
        frames(60);
        tap(field(dialog, "okButton", Actor.class));
        farm = screen(FarmScene.class);
        // The hen is stored as collected under its enum name and as the active achievement.
        assertTrue(PrefsHolder.prefs.getBoolean("HEN"));
        assertEquals("HEN", PrefsHolder.prefs.getString("active_achievement"));
        assertTrue(field(farm, "hen", DrawItemWidget.class).isCollected());
    }

    @Test
    public void premiumPageOpensTheStoreUntilPurchased() {
        List<MaskedPageItem> pages = openPages("drawButton", ColoringPagesScene.class);
        // Page 3 is premium: while unpaid, tapping it opens the purchase window and the pages
        // scene stays current.
        tap(pages.get(3));
        frames(40);
        assertTrue(scene().purchaseController.isVisible());
        assertTrue(scene() instanceof ColoringPagesScene);

        GameHarness.platform.setPurchased(true);
        // hide runs on the render thread, and waiting on visibility confirms the window has closed
        // before the page is tapped again.
        run(() -> scene().purchaseController.hide());
        waitUntil(() -> !((TransitionScene) game.getScreen()).purchaseController.isVisible(), 5000);
        tap(pages.get(3));
        screen(ColoringScene.class);
    }

    @Test
    public void fillCrayonShowsTheColouredPageAndEraserWhitensIt() {
        ColoringScene paint = openPage(0);
        // The fill crayon is the one checked when a page opens.
        assertTrue(crayons(paint).get(0).isChecked());
        stroke(300, 500, 100);
        frames(10);
        // The fill crayon reveals the coloured page; window y 100 is pixel y 620.
        assertColor(0x81d4fa, pixel(400, 720 - 100));

        // Crayon 9 is the eraser, last in the palette.
        tap(crayons(paint).get(9));
        frames(30);
        stroke(300, 500, 100);
        frames(10);
        assertColor(WHITE, pixel(400, 720 - 100));
    }

    @Test
    public void brushSizesSetTheStrokeWidth() {
        ColoringScene paint = openPage(1);
        tap(crayons(paint).get(1));
        BrushSizePanel sizes = field(paint, "scrollTool", BrushSizePanel.class);
        // The preview button opens the size buttons; 60 frames let them animate in before one is
        // tapped.
        tap(field(sizes, "previewButton", Actor.class));
        frames(60);
        tap(field(sizes, "smallButton", Actor.class));
        frames(60);
        stroke(300, 600, 300);
        // A small brush along window y 300 colours pixel y 420 but not 440, 20 px above its line.
        assertColor(RED, pixel(450, 420));
        assertColor(WHITE, pixel(450, 440));

        tap(field(sizes, "previewButton", Actor.class));
        frames(60);
        tap(field(sizes, "largeButton", Actor.class));
        frames(60);
        stroke(300, 600, 500);
        // The large brush along window y 500, pixel y 220, still colours 30 px above its line.
        assertColor(RED, pixel(450, 220 + 30));

        // Brush mode again after the eraser, with no colour chosen anew, paints red again.
        tap(crayons(paint).get(9));
        frames(30);
        // setMode runs on the render thread, where the canvas is drawn.
        run(() -> field(paint, "brushRenderer", BrushCanvas.class).setMode(BrushCanvas.BrushMode.Brush));
        stroke(300, 600, 100);
        assertColor(RED, pixel(450, 720 - 100));
    }

    @Test
    public void chalkPageIsDrawnSavedAndRestored() {
        List<MaskedPageItem> pages = openPages("chalkDrawButton", ChalkPagesScene.class);
        assertEquals(3, pages.size());
        Array<Cell> cells = field(scene(), "pageGrid", Table.class).getCells();
        // pageGrid is the table holding one cell per page.
        assertEquals("one cell a page", pages.size(), cells.size);
        for (int i = 0; i < cells.size; i++) {
            // Cell i lies in row i / 3, so cells 0 to 2 share row 0.
            assertEquals("three pages to a row", i / 3, cells.get(i).getRow());
        }
        tap(pages.get(0));
        ChalkPaintScene chalk = screen(ChalkPaintScene.class);
        // The input processor is set once the scene takes touches; taps before that would be lost.
        waitUntil(() -> Gdx.input.getInputProcessor() != null, 5000);
        List<Button> swatches = buttons(field(chalk, "swatchGroup", ButtonGroup.class));
        tap(swatches.get(1));
        frames(30);
        stroke(400, 700, 200);
        // Swatch 1 draws YELLOW; the stroke at window y 200 is pixel y 520.
        assertColor(YELLOW, pixel(550, 520));

        tap(swatches.get(6));
        frames(30);
        stroke(600, 700, 200);
        // Swatch 6 draws the BOARD colour over x 600 to 700.
        assertColor(BOARD, pixel(650, 520));

        tap(field(chalk, "confirmButton", Actor.class));
        pages = pagesOf(screen(ChalkPagesScene.class));
        // The scene left behind has released its textures and buffers.
        assertEquals(0, Actors.texture(field(chalk, "fadeImage", Image.class).getDrawable()).getTextureObjectHandle());
        assertEquals(0, field(chalk, "brushImage", Texture.class).getTextureObjectHandle());
        for (String buffer : new String[] {"strokeBuffer", "compositeBuffer", "sceneBuffer"}) {
            assertEquals(buffer, 0, field(chalk, buffer, FrameBuffer.class).getColorBufferTexture().getTextureObjectHandle());
        }
        // Confirm writes both the page and its icon under saved/.
        assertTrue(Gdx.files.local("saved/chalk_page1.png").exists());
        assertTrue(Gdx.files.local("saved/chalk_page1_icon.png").exists());
        tap(pages.get(0));
        screen(ChalkPaintScene.class);
        frames(30);
        // Reopening restores the saved drawing: both strokes are back.
        assertColor(YELLOW, pixel(450, 520));
        assertColor(BOARD, pixel(650, 520));
        // Back saves too and returns to the chalk pages, whose back returns to the menu.
        GameHarness.pressKey(Input.Keys.BACK);
        screen(ChalkPagesScene.class);
        frames(10);
        GameHarness.pressKey(Input.Keys.BACK);
        screen(MenuScene.class);
    }

    @Test
    public void pagesBackButtonWithNoSceneToReturnToOpensTheMenu() {
        backWithNoSceneToReturnTo("chalkDrawButton", ChalkPagesScene.class);
        backWithNoSceneToReturnTo("drawButton", ColoringPagesScene.class);
    }

    private static void backWithNoSceneToReturnTo(String button, Class<? extends TransitionScene> pages) {
        openPages(button, pages);
        run(() -> {
            // Pops every scene off the context's stack, so the pages scene has no scene to go back
            // to.
            while (scene().getGameContext().popScene() != null) {
            }
        });
        // With the stack empty, the back button still reaches the menu.
        tap(field(scene(), "backButton", Actor.class));
        screen(MenuScene.class);
    }

    @Test
    public void pageTappedTwiceOpensOnceSoTwoBacksReachTheMenu() {
        openTwiceThenBackTwice("drawButton", ColoringPagesScene.class, ColoringScene.class);
        openTwiceThenBackTwice("chalkDrawButton", ChalkPagesScene.class, ChalkPaintScene.class);
    }

    private static void openTwiceThenBackTwice(String button, Class<? extends TransitionScene> pages, Class<?> paint) {
        MaskedPageItem page = openPages(button, pages).get(0);
        // Both taps come before the first opening completes; if two paint scenes were pushed, the
        // first back would land on a paint scene.
        tap(page);
        tap(page);
        screen(paint);
        frames(60);
        GameHarness.pressKey(Input.Keys.BACK);
        screen(pages);
        frames(10);
        GameHarness.pressKey(Input.Keys.BACK);
        screen(MenuScene.class);
    }

    /** A finger stroke along y (window pixels, y down) from x0 to x1, in 20 px moves. */
    private static void stroke(int x0, int x1, int y) {
        // One point per 20 px plus the start: from 400 to 700 gives 300 / 20 + 1 = 16 points, 32
        // ints.
        int[] points = new int[2 * (Math.abs(x1 - x0) / 20 + 1)];
        for (int i = 0; i < points.length; i += 2) {
            // i steps by 2 per point, so 10 * i moves 20 px per point, toward x1 by the sign.
            points[i] = x0 + Integer.signum(x1 - x0) * 10 * i;
            points[i + 1] = y;
        }
        drag(points);
    }

    private static ColoringScene openPage(int index) {
        tap(openPages("drawButton", ColoringPagesScene.class).get(index));
        ColoringScene paint = screen(ColoringScene.class);
        settle(paint);
        return paint;
    }

    /** Waits until the white fade-in has gone and the burst of stars shown on opening has burnt out. */
    private static void settle(ColoringScene paint) {
        Actor fade = field(paint, "fadeImage", Actor.class);
        Actor stars = field(paint, "startParticles", Actor.class);
        // An empty activeEffects list means every effect of the opening burst has finished.
        waitUntil(() -> !fade.hasParent() && field(stars, "activeEffects", List.class).isEmpty(), 5000);
    }

    /** From the menu, taps the farm card's start button. */
    private static FarmScene openFarm() {
        toMenu();
        tap(Actors.the("ui/menu/start_farm.png"));
        return screen(FarmScene.class);
    }

    /** From the menu, taps its draw (or chalk) button and returns the page items shown. */
    private static List<MaskedPageItem> openPages(String button, Class<? extends TransitionScene> type) {
        MenuScene menu = toMenu();
        tap(field(menu, button, Actor.class));
        return pagesOf(screen(type));
    }

    private static MenuScene toMenu() {
        // The splash screen may still be showing on a cold start, so this allows up to 20 seconds.
        waitUntil(() -> !(game.getScreen() instanceof SplashScene), 20000);
        run(() -> {
            if (!(game.getScreen() instanceof MenuScene)) {
                ((TransitionScene) game.getScreen()).getGameContext().returnToScene(SceneId.SCENE_MENU);
            }
        });
        MenuScene menu = screen(MenuScene.class);
        // Frames let the menu lay out before its buttons are tapped.
        frames(30);
        return menu;
    }

    private static List<MaskedPageItem> pagesOf(TransitionScene pages) {
        // Lets the page grid lay out before the items and their positions are read.
        frames(30);
        List<MaskedPageItem> items = new ArrayList<>();
        collect(pages.mainStage.getRoot(), MaskedPageItem.class, items);
        return items;
    }

    /**
     * Depth-first: an actor of the type is collected and not searched further, other groups are
     * descended into, and matches come in child order.
     */
    private static <T> void collect(Group group, Class<T> type, List<T> found) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                found.add(type.cast(actor));
            } else if (actor instanceof Group) {
                collect((Group) actor, type, found);
            }
        }
    }

    /** The palette in order: fill crayon, the colour crayons, the eraser. */
    private static List<Button> crayons(ColoringScene paint) {
        return buttons(field(paint, "colorGroup", ButtonGroup.class));
    }

    @SuppressWarnings("unchecked")
    private static List<Button> buttons(ButtonGroup<?> group) {
        List<Button> list = new ArrayList<>();
        for (Object button : group.getButtons()) {
            list.add((Button) button);
        }
        return list;
    }

    /** Asserts that an RGBA8888 pixel has the colour 0xRRGGBB, within rounding. */
    private static void assertColor(int rgb, int rgba) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Compares blue, green, then red: rgb shifted by n lines up with rgba shifted by n +
            // 8, skipping the alpha byte. For example, RED against 0xfe0100ff passes, each channel
            // being within 3.
            assertEquals(Integer.toHexString(rgba), (rgb >>> shift) & 0xff, (rgba >>> (shift + 8)) & 0xff, 3);
        }
    }

    /** The window pixel at a point inside the actor (its own coordinates, y up). */
    private static int pixelAt(Actor actor, float x, float y) {
        // The stage point is passed straight to pixel, which counts y from the bottom as the stage
        // does.
        Vector2 point = onRender(() -> actor.localToStageCoordinates(new Vector2(x, y)));
        return pixel((int) point.x, (int) point.y);
    }

    private static <T> T screen(Class<T> type) {
        // Waits up to 10 s for the class, then returns the current scene cast to it.
        waitUntil(() -> type.isInstance(game.getScreen()), 10000);
        return type.cast(scene());
    }
}
