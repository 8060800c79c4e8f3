package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.androidsdk.IMAdView;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * MoPub loads a Custom* event, which asks the game's AdSystem for the ad; the game answers
 * through GC<Network>Android.create_platform_*, and the platform ad reports to MoPub's listener.
 */
public class MediationTest extends PluginTestCase
{
    private static final Type MAP = new TypeToken<Map<String, String>>() {}.getType();
    private static final Gson GSON = new Gson();

    /** An AdMob banner loads through the game and reaches MoPub with its AdView; with a second one, each reports to its own. */
    @Test
    public void admob_banner_loads()
    {
        MoPubRecorder mopub = load(new CustomBannerAdMob(), "AdMob", "AppIdBanner", "admob-id", "Keywords", "game");
        assertEquals(List.of("loaded"), mopub.calls);
        assertTrue(mopub.view instanceof AdView);
        MoPubRecorder second = load(new CustomBannerAdMob(), "AdMob", "AppIdBanner", "admob-id");
        ((AdView) mopub.view).loadAd(new AdRequest());
        assertEquals(List.of("loaded", "loaded"), mopub.calls);
        assertEquals(List.of("loaded"), second.calls);
    }

    /** An InMobi banner reaches MoPub with its IMAdView, taken out of the plugin layout. */
    @Test
    public void inmobi_banner_loads()
    {
        MoPubRecorder mopub = load(new CustomBannerInMobi(), "InMobi", "AppIdBanner", "inmobi-id");
        assertEquals(List.of("loaded"), mopub.calls);
        assertTrue(mopub.view instanceof IMAdView);
        assertNull(mopub.view.getParent());
    }

    /** A Millennial banner reaches MoPub with its MMAdView. */
    @Test
    public void millennial_banner_loads()
    {
        MoPubRecorder mopub = load(new CustomBannerMillennial(), "Millennial", "AppIdBanner", "mm-id");
        assertEquals(List.of("loaded"), mopub.calls);
        assertTrue(mopub.view instanceof MMAdView);
    }

    /** After the game's Chartboost init, a Chartboost interstitial loads and shows. */
    @Test
    public void chartboost_interstitial_loads_and_shows()
    {
        GCChartboostAndroid.instance().init("cb-app", "cb-sig");
        CustomInterstitialChartboost custom = new CustomInterstitialChartboost();
        MoPubRecorder mopub = load(custom, "Chartboost", "AppIdInterstitial", "cb-app", "AppSignatureInterstitial", "cb-sig");
        custom.showInterstitial();
        assertEquals(List.of("loaded", "shown"), mopub.calls);
        GCChartboostAndroid.instance().destroy(); // leaves Chartboost un-inited for other tests
    }

    /** An InMobi interstitial loads and shows. */
    @Test
    public void inmobi_interstitial_loads_and_shows()
    {
        CustomInterstitialInMobi custom = new CustomInterstitialInMobi();
        MoPubRecorder mopub = load(custom, "InMobi", "AppIdInterstitial", "inmobi-id");
        custom.showInterstitial();
        assertEquals(List.of("loaded", "shown"), mopub.calls);
    }

    /** A Millennial interstitial loads and shows. */
    @Test
    public void millennial_interstitial_loads_and_shows()
    {
        CustomInterstitialMillennial custom = new CustomInterstitialMillennial();
        MoPubRecorder mopub = load(custom, "Millennial", "AppIdInterstitial", "mm-id");
        custom.showInterstitial();
        assertEquals(List.of("loaded", "shown"), mopub.calls);
    }

    /** A PlayHaven interstitial loads and shows. */
    @Test
    public void playhaven_interstitial_loads_and_shows()
    {
        CustomInterstitialPlayHaven custom = new CustomInterstitialPlayHaven();
        MoPubRecorder mopub = load(custom, "PlayHaven", "AppTokenInterstitial", "ph-token",
                "AppSecretInterstitial", "ph-secret", "AppPlacementInterstitial", "ph-place");
        custom.showInterstitial();
        assertEquals(List.of("loaded", "shown"), mopub.calls);
    }

