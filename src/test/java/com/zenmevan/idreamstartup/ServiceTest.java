/*
 * Checks the service tab and the notice and activity screens against the seeded stub store, always
 * as the user with phone 13800000001. Most tests enter through serviceTab and then move screen by
 * screen: clicking a view, using follow to open the intent it started, and reading list rows once
 * the expected number is laid out. listsFollowTheClock moves store.now so activities shift between
 * the current and past lists. The last test destroys screens while the backend is held, so that
 * the replies arrive after the screens are gone.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevan.idreamstartup.activity.AdviceListActivity;
import com.zenmevan.idreamstartup.activity.BaoMingDetailActivity;
import com.zenmevan.idreamstartup.activity.HuiYiShiActivity;
import com.zenmevan.idreamstartup.activity.HuoDongDetailActivity;
import com.zenmevan.idreamstartup.activity.HuoDongListActivity;
import com.zenmevan.idreamstartup.activity.NoticeDetailActivity;
import com.zenmevan.idreamstartup.activity.NoticeListActivity;
import com.zenmevan.idreamstartup.activity.PastActivity;
import com.zenmevan.idreamstartup.activity.TeamIntroduceActivity;
import com.zenmevan.idreamstartup.activity.VisitorListActivity;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that every list shows all its rows. */
@Config(qualifiers = "h1600dp")
public class ServiceTest extends ServerTest {

