/*
 * Checks the home tab's door QR code and the me tab's door-record and my-activities screens
 * against seeded backend data. rows and texts flatten each RecyclerView row into its visible
 * TextView texts in tree order. pickDay taps a day cell in the calendar's month grid by its label,
 * and page steps that calendar by one month. Expected dates and times come from store.now and
 * store.activities, so the assertions follow the store's clock and seed rather than fixed values.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.idreamstartup.activity.HuoDongDetailActivity;
import com.zenmevan.idreamstartup.activity.KaoQingRecordActivity;
import com.zenmevan.idreamstartup.activity.MyActivity;
import com.zenmevan.idreamstartup.utils.QrcodeUtils;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends ServerTest {

    /**
     * Throws NullPointerException when the activity has no view with that id.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null while the image holds no BitmapDrawable, which lets waitUntil tell when the
     * code has been drawn.
     */
    private static Bitmap qrcode(Activity main) {
        ImageView image = main.findViewById(R.id.iv_qrcode);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Logs in, opens the 我 tab and taps its row, returning the screen the row starts. */
    private <T extends Activity> T openFromMe(String phone, int row, Class<T> cls) {
        loginAs(phone);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_me);
        click(main, row);
        return follow(main, cls);
    }

    /** The shown texts of each row of the list, joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read, so rows scrolled out of view
        // are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString().trim());
        }
        return rows;
    }

    /**
     * Depth-first with a parent's text before its children's. Only each TextView's own visibility
     * is checked, so a visible TextView inside a hidden container is still collected. A row with
     * texts A and B yields "A B ", which rows then trims.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Treats each MonthView child as a week row and each of its children as a TextView day cell,
     * clicking the first cell whose text equals the day number. It fails with AssertionError when
     * no cell shows that number.
     */
    private static void pickDay(MonthView month, int day) {
        for (int row = 0; row < month.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) month.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                if (((TextView) week.getChildAt(i)).getText().toString().equals(String.valueOf(day))) {
                    click(week.getChildAt(i));
                    return;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void homeTabShowsFreshDoorCodeOrNoCompany() {
        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil("door code", () -> qrcode(main) != null);
        // The side is the screen width minus 30 percent of it, truncated: for a width of 480, 480
        // - 144 = 336.
        int side = QrcodeUtils.getScreenWidth(main) - (int) (QrcodeUtils.getScreenWidth(main) * 0.3);
        Bitmap first = qrcode(main);
        assertEquals(side, first.getWidth());
        assertEquals(side, first.getHeight());
        assertTrue(shown(main, R.id.ll_have_data));
        assertFalse(shown(main, R.id.ll_no_add_company) || shown(main, R.id.ll_no_data));

        // Tapping the code asks for a new one; the wait checks that a different Bitmap object
        // arrived, and sameAs then requires different pixels, so a redraw of the same code fails.
        click(main, R.id.iv_qrcode);
        waitUntil("new door code", () -> qrcode(main) != first);
        assertFalse("the new code differs", first.sameAs(qrcode(main)));

        // This seeded account has no company: the no-company panel replaces both others and no
        // code is drawn.
        loginAs("13800000008");
        MainActivity none = open(MainActivity.class, new Intent());
        waitUntil("no-company panel", () -> shown(none, R.id.ll_no_add_company));
        assertFalse(shown(none, R.id.ll_have_data) || shown(none, R.id.ll_no_data));
        assertNull("no code to draw", qrcode(none));
    }

    @Test
    public void homeTabSurvivesRefusedTokenAndLeavingEarly() {
        // An unknown token is saved directly, so the screen's first requests are refused; served
        // is read before opening so that waitForCallbacks covers this screen's requests.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "xqid", 1);
        int served = server.served;
        MainActivity main = open(MainActivity.class, new Intent());
        waitForCallbacks(served);
        assertNull(qrcode(main));

        loginAs("13800000001");
        // The screen is taken through its whole lifecycle to destroy before any reply, so replies
        // arriving afterwards must not throw.
        beforeTheBackendAnswers(() -> Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy());
    }

    @Test
    public void doorRecordsOfPickedDayAndMonthTitles() {
        KaoQingRecordActivity records = openFromMe("13800000001", R.id.rl_open_record, KaoQingRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_open_door_record);
        DatePicker picker = records.findViewById(R.id.dp);
        // Dates come from store.now, the clock the expected records are seeded against.
        LocalDate today = store.now.toLocalDate();
        String date = today.toString();
        pickDay(picker.getMonthView(), today.getDayOfMonth());
        // Today has two seeded records, listed latest first: 00:10, then 00:05.
        waitUntil("today's records", () -> list.getChildCount() == 2);
        assertEquals(List.of("A座3层门禁 " + date + " 00:10", "A座大门 " + date + " 00:05"), rows(list));
        assertFalse(shown(records, R.id.tv_open_record));

        // A day of this month that is neither today nor yesterday has no records.
        pickDay(picker.getMonthView(), today.getDayOfMonth() >= 3 ? 1 : today.getDayOfMonth() + 1);
        // An empty day shows tv_open_record and hides the list. The day picked above is the 1st
        // when today is the 3rd or later, otherwise tomorrow; for example, with today the 2nd it
        // picks the 3rd.
        waitUntil("no records", () -> shown(records, R.id.tv_open_record));
        assertFalse(shown(records, R.id.rv_open_door_record));

        // First a month of this year, then back.
        int step = today.getMonthValue() == 12 ? -1 : 1;
        // step is 1 except in December, where paging back keeps the year; in December the titles
        // expected are November, then December again.
        assertEquals(title(today.plusMonths(step)), page(records, step));
        assertEquals(title(today), page(records, -step));
    }

    private static String title(LocalDate month) {
        // No zero padding: month 3 gives 3月, not 03月.
        return month.getYear() + "年" + month.getMonthValue() + "月";
    }

    /** Pages the calendar by one month forward (1) or back (-1) and returns the screen's title. */
    private static String page(Activity records, int step) {
        // Pages by calling nextMonth or previousMonth on the MonthView directly, then reads the
        // title the screen shows.
        MonthView month = ((DatePicker) records.findViewById(R.id.dp)).getMonthView();
        if (step > 0) {
            month.nextMonth();
        } else {
            month.previousMonth();
        }
        return text(records.getWindow().getDecorView(), R.id.tv_time);
    }

    private String created(int hid) {
        // Activity hid n is looked up as index n - 1 of store.activities and formatted to the
        // minute, as the row shows it.
        return store.activities.get(hid - 1).createtime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    @Test
    public void myActivitiesListSignedUpOnesAndOpenDetail() {
        MyActivity mine = openFromMe("13800000001", R.id.rl_huo_dong, MyActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_huo_dong);
        waitUntil("my activities", () -> list.getChildCount() == 2);
        // Newest created first; the ended 产品设计工作坊 is left out.
        assertEquals(List.of("园区篮球友谊赛 " + created(3) + " 团队 未开始", "创业沙龙：从零到一 " + created(1) + " 空间 进行中"), rows(list));
        // The past-activities link is shown even when current activities are listed.
        assertTrue(shown(mine, R.id.tv_find_past_huo_dong));

        // Row 1 is the older listed activity, hid 1, which reaches the detail screen as the string
        // extra hid.
        click(list.getChildAt(1));
        HuoDongDetailActivity detail = follow(mine, HuoDongDetailActivity.class);
        assertEquals("1", detail.getIntent().getStringExtra("hid"));
    }

    @Test
    public void myActivitiesPastLinksFollowHistory() {
        // 赵敏 joined only an ended activity: nothing listed, the past link shown.
        MyActivity ended = openFromMe("13800000004", R.id.rl_huo_dong, MyActivity.class);
        // Both accounts get the no-data panel; only the one that joined an ended activity also
        // gets the past link.
        waitUntil("no-data panel", () -> shown(ended, R.id.ll_no_data));
        assertTrue(shown(ended, R.id.tv_past_huo_dong));

        // 陈静 joined none: no past link either.
        MyActivity none = openFromMe("13800000007", R.id.rl_huo_dong, MyActivity.class);
        waitUntil("no-data panel", () -> shown(none, R.id.ll_no_data));
        assertFalse(shown(none, R.id.tv_past_huo_dong));
    }
}
