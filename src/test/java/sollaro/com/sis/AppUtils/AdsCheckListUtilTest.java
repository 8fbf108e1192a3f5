package sollaro.com.sis.AppUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import sollaro.com.sis.NewNavMainActivity.model.AdsCheckModel;

public class AdsCheckListUtilTest {

    private static AdsCheckModel entry(String name, int active) {
        AdsCheckModel model = new AdsCheckModel();
        model.setName(name);
        model.setActive(active);
        return model;
    }

    @Test
    public void adsShowOnlyWhenTheServersListHasAnActiveEntry() {
        ArrayList<AdsCheckModel> list = new ArrayList<>();
        list.add(entry("feed", 0));
        AdsCheckListUtil.setAdsCheckList(list);
        assertFalse(AdsCheckListUtil.showAds || AdsCheckListUtil.adsEnabled || AdsCheckListUtil.enabled);

        list.add(entry("profile", 1));
        AdsCheckListUtil.setAdsCheckList(list);
        assertTrue(AdsCheckListUtil.showAds && AdsCheckListUtil.adsEnabled && AdsCheckListUtil.enabled);

        AdsCheckListUtil.setAdsCheckList(new ArrayList<>());
        assertFalse(AdsCheckListUtil.showAds);
    }
}
