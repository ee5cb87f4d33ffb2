package gamebackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's backend (see GameBackend): what the SDK branches on. Public mutable fields; a test or the
 * operator changes them and the next reply follows.
 */
public class Settings {
    /** risk config: "1" skips real-name authentication, "2" opens it, "3" opens it forced */
    public String openRealNameAuthenticationStatus = "1";
    /** "1" = anti-addiction off */
    public String antiAddictionStatus = "1";
    /** "2" = phone binding on */
    public String mobilePhoneBindStatus = "1";
    /** 2 = show the privacy agreement */
    public int privacyStatus = 1;
    /** "2" = show the permission prompt */
    public String isPermissionPopup = "1";
    /** null = the backend's own pages */
    public String userAgreementUrl;
    public String privacyPolicyUrl;
    /** the value of every SDKKey key */
    public Map<String, String> configList = new LinkedHashMap<>();
    public boolean playAds = true;
    /** "key=value" entries */
    public List<String> flowGrouping = new ArrayList<>();
    public boolean adult = true;
    public boolean holiday = false;
    /** 0 = the real time now */
    public long currentTimeSeconds = 0;
    /** "yyyy-MM-dd"; null = the next Saturday */
    public String nextHoliday;
    public boolean deviceAllowed = true;
    /** status a withdrawal answers: 200 succeeds, 402000 = customer service busy */
    public int withdrawStatus = 200;
    public String ecpm = "12.5";
    /** status the analytics report answers in its data: above 0 accepts the batch */
    public int reportStatus = 1;
    public String adSceneId = "scene_1";
    /** whether the SDK should show the false page */
    public boolean falsePage = false;
    /** validity of the publish strategy, ms */
    public long strategyValidityMs = 3600000L;

    public Settings() {
        configList.put("BuglyAppId", "bugly-app-id");
        configList.put("SSAppId", "ss-app-id");
        configList.put("SSReportUrl", "ss-report");
        configList.put("SMAppId", "sm-app-id");
        configList.put("ToponAppId", "topon-app-id");
        configList.put("ToponAppKey", "topon-app-key");
        configList.put("CSJAppId", "csj-app-id");
        configList.put("JPUSH_APPKEY", "jpush-app-key");
        configList.put("WX_AppId", "wx-app-id");
        configList.put("productId", "1001");
        configList.put("alipayAppId", "alipay-app-id");
        configList.put("log", "true");
        configList.put("is_jpush", "true");
        configList.put("SSAppId_test", "ss-app-id-test");
        configList.put("OneKeyLogin", "false");
    }
}