    /** Signs user 1 in, opens MainActivity's service tab and waits for its request to be shown. */
    private MainActivity serviceTab() {
        // loginAs stores the token and xqid directly, so no login screen is involved.
        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_service);
        ViewGroup flipper = main.findViewById(R.id.marquee_view);
        // The marquee only gets children once the notice reply is bound, so this is the signal
        // that the tab has loaded.
        waitUntil("service tab", () -> flipper.getChildCount() > 0);
        return main;
    }

    /** Waits until the list shows that many rows and returns the texts of their views with that id. */
    private static List<String> rows(Activity activity, int list, int count, int id) {
        RecyclerView rv = activity.findViewById(list);
        // The count must match exactly; fewer or more rows time out after ten seconds. The tall
        // h1600dp screen is what lets every row be laid out as a child.
        waitUntil(count + " rows", () -> rv.getChildCount() == count);
        return rows(rv, id);
    }

    private static void clickRow(Activity activity, int list, int index) {
        click(((RecyclerView) activity.findViewById(list)).getChildAt(index));
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // screen; no started screen gives a NullPointerException here.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void serviceTabShowsNewestNoticesTwoActivitiesAndOpensEachRow() {
        MainActivity main = serviceTab();
        ViewGroup flipper = main.findViewById(R.id.marquee_view);
        List<String> notices = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            notices.add(text(flipper.getChildAt(i), R.id.tv_flipper_item));
        }
        // The marquee shows three notices, while the notice list below shows four.
        assertEquals(Arrays.asList("园区电梯维护通知", "创业沙龙报名开始", "新入驻团队欢迎会"), notices);
        assertEquals(Arrays.asList("园区篮球友谊赛", "投融资对接会"), rows(main, R.id.rv_activity, 2, R.id.tv_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_find_more).getVisibility());

        int[] ids = {R.id.tv_find_gong_gao, R.id.tv_find_more, R.id.ll_huo_dong, R.id.ll_hui_yi_shi,
                R.id.ll_tuan_dui, R.id.ll_advice, R.id.ll_fang_ke};
        Class<?>[] screens = {NoticeListActivity.class, HuoDongListActivity.class, HuoDongListActivity.class,
                HuiYiShiActivity.class, TeamIntroduceActivity.class, AdviceListActivity.class, VisitorListActivity.class};
        // Each click only records an intent; started consumes it, so every check sees just the
        // intent from its own click.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i].getName(), started(main));
        }
        clickRow(main, R.id.rv_activity, 1);
        HuoDongDetailActivity detail = follow(main, HuoDongDetailActivity.class);
        // The detail's title matching row 1 shows that the row passed its own activity's id.
        waitForText(detail, R.id.tv_title, "投融资对接会");
    }

    @Test
    public void noticeListOpensDetailWhichCountsEachRead() {
        MainActivity main = serviceTab();
        click(main, R.id.tv_find_gong_gao);
        NoticeListActivity list = follow(main, NoticeListActivity.class);
        assertEquals(Arrays.asList("园区电梯维护通知", "创业沙龙报名开始", "新入驻团队欢迎会", "会议室预约规则调整"),
                rows(list, R.id.rv_notice, 4, R.id.tv_title));
        // Calling rows again returns at once, since the four rows are already laid out.
        assertEquals("阅读：30", rows(list, R.id.rv_notice, 4, R.id.tv_read_num).get(1));
        assertEquals("活动", rows(list, R.id.rv_notice, 4, R.id.tv_type).get(1));

        clickRow(list, R.id.rv_notice, 1);
        NoticeDetailActivity detail = follow(list, NoticeDetailActivity.class);
        // The list showed 30 reads for this notice; opening the detail raises it to 31.
        waitForText(detail, R.id.tv_read_num, "阅读31");
        View root = detail.getWindow().getDecorView();
        assertEquals("创业沙龙报名开始", text(root, R.id.tv_title));
        assertEquals("园区运营", text(root, R.id.tv_publish));
        // The expected time is formatted from the store's own pubtime, so the check doesn't depend
        // on the seeded value.
        assertEquals(store.notices.get(1).pubtime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                text(root, R.id.tv_time));
        assertEquals("本月创业沙龙开放报名，名额有限。", text(root, R.id.tv_content).trim());

        // The list is not reloaded, yet the second detail shows 32, so the count comes from the
        // detail's reply.
        clickRow(list, R.id.rv_notice, 1);
        waitForText(follow(list, NoticeDetailActivity.class), R.id.tv_read_num, "阅读32");
    }

    @Test
    public void activitiesListSignUpPeopleAndPast() {
        MainActivity main = serviceTab();
        click(main, R.id.ll_huo_dong);
        HuoDongListActivity list = follow(main, HuoDongListActivity.class);
        assertEquals(Arrays.asList("园区篮球友谊赛", "投融资对接会", "创业沙龙：从零到一"),
                rows(list, R.id.rv_huo_dong, 3, R.id.tv_title));
        assertEquals(Arrays.asList("未开始", "未开始", "进行中"), rows(list, R.id.rv_huo_dong, 3, R.id.tv_status));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_find_past_huo_dong).getVisibility());

        clickRow(list, R.id.rv_huo_dong, 1);
        HuoDongDetailActivity detail = follow(list, HuoDongDetailActivity.class);
        // One person has signed up before user 1 does; the count becomes two after the click.
        waitForText(detail, R.id.tv_num, "1人");
        assertEquals("我要报名", text(detail.getWindow().getDecorView(), R.id.tv_sign_out));
        click(detail, R.id.tv_sign_out);
        waitForText(detail, R.id.tv_num, "2人");
        assertEquals("已报名", text(detail.getWindow().getDecorView(), R.id.tv_sign_out));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the latest dialog must carry the success text.
        dialog.getWindow().getDecorView().findViewsWithText(found, "报名成功", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        click(detail, R.id.ll_bao_ming);
        BaoMingDetailActivity people = follow(detail, BaoMingDetailActivity.class);
        // With user 1 added, the sign-up list has two names and a total of 共2人.
        assertEquals(Arrays.asList("王强", "张伟"), rows(people, R.id.rv_bao_ming, 2, R.id.tv_name));
        assertEquals("梦想科技", rows(people, R.id.rv_bao_ming, 2, R.id.tv_company).get(1));
        assertEquals("共2人", text(people.getWindow().getDecorView(), R.id.tv_num));

        // The activity list is still alive behind the detail screens, so its past link can be
        // clicked.
        click(list, R.id.tv_find_past_huo_dong);
        PastActivity past = follow(list, PastActivity.class);
        assertEquals(Arrays.asList("产品设计工作坊", "新年联欢会"), rows(past, R.id.rv_past, 2, R.id.tv_title));
        assertEquals(Arrays.asList("已结束", "已结束"), rows(past, R.id.rv_past, 2, R.id.tv_status));
        clickRow(past, R.id.rv_past, 0);
        HuoDongDetailActivity ended = follow(past, HuoDongDetailActivity.class);
        waitForText(ended, R.id.tv_title, "产品设计工作坊");
        // Once an activity has ended, its detail hides the sign-up status area.
        assertEquals(View.GONE, ended.findViewById(R.id.rl_bao_ming_status).getVisibility());
    }

    @Test
    public void listsFollowTheClock() {
        // Setting the clock to the first seeded activity's end moves 创业沙龙：从零到一 out of the current
        // list: the current list drops from three rows to two, and the past list grows from two to
        // three with it first.
        store.now = store.activities.get(0).end;
        // Only the sign-in and the wait are needed here; the returned tab is not used.
        serviceTab();
        HuoDongListActivity list = open(HuoDongListActivity.class, null);
        assertEquals(Arrays.asList("园区篮球友谊赛", "投融资对接会"), rows(list, R.id.rv_huo_dong, 2, R.id.tv_title));
        PastActivity past = open(PastActivity.class, null);
        assertEquals(Arrays.asList("已结束", "已结束", "已结束"), rows(past, R.id.rv_past, 3, R.id.tv_status));
        assertEquals("创业沙龙：从零到一", rows(past, R.id.rv_past, 3, R.id.tv_title).get(0));

        // One hundred days later no activity is current: the tab shows its empty text and hides
        // the more link, and the list shows no-data together with the past link.
        store.now = store.now.plusDays(100);
        MainActivity main = serviceTab();
        waitUntil("no activity", () -> main.findViewById(R.id.tv_without_activity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.tv_find_more).getVisibility());
        HuoDongListActivity none = open(HuoDongListActivity.class, null);
        waitUntil("no data", () -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_past_huo_dong).getVisibility());

        // This lands 100 days before the first activity's end, so all five seeded activities,
        // including the two past ones, are 未开始 and the past link is hidden.
        store.now = store.now.minusDays(200);
        list = open(HuoDongListActivity.class, null);
        assertEquals(Arrays.asList("未开始", "未开始", "未开始", "未开始", "未开始"), rows(list, R.id.rv_huo_dong, 5, R.id.tv_status));
        assertEquals(View.GONE, list.findViewById(R.id.tv_find_past_huo_dong).getVisibility());
    }

    @Test
    public void signUpCountsEachUserOnce() {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra("hid", "1").putExtra("huo_dong_status", "1");
        HuoDongDetailActivity detail = open(HuoDongDetailActivity.class, intent);
        // User 1 has already joined activity 1, so the button already reads 已报名.
        waitForText(detail, R.id.tv_read_num, "阅读 41");
        assertEquals("已报名", text(detail.getWindow().getDecorView(), R.id.tv_sign_out));
        click(detail, R.id.tv_sign_out);
        waitForToast("您已报名");
        // The read count rising from 41 to 42 shows that the detail was fetched again after the
        // repeated sign-up.
        waitForText(detail, R.id.tv_read_num, "阅读 42");
        // No dialog was opened, so the success dialog was not shown this time.
        assertNull("no 报名成功", ShadowDialog.getLatestDialog());
        assertEquals("2人", text(detail.getWindow().getDecorView(), R.id.tv_num));
        // The joined list still holds users 1 and 2 only; the second sign-up did not add user 1
        // again.
        assertEquals(Arrays.asList(1, 2), store.activities.get(0).joined);
    }

    @Test
    public void leavingServiceScreensBeforeTheirRepliesArriveDoesNotCrash() {
        loginAs("13800000001");
        // The store lock stays held while the tab is opened and destroyed, so its replies reach a
        // destroyed activity; anything a callback throws is recorded and fails the test in
        // failOnCrash.
        beforeTheBackendAnswers(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            click(main.get(), R.id.tv_tab_service);
            main.pause().stop().destroy();
        });
        // Each screen reads its own extra.
        Intent intent = new Intent().putExtra("hid", "1").putExtra("huo_dong_status", "1").putExtra("nid", "1");
        // Each screen is created and destroyed within its own held-backend window, and its late
        // callbacks are awaited before the next screen is built.
        for (Class<? extends Activity> cls : Arrays.asList(HuoDongListActivity.class, HuoDongDetailActivity.class,
                BaoMingDetailActivity.class, NoticeDetailActivity.class)) {
            beforeTheBackendAnswers(() -> Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy());
        }
    }
}
