/*
 * The start screen. It animates the play button, sets up ad consent, mobile ads and the billing
 * processor, and opens the selection screen. Billing decides whether ads are shown: once the
 * processor initializes and owned purchases load, showAds becomes the inverse of the no-ads
 * subscription state. Music follows the same continueMusic pattern as the coloring screen: set
 * true before moving on, reset false when music starts.
 */
package com.dalrelio.coloringglitterkawaii;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.braveren.coloringlib.Sound;
import com.dalrelio.coloringglitterkawaii.selection.SelectionActivity;
import com.dalrelio.coloringglitterkawaii.util.ConsentAd;
import com.dalrelio.coloringglitterkawaii.util.InterstitialManager;
import com.dalrelio.coloringglitterkawaii.util.MusicManager;
import com.dalrelio.coloringglitterkawaii.util.PPDialog;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private boolean continueMusic = true;
    /**
     * Created in onCreate, used by the billing callbacks and purchase flow, and released in
     * onDestroy.
     */
    private BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ImageButton next = findViewById(R.id.playGame);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.play);
        next.startAnimation(anim);
        
        initBP();
        initAds();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!continueMusic) MusicManager.pause();
    }

    public void onPPClick(View view){
        PPDialog.showDialog(this);
    }

    private void initAds(){
        // Consent is set up before any ad use. MobileAds and the interstitial manager are
        // initialized only when ads are enabled.
        new ConsentAd().init(this);
        if (MyApplication.getInstance().getShowAds()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
            InterstitialManager.getInstance(this);
        }
    }

    private void initBP(){
        bp = new BillingProcessor(this, null, this);
    }

    private void initSoundOnOff(){
        if(MusicManager.isSoundEnable()) {
            // Resetting the flag means a later onPause pauses the music unless goSelection sets it
            // again.
            continueMusic = false;
            MusicManager.start(this, 0);
        } else {
            if(!continueMusic) MusicManager.pause();
        }
    }

    public void goSelection(View v){
        Sound.playSound("click");
        Intent i = new Intent(this, SelectionActivity.class);
        continueMusic = true;
        startActivity(i);
    }

    public void onBirdClick(View view){
        Sound.playSound("tweet");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles a result first. Only a result it doesn't consume goes to
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The billing connection is released before the activity is torn down.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {
        // showAds is updated only when owned purchases loaded. Otherwise it keeps its previous
        // value.
        if (bp.loadOwnedPurchasesFromGoogle()) {
            MyApplication.getInstance().setShowAds(!bp.isSubscribed(getString(R.string.subscribe_no_ads_1month_id)));
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
        // Only the no-ads subscription shows a confirmation toast.
        if (productId.equals(getString(R.string.subscribe_no_ads_1month_id))) {
            showToast(getString(R.string.subscribe_text));
        }
    }

    public void onRemoveAdsClick(View v){
        // The click is logged before the subscription purchase flow starts.
        FlurryAgent.logEvent("Main_Subscribe_Remove_Ads_Click");
        bp.subscribe(MainActivity.this, getString(R.string.subscribe_no_ads_1month_id));
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
