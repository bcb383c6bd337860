package app.pribedor;

import static org.junit.Assert.assertEquals;
import static testing.Logs.logs;

import android.app.Application;
import android.content.Context;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentAnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCallSendsOneSelectContentEvent() {
        ContentAnalytics.logAchievementClick(context, "first_page");
        ContentAnalytics.logAnimalCareSelect(context, SceneItemEnum.COW);
        ContentAnalytics.logColoringPageSelect(context, "pages/cat.png");
        ContentAnalytics.logGameActorSelect(context, SceneItemEnum.HEN);
        ContentAnalytics.logPurchaseBuyButton(context, "premium_package");
        assertEquals(Arrays.asList(
                "select_content: content_type=achievement_click, item_name=first_page",
                "select_content: content_type=animal_care, item_name=COW",
                "select_content: content_type=coloring_page, item_name=pages/cat.png",
                "select_content: content_type=game_actor, item_name=HEN",
                "select_content: content_type=purchase_buy_button, item_name=premium_package"), logs("FirebaseAnalytics"));
    }

    @Test
    public void lockStateIsSentInTheItemName() {
        ContentAnalytics.logGameActorLockState(context, "GIRAFFE", true);
        ContentAnalytics.logGameActorLockState(context, "GIRAFFE", false);
        assertEquals(Arrays.asList(
                "select_content: content_type=game_actor, item_name=GIRAFFE - locked",
                "select_content: content_type=game_actor, item_name=GIRAFFE - unlocked"), logs("FirebaseAnalytics"));
    }
}
