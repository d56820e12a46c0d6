/*
 * Robolectric tests that drive the launcher screen through its lifecycle and callbacks, and check
 * sound loading, music hand-over, the privacy dialog, billing toasts and ad consent. Every test
 * starts from a new activity built in start(), launched from the package's launch intent after
 * sound is switched on. The tests share app-wide state through MyApplication, Sound's map and
 * MusicManager's player, which the Screens helpers read by reflection. Because that state is
 * shared, the order of clicks and lifecycle calls inside each test matters.
 */
package com.dalrelio.coloringglitterkawaii;

import static com.dalrelio.coloringglitterkawaii.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.braveren.coloringlib.Sound;
import com.dalrelio.coloringglitterkawaii.selection.SelectionActivity;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // Sound must be on, and the media player must be given a duration, before the activity is
        // built, so that music is already playing when the tests check it.
        soundOn();
        // Started as the launcher starts it, from the manifest's MAIN/LAUNCHER activity.
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is not MainActivity, rather than letting
        // every test run against the wrong screen.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // The controller is kept so that tests can later pause and stop this same instance.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main = controller.get();
    }

    @Test
    public void startLoadsSoundsAndShowsAnimatedPlayButton() {
        assertSame(main.getApplication(), MyApplication.getInstance());
        // Sounds are stored by name in Sound's map, so start must have loaded both the click and
        // the tweet.
        assertTrue(Sound.getMap().containsKey("click") && Sound.getMap().containsKey("tweet"));
        assertNotNull(main.findViewById(R.id.playGame).getAnimation());
    }

    @Test
    public void musicCarriesOnToSelectionAndPausesWhenTheAppLeaves() throws Exception {
        assertTrue(player().isPlaying());
        main.findViewById(R.id.playGame).performClick();
        // Pausing and then stopping the screen after the play click imitates leaving it for the
        // selection screen, which must not stop the music.
        controller.pause().stop();
        assertTrue(player().isPlaying());
        // Pausing the selection screen with no next screen opened is expected to pause the music.
        Robolectric.buildActivity(SelectionActivity.class).setup().pause();
        assertFalse(player().isPlaying());
    }

    @Test
    public void privacyPolicyShowsAndCloses() {
        // The handler is called directly with a null view instead of through a click.
        main.onPPClick(null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.pp_text), text.getText().toString());
        // answer() also idles the looper, so the dismissal has been processed before isShowing()
        // is checked.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void birdPlaysTweet() throws Exception {
        main.onBirdClick(null);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.tweet));
    }

    @Test
    public void removeAdsStaysUnpaidUntilAPurchaseArrives() {
        // With billing initialised and no purchase made, ads stay on and no toast appears. A
        // purchase of any other product id also gives no toast. Only the id in
        // subscribe_no_ads_1month_id shows subscribe_text.
        main.onRemoveAdsClick(null);
        main.onBillingInitialized();
        assertTrue(MyApplication.getInstance().getShowAds());
        assertNull(ShadowToast.getLatestToast());
        main.onProductPurchased("other", null);
        assertNull(ShadowToast.getLatestToast());
        main.onProductPurchased(main.getString(R.string.subscribe_no_ads_1month_id), null);
        assertEquals(main.getString(R.string.subscribe_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentAnswerMakesLaterRequestsNonPersonalised() {
        // On the first start the consent dialog is the latest dialog and no npa value is set yet.
        // Answering with the negative button sets it to "1".
        assertNull(npa());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", npa());
        // The in-memory choice is cleared, but the new start is expected to show no dialog and
        // still give "1", so the answer must outlast the activity.
        MyApplication.getInstance().setNPA(false);
        // Clears the remembered dialog, so the null check below sees only what the new start
        // shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1", npa());
    }

    private String npa() {
        // Assumes the app's ad request carries an extras bundle for AdMobAdapter; getString gives
        // null when the bundle has no npa key.
        return MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void playOpensSelectionWithAClick() throws Exception {
        main.findViewById(R.id.playGame).performClick();
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.click));
        // The started intent is read back from the shadow instead of opening the selection screen
        // for real.
        assertEquals(SelectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