    /** Server extras missing a required key fail NETWORK_NO_FILL without asking the game. */
    @Test
    public void missing_server_extra_fails_without_asking_the_game()
    {
        refused(new CustomBannerAdMob(), "AppIdInterstitial", "id");
        refused(new CustomBannerInMobi(), "AppIdInterstitial", "id");
        refused(new CustomBannerMillennial());
        refused(new CustomInterstitialChartboost(), "AppIdInterstitial", "id");
        refused(new CustomInterstitialInMobi(), "AppIdBanner", "id");
        refused(new CustomInterstitialMillennial(), "AppIdBanner", "id");
        refused(new CustomInterstitialPlayHaven(), "AppTokenInterstitial", "t", "AppPlacementInterstitial", "p");
        refused(new CustomInterstitialPlayHaven(), "AppTokenInterstitial", "t", "AppSecretInterstitial", "s");
    }

    /** An answer whose GC_GUID is unknown or already answered is only logged. */
    @Test
    public void answer_with_unknown_guid_is_only_logged()
    {
        MoPubRecorder banner = new MoPubRecorder();
        start(new CustomBannerAdMob(), banner, "AppIdBanner", "admob-id");
        String json = request("request_banner");
        answer("request_banner", with_new_guid(json));
        assertEquals(List.of(), banner.calls);
        answer("request_banner", json);
        answer("request_banner", json);
        assertEquals(List.of("loaded"), banner.calls);

        MoPubRecorder interstitial = new MoPubRecorder();
        start(new CustomInterstitialMillennial(), interstitial, "AppIdInterstitial", "mm-id");
        answer("request_interstitial", with_new_guid(request("request_interstitial")));
        assertEquals(List.of(), interstitial.calls);
        assertEquals(List.of(), received());
    }

    /** An empty ad id fails NETWORK_NO_FILL; a show after that reports no shown. */
    @Test
    public void empty_ad_id_fails_no_fill_and_show_reports_no_shown()
    {
        no_fill(new CustomBannerAdMob(), "AdMob", "AppIdBanner", "");
        no_fill(new CustomBannerInMobi(), "InMobi", "AppIdBanner", "");
        no_fill(new CustomBannerMillennial(), "Millennial", "AppIdBanner", "");
        no_fill(new CustomInterstitialInMobi(), "InMobi", "AppIdInterstitial", "");
        no_fill(new CustomInterstitialMillennial(), "Millennial", "AppIdInterstitial", "");
        no_fill(new CustomInterstitialPlayHaven(), "PlayHaven", "AppTokenInterstitial", "",
                "AppSecretInterstitial", "s", "AppPlacementInterstitial", "p");
        GCChartboostAndroid.instance().init("", "");
        no_fill(new CustomInterstitialChartboost(), "Chartboost", "AppIdInterstitial", "", "AppSignatureInterstitial", "");
        GCChartboostAndroid.instance().destroy();
    }

    /** showInterstitial before the game has answered only logs. */
    @Test
    public void show_before_the_game_answers_reports_nothing()
    {
        for (CustomEventInterstitial custom : new CustomEventInterstitial[] { new CustomInterstitialChartboost(),
                new CustomInterstitialMillennial(), new CustomInterstitialPlayHaven() })
        {
            MoPubRecorder mopub = new MoPubRecorder();
            start(custom, mopub, "AppIdInterstitial", "id", "AppSignatureInterstitial", "sig",
                    "AppTokenInterstitial", "t", "AppSecretInterstitial", "s", "AppPlacementInterstitial", "p");
            custom.showInterstitial();
            assertEquals(custom.getClass().getSimpleName(), List.of(), mopub.calls);
            request("request_interstitial");
        }
    }

    /** unpaused_interstitial tells a mediated InMobi interstitial once that the app resumed. */
    @Test
    public void unpause_dismisses_mediated_inmobi_interstitial_once()
    {
        CustomInterstitialInMobi custom = new CustomInterstitialInMobi();
        MoPubRecorder mopub = load(custom, "InMobi", "AppIdInterstitial", "inmobi-id");
        custom.showInterstitial();
        GCMoPubAndroid.instance().unpaused_interstitial();
        GCMoPubAndroid.instance().unpaused_interstitial();
        assertEquals(List.of("loaded", "shown", "dismissed"), mopub.calls);
        assertEquals(List.of(), received());
    }

