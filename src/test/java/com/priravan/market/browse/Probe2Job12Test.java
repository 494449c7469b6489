package com.priravan.market.browse;

import android.app.Activity;
import android.content.Intent;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.SubjectInfo;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Probe2Job12Test extends MarketTestBase {

    void probe(Class<? extends Activity> cls, Intent intent, String... keys) {
        System.out.println("PROBE ==== " + cls.getSimpleName());
        try {
            intent.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            ProbeJob12Test.safeSettle(2500);
            System.out.println("PROBE texts: " + texts(a.getWindow().getDecorView()));
        } catch (Throwable t) {
            ProbeJob12Test.report(t);
        }
        for (String k : keys) {
            System.out.println("PROBE " + k + " " + server.requests(k));
        }
    }

    @Test
    public void probe() throws Exception {
        probe(CategoryDetailActivity.class, new Intent().putExtra("EXTRA_CATE_ID", 1).putExtra("EXTRA_CATE_NAME", "Tools")
                .putExtra("EXTRA_TAG_ID", -1).putExtra("EXTRA_TAG_NAME", "").putExtra("EXTRA_SOFT_TYPE", 1).putExtra("EXTRA_TAG_TYPE_FOR_REQUEST", 1), "TAG_APP_LIST");
        probe(SubjectCategoryActivity.class, new Intent().putExtra("EXTRA_TITLE", "Subjects").putExtra("EXTRA_CATID", "1"), "SUBJECT_LIST");
        SubjectInfo s = new SubjectInfo();
        s.setId(1);
        s.setTitle("Brain games");
        probe(SubjectDetailActivity.class, new Intent().putExtra("EXTRA_SUBJECT_ITEM", s).putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_CLICK_LIST_INDEX", 0), "SOFT_SUBJECT_ALL_LIST");
        probe(BannerThemeActivity.class, new Intent().putExtra("BANNER_ID", "3").putExtra("TITLE", "Readers' picks").putExtra("SRC", 1).putExtra("KEY_FROM", 1), "BANNER_APP_LIST");
        probe(FirstReleaseActivity.class, new Intent().putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_TITLE", "First release"), "FIRST_RELEASE_LIST");
        probe(GameFastAscendActivity.class, new Intent(), "NEW_PROMINENT_LIST");
        probe(EbookCategoryActivity.class, new Intent().putExtra("EXTRA_TO_EBOOK", true), "SOFT_CATEGORY_ALL_LIST");
    }
}
