/*
 * Runs the app end to end under Robolectric and prints what happens. It points the SDK's address
 * fields at backend.url, gives the device an ANDROID_ID, builds the activity named by the
 * package's launch intent, taps the agree button if one appears, and then builds whichever
 * activity the launcher started. On that game activity it runs SDK init, a tourist login, a splash
 * ad load and show, and one analytics event, printing each result. waitFor keeps draining the main
 * looper so callbacks posted there can run, and shot draws each screen to a PNG.
 */
package com.cyvodex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.InitCallBack;
import com.cyvodex.tourist.callback.TouristLoginCallBack;
import com.unity3d.player.AdCallBackEx;
import com.unity3d.player.AdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): the app launched through the manifest's launcher intent against the backend stand-in
 * at -Dbackend.url, a screenshot of each screen under target/screens, then what the game does, printed.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Output folder comes from -Dscreens.dir, relative to the working directory by default; start
     * creates it before the first shot.
     */
    private final File screens = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        // Used when -Dbackend.url is not given; the same address is written to all three SDK
        // address fields.
        String url = System.getProperty("backend.url", "http://127.0.0.1:18080/");
        // These statics are written before any activity is built, so requests made during launch
        // already use them.
        RiskControlAppInfo.isDebug = "1";
        RiskControlAppInfo.test_url = url;
        RiskControlAppInfo.withdrawa_test_url = url;
        RiskControlAppInfo.report_url = url;
        screens.mkdirs();

        // the Application of the manifest has run; the device gets an ANDROID_ID, then the launcher intent
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a0c1e2d3b4f6789");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; asSubclass throws
        // ClassCastException if the manifest's launcher class is not an Activity.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The launcher may either show a consent screen with btn_agree or start the next activity
        // straight away, so the wait ends on either outcome.
        waitFor(() -> launcher.findViewById(R.id.btn_agree) != null || shadowOf(launcher).peekNextStartedActivity() != null);
        shot(launcher, "1-launch");
        View agree = launcher.findViewById(R.id.btn_agree);
        // A null button means the launcher moved on without asking, and the started intent is
        // already queued.
        if (agree != null) {
            agree.performClick();
        }
        // Robolectric records started activities but does not launch them, so the test takes the
        // intent off the queue and builds the activity itself.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("game activity: " + game.getClass().getName());
        shot(game, "2-game");

        // what the game does
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        // One-element array so the anonymous callback can store a result that the waitFor lambda
        // reads; null means no answer yet, and onInitFail writes "failed" so the wait ends on
        // failure too.
        String[] queryId = {null};
        // One placement, splash_1, which is the same id that SplashAdLoad and SplashAdShow use
        // below.
        center.init3rdSdk(game, "[{\"mPlacementId\":\"splash_1\",\"adpos_name\":\"start\"}]", new InitCallBack() {
            @Override
            public void onInitSuccess(String id) {
                queryId[0] = id;
            }

            @Override
            public void onInitFail() {
                queryId[0] = "failed";
            }

            @Override
            public void onInitOaid(String oaid) {
                System.out.println("oaid: " + oaid);
            }
        });
        // waitFor gives up silently after 20 s, in which case null is printed and the run carries
        // on.
        waitFor(() -> queryId[0] != null);
        System.out.println("init3rdSdk: " + queryId[0]);

        // onFail also fills the slot, so the wait ends either way, and the printed JSON shows
        // which callback ran.
        JSONObject[] login = {null};
        center.touristLogin(game, new TouristLoginCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                login[0] = json;
            }

            @Override
            public void onFail(JSONObject json) {
                login[0] = json;
            }
        });
        waitFor(() -> login[0] != null);
        System.out.println("touristLogin: " + login[0]);

        StringBuilder adEvents = new StringBuilder();
        // A dynamic proxy implements every AdCallBackEx method without naming them; only methods
        // declared on that interface are recorded, so Object methods such as toString called on
        // the proxy add nothing.
        InvocationHandler printer = (proxy, method, args) -> {
            if (method.getDeclaringClass() == AdCallBackEx.class) {
                adEvents.append(method.getName()).append(' ');
            }
            return null;
        };
        AdCallBackEx callBack = (AdCallBackEx) Proxy.newProxyInstance(
                AdCallBackEx.class.getClassLoader(), new Class<?>[]{AdCallBackEx.class}, printer);
        AdManager.getInstance().SplashAdLoad("splash_1", "code",
                "{\"ad_scenes_name\":\"start\",\"adpos_name\":\"start\",\"ad_type_name\":\"splash\"}", game, callBack);
        // Matching is by substring on the space-separated names; "onAdShow" also occurs inside
        // "onAdShowFail", so the second wait ends on either event.
        waitFor(() -> adEvents.indexOf("onAdLoadSuccess") >= 0 || adEvents.indexOf("onAdLoadFail") >= 0);
        AdManager.getInstance().SplashAdShow("splash_1", game);
        waitFor(() -> adEvents.indexOf("onAdShow") >= 0 || adEvents.indexOf("onAdShowFail") >= 0);
        shot(game, "3-splash-ad");
        System.out.println("splash ad: " + adEvents.toString().trim());

        center.SSTrack("game_start", new JSONObject().put("level", 1));
        System.out.println("SSTrack game_start queued");
        // the reporter posts every 5 s
        Thread.sleep(5500);
        // After a 5.5 s sleep, which covers one reporter period with 500 ms to spare, idling lets
        // a reply posted to the main looper run before the method returns.
        ShadowLooper.idleMainLooper();
        System.out.println("screenshots in " + screens.getAbsolutePath());
    }

    /**
     * Idles first so pending layout and drawing are done; width and height are raised to at least
     * 1 because a bitmap cannot be created with a zero size, so a decor view that was never laid
     * out gives a 1x1 PNG.
     */
    private void shot(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    /**
     * Checks the condition before each 20 ms idle and sleep; after 20 s it returns without
     * failing, so callers go on with whatever has arrived.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