    /** MoPub loads the custom event, the game answers its request, and no other message reaches the game. */
    private MoPubRecorder load(Object custom, String platform, String... extras)
    {
        MoPubRecorder mopub = new MoPubRecorder();
        String method = start(custom, mopub, extras);
        String json = request(method);
        Map<String, String> sent = GSON.fromJson(json, MAP);
        assertEquals(platform, sent.remove("GC_PLATFORM_NAME"));
        assertNotNull(UUID.fromString(sent.remove("GC_GUID")));
        assertEquals(map(extras), sent);
        answer(method, json);
        assertEquals(List.of(), received());
        return mopub;
    }

    /** MoPub's load call with these server extras; returns the AdSystem method the plugin should ask. */
    private String start(Object custom, MoPubRecorder mopub, String... extras)
    {
        if (custom instanceof CustomEventBanner)
        {
            ((CustomEventBanner) custom).loadBanner(activity, mopub, new HashMap<String, Object>(), map(extras));
            return "request_banner";
        }
        ((CustomEventInterstitial) custom).loadInterstitial(activity, mopub, new HashMap<String, Object>(), map(extras));
        return "request_interstitial";
    }

    private void refused(Object custom, String... extras)
    {
        MoPubRecorder mopub = new MoPubRecorder();
        start(custom, mopub, extras);
        assertEquals(custom.getClass().getSimpleName(), List.of("failed NETWORK_NO_FILL"), mopub.calls);
        assertEquals(custom.getClass().getSimpleName(), List.of(), received());
    }

    /** Loads with the game's faithful answer: NETWORK_NO_FILL, and for interstitials a show adds no shown. */
    private void no_fill(Object custom, String platform, String... extras)
    {
        MoPubRecorder mopub = load(custom, platform, extras);
        assertEquals(platform, List.of("failed NETWORK_NO_FILL"), mopub.calls);
        if (custom instanceof CustomEventInterstitial)
        {
            mopub.calls.clear();
            ((CustomEventInterstitial) custom).showInterstitial();
            // Chartboost's rule: a show with nothing cached reports a load failure.
            assertEquals(platform, platform.equals("Chartboost") ? List.of("failed NETWORK_NO_FILL") : List.of(),
                    mopub.calls);
        }
    }

    /** The game's request, which must go to AdSystem with this method. */
    private static String request(String method)
    {
        String[] message = UnityPlayer.s_messages.poll();
        assertNotNull("no request to the game", message);
        assertEquals("AdSystem." + method, message[0] + "." + message[1]);
        return message[2];
    }

    /** Plays the game's AdSystem: the network named in GC_PLATFORM_NAME creates the platform ad. */
    private static void answer(String method, String json)
    {
        String platform = GSON.<Map<String, String>>fromJson(json, MAP).get("GC_PLATFORM_NAME");
        switch (platform + " " + method)
        {
            case "AdMob request_banner": GCAdMobAndroid.instance().create_platform_banner(json); break;
            case "InMobi request_banner": GCInMobiAndroid.instance().create_platform_banner(json); break;
            case "Millennial request_banner": GCMillennialAndroid.instance().create_platform_banner(json); break;
            case "InMobi request_interstitial": GCInMobiAndroid.instance().create_platform_interstitial(json); break;
            case "Millennial request_interstitial": GCMillennialAndroid.instance().create_platform_interstitial(json); break;
            case "Chartboost request_interstitial": GCChartboostAndroid.instance().create_platform_interstitial(json); break;
            case "PlayHaven request_interstitial": GCPlayHavenAndroid.instance().create_platform_interstitial(json); break;
            default: fail("AdSystem has no " + platform + " " + method);
        }
    }

    private static String with_new_guid(String json)
    {
        Map<String, String> table = GSON.fromJson(json, MAP);
        table.put("GC_GUID", UUID.randomUUID().toString());
        return GSON.toJson(table);
    }

    private static Map<String, String> map(String... pairs)
    {
        Map<String, String> table = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2)
            table.put(pairs[i], pairs[i + 1]);
        return table;
    }
}
