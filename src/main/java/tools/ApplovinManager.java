/*
 * Keeps the Unity activity and starts the AppLovin SDK with the MAX mediation provider, creating
 * the rewarded-ad singleton once initialization reports back. InitApplovin must run before
 * GetContext, showAdView or setUserId, since they all use the stored activity.
 */
package tools;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.unity3d.player.UnityPlayerActivity;

public class ApplovinManager {
    private static ApplovinManager instance;
    private final String sdkId = "YOUR_APPLOVIN_SDK_KEY";
    private UnityPlayerActivity context;
    private String userId = "";
    public ApplovinManager() {
        context = null;
    }

    public static synchronized ApplovinManager getInstance() {
        if (instance == null) {
            instance = new ApplovinManager();
        }
        return instance;
    }

    public UnityPlayerActivity GetContext(){
        return context;
    }

    public void InitApplovin(UnityPlayerActivity context) {
        this.context = context;
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkId, this.context)
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance( this.context ).getSettings().setVerboseLogging( true );
        AppLovinSdk.getInstance( this.context ).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // Creating ApplovinAd here is what triggers its first ad load.
                ApplovinAd.getInstance();
            }
        });
    }

    public void showAdView() {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    public void setUserId(String id){
        // Only the first non-empty id is kept. Passing "a" then "b" leaves "a", while passing ""
        // leaves the field empty so a later call can still set it.
        if(userId.isEmpty()) {
            userId = id;
            AppLovinSdk.getInstance(context).getSettings().setUserIdentifier(userId);
        }
    }
}
