package com.garsalix.sdk.mobileads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.garsalix.sdk.mobileads.activity.InterstitialLandscapeActivity;
import com.garsalix.sdk.mobileads.activity.LandingPageActivity;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.listener.BannerListener;
import com.garsalix.sdk.mobileads.listener.InterstitialListener;
import com.garsalix.sdk.mobileads.listener.NativeListener;
import com.garsalix.sdk.mobileads.listener.VideoListener;
import com.garsalix.sdk.mobileads.listener.loader.BannerAdLoader;
import com.garsalix.sdk.mobileads.listener.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.listener.loader.NativeAdLoader;
import com.garsalix.sdk.mobileads.listener.loader.VideoAdLoader;
import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.HTMLImageAdView;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.garsalix.sdk.mobileads.AdServerRule.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAdsTest {

    private static final String HOST = "http://adx.sdk.example";

    @Rule
    public final AdServerRule server = new AdServerRule();

    private static String htmlResponse(int format, int width, int height) {
        return "{\"code\":0,\"format\":" + format + ",\"property\":{\"width\":" + width
                + ",\"height\":" + height + "},\"adm\":{\"mediatype\":1,\"html\":\""
                + b64("<a href='" + HOST + "/landing'>Sale</a>") + "\",\"beaconurl\":[\"" + HOST
                + "/imp\"],\"clickurl\":[\"" + HOST + "/clk\"]}}";
    }

    private static String vastResponse(int format, String media) {
        return "{\"code\":0,\"format\":" + format + ",\"adm\":{\"mediatype\":4,\"xml\":\"" + b64("<VAST>"
                + "<Ad><InLine><Creatives><Creative><Linear><Duration>00:00:15</Duration>" + media
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>") + "\"}}";
    }

    @Test
    public void bannerLoadsHtmlAdCountsImpressionAndOpensLandingPageOnClick() throws Exception {
        server.bodies.put("/adx/request", htmlResponse(1, 320, 50));
        final AdView[] banner = new AdView[1];
        final int[] clicks = new int[1];
        BannerAdLoader loader = new BannerAdLoader();
        loader.setPlacementId("banner-1");
        loader.setListener(new BannerListener.Callback2() {
            public void onBannerLoaded(AdView adView) { banner[0] = adView; }
            public void onBannerLoadError(AdError error) { throw new AssertionError(error); }
            public void onBannerClicked() { clicks[0]++; }
        });
        loader.loadAd();
        server.await(() -> banner[0] != null);

        String query = AdServerRule.target(server.awaitRequest("/adx/request"));
        assertTrue(query, query.contains("appid=app-1") && query.contains("placementid=banner-1")
                && query.contains("format=1"));
        WebView web = (WebView) banner[0].getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">Sale</a>"));

        Robolectric.setupActivity(Activity.class).setContentView(banner[0]);
        server.awaitRequest("/imp");

        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "/landing"));
        server.awaitRequest("/clk");
        assertEquals(1, clicks[0]);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(HOST + "/landing", landing.getStringExtra("url"));
    }

    @Test
    public void interstitialShowsWideAdInLandscapeAndReportsClose() throws Exception {
        server.bodies.put("/adx/request", htmlResponse(2, 480, 320));
        final boolean[] state = new boolean[2];
        final InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.setPlacementId("inter-1");
        loader.setListener(new InterstitialListener.Callback2() {
            public void onInterstitialLoaded() { state[0] = true; }
            public void onInterstitialLoadError(AdError error) { throw new AssertionError(error); }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { state[1] = true; }
        });
        loader.loadAd();
        server.await(() -> state[0]);
        loader.show();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialLandscapeActivity> screen =
                Robolectric.buildActivity(InterstitialLandscapeActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof HTMLImageAdView);
        assertTrue(((Button) root.getChildAt(1)).performClick());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(state[1]);
    }

    @Test
    public void nativeAdCarriesItsFieldsAndRecordsImpression() throws Exception {
        server.bodies.put("/adx/request", "{\"code\":0,\"format\":3,\"adm\":{\"mediatype\":3,"
                + "\"title\":\"Torch Pro\",\"desc\":\"Bright light\",\"cta\":\"Install\",\"rating\":4.5,"
                + "\"clickthrough\":\"" + HOST + "/landing\",\"icon\":{\"w\":64,\"h\":64,\"url\":\"" + HOST
                + "/icon.png\"},\"main\":{\"w\":1200,\"h\":628,\"url\":\"" + HOST + "/main.png\"},"
                + "\"beaconurl\":[\"" + HOST + "/nimp\"]}}");
        final NativeAd[] ad = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader();
        loader.setPlacementId("native-1");
        loader.setListener(new NativeListener.Callback2() {
            public void onNativeAdLoaded(NativeAd nativeAd) { ad[0] = nativeAd; }
            public void onNativeAdError(AdError error) { throw new AssertionError(error); }
        });
        loader.loadAd();
        server.await(() -> ad[0] != null);

        NativeAd n = ad[0];
        assertEquals("Torch Pro|Bright light|Install|4.5|" + HOST + "/landing",
                n.title + "|" + n.description + "|" + n.cta + "|" + n.rating + "|" + n.clickUrl);
        assertEquals(HOST + "/icon.png 64", n.icon.url + " " + n.icon.width);
        assertEquals(HOST + "/main.png 628", n.mainImage.url + " " + n.mainImage.height);
        n.recordImpression();
        server.awaitRequest("/nimp");
    }

    @Test
    public void videoFollowsVastWrapperAndCallsEventTrackersAsItPlays() throws Exception {
        String wrapper = "<VAST version=\"2.0\"><Ad id=\"1\"><Wrapper><AdSystem>adx</AdSystem>"
                + "<VASTAdTagURI>" + HOST + "/vast/inline</VASTAdTagURI></Wrapper></Ad></VAST>";
        StringBuilder events = new StringBuilder();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            events.append("<Tracking event=\"").append(e).append("\">").append(HOST).append("/ev/")
                    .append(e).append("</Tracking>");
        }
        server.bodies.put("/vast/inline", "<VAST version=\"2.0\"><Ad id=\"2\"><InLine><AdSystem>adx"
                + "</AdSystem><Impression>" + HOST + "/vimp</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + HOST + "/landing</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">" + HOST
                + "/ad.mp4</MediaFile></MediaFiles></Linear></Creative><Creative><CompanionAds><Companion>"
                + "<TrackingEvents><Tracking event=\"creativeView\">" + HOST + "/ev/view</Tracking></TrackingEvents>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad><Ad id=\"3\"><Wrapper>"
                + "<VASTAdTagURI>" + HOST + "/vast/other</VASTAdTagURI><Creatives/></Wrapper></Ad></VAST>");
        server.bodies.put("/adx/request", "{\"code\":0,\"format\":4,\"adm\":{\"mediatype\":4,\"xml\":\""
                + b64(wrapper) + "\"}}");
        final VideoAdView[] video = new VideoAdView[1];
        VideoAdLoader loader = new VideoAdLoader();
        loader.setPlacementId("video-1");
        loader.setListener(new VideoListener.Callback2() {
            public void onVideoAdLoaded(VideoAdView view) { video[0] = view; }
            public void onVideoAdError(AdError error) { throw new AssertionError(error); }
            public void onVideoClicked() { }
        });
        loader.loadAd();
        server.await(() -> video[0] != null);

        WebView player = (WebView) video[0].getChildAt(0);
        shadowOf(player).getWebViewClient().onPageFinished(player, "http://static.adhost.example/ad/vpaid.html?1");
        assertTrue(shadowOf(player).getLastLoadedUrl().contains(HOST + "/ad.mp4"));
        for (String e : new String[]{"Started", "FirstQuartile", "Middlepoint", "ThirdQuartile", "Complete"}) {
            shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "player://onVideo" + e);
        }
        for (String path : new String[]{"/vimp", "/ev/start", "/ev/firstQuartile", "/ev/midpoint",
                "/ev/thirdQuartile", "/ev/complete"}) {
            server.awaitRequest(path);
        }
    }

    @Test
    public void loaderDestroyedBeforeResponseReportsNothing() throws Exception {
        server.bodies.put("/adx/request", htmlResponse(1, 320, 50));
        BannerAdLoader banner = new BannerAdLoader();
        banner.setListener(new BannerListener.Callback2() {
            public void onBannerLoaded(AdView adView) { throw new AssertionError("loaded"); }
            public void onBannerLoadError(AdError error) { throw new AssertionError(error); }
            public void onBannerClicked() { }
        });
        banner.loadAd();
        banner.destroy();
        server.awaitTargets("ssptype=2", 1);

        server.bodies.put("/adx/request", htmlResponse(2, 480, 320));
        InterstitialAdLoader interstitial = new InterstitialAdLoader();
        interstitial.setListener(new InterstitialListener.Callback2() {
            public void onInterstitialLoaded() { throw new AssertionError("loaded"); }
            public void onInterstitialLoadError(AdError error) { throw new AssertionError(error); }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
        });
        interstitial.loadAd();
        interstitial.destroy();
        server.awaitTargets("ssptype=2", 2);
    }

    @Test
    public void videoWithoutMediaFileIsReportedAsLoadError() throws Exception {
        final AdError[] errors = new AdError[2];
        server.bodies.put("/adx/request", vastResponse(4, ""));
        VideoAdLoader video = new VideoAdLoader();
        video.setListener(new VideoListener.Callback2() {
            public void onVideoAdLoaded(VideoAdView view) { throw new AssertionError("loaded"); }
            public void onVideoAdError(AdError error) { errors[0] = error; }
            public void onVideoClicked() { }
        });
        video.loadAd();
        server.await(() -> errors[0] != null);

        server.bodies.put("/adx/request", vastResponse(2, ""));
        InterstitialAdLoader interstitial = new InterstitialAdLoader();
        interstitial.setListener(new InterstitialListener.Callback2() {
            public void onInterstitialLoaded() { throw new AssertionError("loaded"); }
            public void onInterstitialLoadError(AdError error) { errors[1] = error; }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
        });
        interstitial.loadAd();
        server.await(() -> errors[1] != null);
        assertEquals(AdError.ERROR_PARSE_VIDEOAD_ERROR, errors[0]);
        assertEquals(AdError.ERROR_PARSE_VIDEOAD_ERROR, errors[1]);
    }

    @Test
    public void bannerVideoFailingAfterLoadIsReportedAndNextLoadShowsAgain() throws Exception {
        server.bodies.put("/adx/request", vastResponse(1, "<MediaFiles><MediaFile width=\"320\" height=\"50\">"
                + HOST + "/ad.mp4</MediaFile></MediaFiles>"));
        final AdView[] banner = new AdView[1];
        final AdError[] error = new AdError[1];
        BannerAdLoader loader = new BannerAdLoader();
        loader.setListener(new BannerListener.Callback2() {
            public void onBannerLoaded(AdView adView) { banner[0] = adView; }
            public void onBannerLoadError(AdError e) { error[0] = e; }
            public void onBannerClicked() { }
        });
        loader.loadAd();
        server.await(() -> banner[0] != null);
        WebView player = (WebView) banner[0].getChildAt(0);
        shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "player://onVideoError?errorMessage=x");
        assertEquals(AdError.ERROR_RENDER_CREATE_ERROR, error[0]);

        banner[0] = null;
        loader.loadAd();
        server.await(() -> banner[0] != null);
    }

    @Test
    public void errorResponsesReachListenerAndParseErrorIsRecordedByStat() throws Exception {
        final AdError[] error = new AdError[1];
        BannerListener.Callback2 listener = new BannerListener.Callback2() {
            public void onBannerLoaded(AdView adView) { throw new AssertionError("loaded"); }
            public void onBannerLoadError(AdError e) { error[0] = e; }
            public void onBannerClicked() { }
        };
        server.bodies.put("/adx/request", "{\"code\":4,\"message\":\"no fill\"}");
        BannerAdLoader loader = new BannerAdLoader();
        loader.setPlacementId("banner-1");
        loader.setListener(listener);
        loader.loadAd();
        server.await(() -> error[0] != null);
        assertEquals(AdError.ERROR_NETWORK_SEVER_RETURN_NOT_OK, error[0]);

        error[0] = null;
        server.bodies.put("/adx/request", "<html>oops</html>");
        loader.loadAd();
        server.await(() -> error[0] != null);
        assertEquals(AdError.ERROR_PARSE_ERROR, error[0]);
        RecordedRequest stat = server.awaitRequest("POST", "/adx/sspstat");
        String body = stat.getBody().readUtf8();
        assertTrue(body, body.contains("errorcode=11") && body.contains("response=%3Chtml%3Eoops"));

        error[0] = null;
        server.bodies.put("/adx/request", "{\"code\":0,\"format\":3,\"adm\":{\"mediatype\":3,\"title\":\"x\"}}");
        loader.loadAd();
        server.await(() -> error[0] != null);
        assertEquals(AdError.ERROR_PARSE_FORMAT_UNCONFORMITY, error[0]);
    }
}
