/*
 * Smoke tests that run activities through Robolectric's lifecycle without starting the stub
 * backend, plus a check of MainActivity's tab switching. open builds the intent from alternating
 * key and value strings and asserts that the screen ends up shown. The tab test clicks each tab
 * and idles the main looper after each click, then reads the fragment manager's fragments in
 * order.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zenmevan.idreamstartup.activity.*;
import com.zenmevan.idreamstartup.fragment.HomeFragment;
import com.zenmevan.idreamstartup.fragment.MeFragment;
import com.zenmevan.idreamstartup.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen inflates, binds and resumes with the extras its callers pass, without a backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void open(Class<? extends Activity> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key, value pairs: ("id", "1", "type", "1") puts id=1 and type=1; an odd
        // count reads past the array and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start, postCreate, resume and makes the window visible, so binding
        // and resume code both run.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // isShown is only true once setup has attached and shown the window; the class name labels
        // a failure.
        assertTrue(cls.getSimpleName(), activity.getWindow().getDecorView().isShown());
    }

    @Test
    public void everyScreenOpens() {
        open(LoginActivity.class);
        open(AdviceDetailActivity.class, "id", "1");
        open(AdviceListActivity.class);
        open(BaoMingDetailActivity.class, "hid", "1");
        open(BindPhoneActivity.class, "third_key", "key");
        open(DeptMemberListActivity.class, "dept", "1");
        // FeedBackActivity is opened once for each advice_from value, 1 and 2.
        open(FeedBackActivity.class, "advice_from", "1");
        open(FeedBackActivity.class, "advice_from", "2");
        open(ForgetPswActivity.class);
        open(HuYueHistoryActivity.class);
        open(HuiYiShiActivity.class);
        open(HuiYiShiDetailActivity.class, "id", "1", "type", "1", "meetingdate", "2026-12-17");
        open(HuoDongDetailActivity.class, "hid", "1", "huo_dong_status", "1");
        open(HuoDongListActivity.class);
        open(InviteCardActivity.class, "fid", "1");
        open(KaoQingRecordActivity.class);
        open(MemberDetailActivity.class, "uid", "1");
        open(MyActivity.class);
        open(MyTeamActivity.class);
        open(MyYuYueActivity.class);
        open(NoticeDetailActivity.class, "nid", "1");
        open(NoticeListActivity.class);
        open(PastActivity.class);
        open(SetActivity.class);
        open(TeamDetailActivity.class, "xqid", "1");
        open(TeamIntroduceActivity.class);
        open(VisitorInformationActivity.class);
        open(VisitorListActivity.class);
    }

    @Test
    public void mainActivityShowsEachTab() {
        // Built with no intent, so MainActivity starts on its default tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : new int[]{R.id.tv_tab_service, R.id.tv_tab_me}) {
            main.findViewById(tab).performClick();
            // Idling after each click lets the fragment transaction it posts run before the next
            // tab is clicked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A null view would mean the fragment was added but never created its view.
            assertNotNull(fragment.getView());
            shown.add(fragment.getClass());
        }
        // The expected order requires HomeFragment to be there from creation and the other two to
        // follow in click order, with none removed when switching tabs.
        assertEquals(Arrays.asList(HomeFragment.class, ServiceFragment.class, MeFragment.class), shown);
    }
}
