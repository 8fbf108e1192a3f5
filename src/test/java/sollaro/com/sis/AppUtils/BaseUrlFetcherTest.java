package sollaro.com.sis.AppUtils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class BaseUrlFetcherTest {

    @After
    public void clearSetting() {
        System.clearProperty("sis.server.url");
    }

    @Test
    public void everyBaseUrlIsTheConfiguredServer() {
        System.setProperty("sis.server.url", "http://127.0.0.1:43117/");
        String root = "http://127.0.0.1:43117/";
        for (String url : new String[]{BaseUrlFetcher.getBaseUrl(), BaseUrlFetcher.a(), BaseUrlFetcher.c(),
                BaseUrlFetcher.f(), BaseUrlFetcher.getApiBaseUrl(), BaseUrlFetcher.getApiUrl(),
                BaseUrlFetcher.getPhpBaseUrl(), BaseUrlFetcher.getKwargs(), BaseUrlFetcher.getVersionBaseUrl(),
                BaseUrlFetcher.getCloudBaseUrl(), BaseUrlFetcher.getAlternateBaseUrl(),
                BaseUrlFetcher.getWithdrawalBaseUrl(), BaseUrlFetcher.getImageServerUrl()}) {
            assertEquals(root, url);
        }
    }

    @Test
    public void withoutTheSettingItIsThisMachine() {
        System.clearProperty("sis.server.url");
        assertEquals("http://localhost:8089/", BaseUrlFetcher.getBaseUrl());
        // a setting without the closing slash still gives a root that paths can follow
        System.setProperty("sis.server.url", "http://127.0.0.1:5000");
        assertEquals("http://127.0.0.1:5000/login2.php", BaseUrlFetcher.getBaseUrl() + "login2.php");
    }
}
