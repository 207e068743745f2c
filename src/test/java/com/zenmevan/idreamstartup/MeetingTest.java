/*
 * Exercises meeting-room booking from the service tab, the room detail screen, my bookings and
 * history against the store's seeded rooms and bookings. Expected row texts are built from TODAY
 * and TOMORROW, while store.now is moved to change what counts as past or in use. pickDay pages
 * the week calendar and taps a day, pickTime sets the time dialog's two NumberPicker wheels and
 * confirms, and drag swipes a row to reveal its cancel action. Some tests hold the store's monitor
 * so no reply arrives while screens open or close, then wait for those replies; post calls the
 * backend directly to check its date parsing.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenmevan.idreamstartup.activity.HuYueHistoryActivity;
import com.zenmevan.idreamstartup.activity.HuiYiShiActivity;
import com.zenmevan.idreamstartup.activity.HuiYiShiDetailActivity;
import com.zenmevan.idreamstartup.activity.MyYuYueActivity;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.Store;

public class MeetingTest extends ServerTest {
    /**
     * Read from the system clock once, when the class loads; the expected dates in row texts
     * derive from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final LocalDate TOMORROW = TODAY.plusDays(1);

    private HuiYiShiActivity openRooms() {
        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_service);
        click(main, R.id.ll_hui_yi_shi);
        return follow(main, HuiYiShiActivity.class);
    }

    @Test
    public void roomsByDay() {
        HuiYiShiActivity rooms = openRooms();
        RecyclerView list = rooms.findViewById(R.id.rv_hui_yi_shi);
        // Each room row joins the room name and its booking count for the shown day; counts change
        // when the day changes.
        waitUntil("today's rooms", () -> rows(list, R.id.tv_name, R.id.tv_yu_yue_state).equals(Arrays.asList(
                "A座301会议室 2个预约", "A座302会议室 1个预约", "B座路演厅 暂无预约")));
        pickDay(rooms, TODAY, TOMORROW);
        waitUntil("tomorrow's rooms", () -> rows(list, R.id.tv_name, R.id.tv_yu_yue_state).equals(Arrays.asList(
                "A座301会议室 1个预约", "A座302会议室 暂无预约", "B座路演厅 暂无预约")));
        // Expanding the first room lists that day's bookings inside its row.
        click(list.getChildAt(0).findViewById(R.id.rl_yu_yue));
        RecyclerView booked = list.getChildAt(0).findViewById(R.id.rv_yu_yue);
        waitUntil("the bookings", () -> rows(booked, R.id.tv_yu_yue_time, R.id.tv_company).equals(Arrays.asList("10:00~11:00 梦想科技")));
        // Picking yesterday gives the expired-booking toast and swaps the list for the no-data
        // panel.
        pickDay(rooms, TOMORROW, TODAY.minusDays(1));
        assertEquals("预约已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void bookingARoom() {
        HuiYiShiActivity rooms = openRooms();
        RecyclerView list = rooms.findViewById(R.id.rv_hui_yi_shi);
        waitUntil("today's rooms", () -> rows(list, R.id.tv_yu_yue_state).equals(Arrays.asList("2个预约", "1个预约", "暂无预约")));
        pickDay(rooms, TODAY, TOMORROW);
        waitUntil("tomorrow's rooms", () -> rows(list, R.id.tv_yu_yue_state).equals(Arrays.asList("1个预约", "暂无预约", "暂无预约")));
        // The first room's book button opens its detail screen; served is read before that screen
        // starts its requests.
        click(list.getChildAt(0).findViewById(R.id.tv_yu_yue));
        int served = server.served;
        HuiYiShiDetailActivity detail = follow(rooms, HuiYiShiDetailActivity.class);
        RecyclerView booked = detail.findViewById(R.id.rv_yu_yue);
        waitUntil("the room's bookings today", () -> rows(booked, R.id.tv_yu_yue_time, R.id.tv_company).equals(Arrays.asList(
                "00:00~00:30 梦想科技", "23:00~23:30 星火网络")));
        assertEquals("2个预约", text(detail.getWindow().getDecorView(), R.id.tv_yu_yue_state));
        assertEquals("梦想科技", text(detail.getWindow().getDecorView(), R.id.tv_company));
        // today's bookings are asked for on start and by the calendar: both come back first
        waitForCallbacks(served);
        pickDay(detail, TODAY, TOMORROW);
        waitUntil("the room's bookings tomorrow", () -> rows(booked, R.id.tv_yu_yue_time, R.id.tv_company).equals(Arrays.asList("10:00~11:00 梦想科技")));
        // A 14:00 start is accepted and shown with the picked date; an end of 13:00 is then
        // refused as earlier than the start.
        pickTime(detail, R.id.rl_start_time, 14, 0);
        waitForText(detail, R.id.tv_start_time, TOMORROW + " 14:00");
        pickTime(detail, R.id.rl_end_time, 13, 0);
        waitForToast("结束时间不能早于预约开始时间");
        // 10:30 falls inside the 10:00~11:00 booking, so it is refused and the start keeps 14:00,
        // as checked below.
        pickTime(detail, R.id.rl_start_time, 10, 30);
        waitForToast("该时间段已被预约");
        // The 15:30 end is accepted, giving the span 14:00~15:30.
        pickTime(detail, R.id.rl_end_time, 15, 30);
        waitForText(detail, R.id.tv_end_time, TOMORROW + " 15:30");
        assertEquals(TOMORROW + " 14:00", text(detail.getWindow().getDecorView(), R.id.tv_start_time));
        click(detail, R.id.tv_yu_yue);
        waitUntil("booked", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The screen closes with its dialog, a second later
        assertFalse(detail.isFinishing());
        // The main looper is advanced one second by hand; until then the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back on the room list, still on tomorrow, the first room's count rises from 1 to 2.
        waitUntil("the new booking listed", () -> rows(list, R.id.tv_yu_yue_state).equals(Arrays.asList("2个预约", "暂无预约", "暂无预约")));
        click(list.getChildAt(0).findViewById(R.id.rl_yu_yue));
        RecyclerView roomBookings = list.getChildAt(0).findViewById(R.id.rv_yu_yue);
        waitUntil("the bookings", () -> rows(roomBookings, R.id.tv_yu_yue_time).equals(Arrays.asList("10:00~11:00", "14:00~15:30")));
    }

    @Test
    public void myBookingsCancelEditAndHistory() {
        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_yu_yue);
        MyYuYueActivity mine = follow(main, MyYuYueActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_yu_yue);
        waitUntil("my bookings", () -> rows(list, R.id.tv_name, R.id.tv_state, R.id.tv_time).equals(Arrays.asList(
                "A座301会议室 待使用 预约时间" + TOMORROW + " 10:00~11:00",
                "B座路演厅 待使用 预约时间" + TOMORROW.plusDays(1) + " 14:00~15:30")));
        // Dragging the second row left by half its width leaves it scrolled by exactly the cancel
        // button's width, so the row settles at the open position.
        View row = list.getChildAt(1);
        drag(list, row, -row.getWidth() / 2);
        assertEquals(row.findViewById(R.id.tv_dismiss).getWidth(), row.getScrollX());
        click(row.findViewById(R.id.tv_dismiss));
        // The confirm button sits in the MaterialDialog's custom view.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.tv_sure));
        waitForToast("取消成功");
        waitUntil("the booking gone", () -> rows(list, R.id.tv_name).equals(Arrays.asList("A座301会议室")));

        // The edit icon opens the detail screen with booking id 104 and type 2 as string extras.
        click(list.getChildAt(0).findViewById(R.id.iv_edit));
        HuiYiShiDetailActivity detail = follow(mine, HuiYiShiDetailActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra("id"));
        assertEquals("2", detail.getIntent().getStringExtra("type"));
        RecyclerView booked = detail.findViewById(R.id.rv_yu_yue);
        // The detail starts on today and shows the two slots the first room has today.
        waitUntil("the booked room's day", () -> rows(booked, R.id.tv_yu_yue_time).equals(Arrays.asList("00:00~00:30", "23:00~23:30")));
        pickDay(detail, TODAY, TOMORROW);
        // Overlaps only the booking being moved
        pickTime(detail, R.id.rl_start_time, 10, 30);
        waitForText(detail, R.id.tv_start_time, TOMORROW + " 10:30");
        pickTime(detail, R.id.rl_end_time, 11, 30);
        waitForText(detail, R.id.tv_end_time, TOMORROW + " 11:30");
        click(detail, R.id.tv_yu_yue);
        waitUntil("the booking moved", () -> rows(list, R.id.tv_time).equals(Arrays.asList("预约时间" + TOMORROW + " 10:30~11:30")));
        // The seed holds 7 bookings; one was cancelled and the move updates the booking instead of
        // adding one, leaving 6.
        assertEquals(6, store.bookings.size());

        click(mine, R.id.tv_find_history);
        HuYueHistoryActivity history = follow(mine, HuYueHistoryActivity.class);
        RecyclerView past = history.findViewById(R.id.rv_history);
        waitUntil("ended bookings", () -> rows(past, R.id.tv_name, R.id.tv_state, R.id.tv_time).equals(Arrays.asList(
                "A座302会议室 已结束 预约时间" + TODAY.minusDays(3) + " 09:00~10:00",
                "A座301会议室 已结束 预约时间" + TODAY.minusDays(6) + " 15:00~16:00")));
        // Ended bookings offer neither edit nor cancel.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, past.getChildAt(i).findViewById(R.id.iv_edit).getVisibility());
            assertEquals(View.GONE, past.getChildAt(i).findViewById(R.id.tv_dismiss).getVisibility());
        }
    }

    @Test
    public void bookingRejectsOverlapEmptySpanAndPastTimes() {
        loginAs("13800000001");
        // Opened directly with room id 1 and type 1; the company text appearing marks the room's
        // data as loaded.
        HuiYiShiDetailActivity detail = open(HuiYiShiDetailActivity.class, new Intent().putExtra("id", "1").putExtra("type", "1"));
        waitForText(detail, R.id.tv_company, "梦想科技");
        pickDay(detail, TODAY, TOMORROW);
        // Both ends are free, the booking 10:00~11:00 lies between them
        pickTime(detail, R.id.rl_start_time, 9, 0);
        waitForText(detail, R.id.tv_start_time, TOMORROW + " 09:00");
        pickTime(detail, R.id.rl_end_time, 12, 0);
        waitForText(detail, R.id.tv_end_time, TOMORROW + " 12:00");
        // The overlap is only found when the booking is submitted, since both ends were accepted
        // when picked.
        click(detail, R.id.tv_yu_yue);
        waitForToast("该时间段已被预约");
        // An end equal to the 09:00 start counts as earlier and is refused.
        pickTime(detail, R.id.rl_end_time, 9, 0);
        waitForToast("结束时间不能早于预约开始时间");
        pickTime(detail, R.id.rl_end_time, 9, 30);
        waitForText(detail, R.id.tv_end_time, TOMORROW + " 09:30");
        // A start not before the end is refused and the field emptied
        pickTime(detail, R.id.rl_start_time, 9, 30);
        waitForToast("开始时间不能晚于预约结束时间");
        // With the start emptied, submitting reports the missing start.
        click(detail, R.id.tv_yu_yue);
        waitForToast("开始时间不能为空");
        assertFalse(detail.isFinishing());
        // Nothing was booked, so the seeded 7 remain.
        assertEquals(7, store.bookings.size());
        // With the store clock at noon tomorrow, 11:30 tomorrow has passed; the refusal follows
        // store.now rather than the device clock.
        store.now = TOMORROW.atTime(12, 0);
        pickTime(detail, R.id.rl_start_time, 11, 30);
        waitForToast("该时间已过去");
    }

    @Test
    public void pickingATimeBeforeTheRoomArrives() {
        loginAs("13800000001");
        int served = server.served;
        // The backend answers nothing while the test holds its state
        synchronized (store) {
            HuiYiShiDetailActivity detail = open(HuiYiShiDetailActivity.class, new Intent().putExtra("id", "1").putExtra("type", "1"));
            // The time is picked before the room's data has come back, which gives the try-later
            // toast.
            pickTime(detail, R.id.rl_start_time, 9, 0);
        }
        waitForToast("请稍后再试");
        // Waits for the request held back by the lock to be answered, so it completes inside this
        // test.
        waitForCallbacks(served + 1);
    }

    @Test
    public void leavingBeforeTheRepliesArriveDoesNotCrash() {
        loginAs("13800000001");
        int served = server.served;
        // Both screens are created and destroyed while the backend is held, so their replies reach
        // destroyed screens.
        synchronized (store) {
            ActivityController<HuiYiShiDetailActivity> detail = Robolectric.buildActivity(HuiYiShiDetailActivity.class,
                    new Intent().putExtra("id", "1").putExtra("type", "1")).setup();
            ActivityController<MyYuYueActivity> mine = Robolectric.buildActivity(MyYuYueActivity.class, null).setup();
            detail.pause().stop().destroy();
            mine.pause().stop().destroy();
        }
        waitForCallbacks(served + 1);
    }

    @Test
    public void myBookingsSplitByTheClock() {
        loginAs("13800000001");
        // With the store clock at 14:30 the day after tomorrow, the 14:00~15:30 booking is in use
        // and tomorrow's 10:00~11:00 has ended.
        store.now = TOMORROW.plusDays(1).atTime(14, 30);
        MyYuYueActivity mine = open(MyYuYueActivity.class, null);
        waitUntil("my bookings", () -> rows(mine.findViewById(R.id.rv_yu_yue), R.id.tv_name, R.id.tv_state).equals(Arrays.asList("B座路演厅 使用中")));
        click(mine, R.id.tv_find_history);
        HuYueHistoryActivity history = follow(mine, HuYueHistoryActivity.class);
        // History lists latest first: tomorrow, then three days ago, then six.
        waitUntil("ended bookings, latest first", () -> rows(history.findViewById(R.id.rv_history), R.id.tv_time).equals(Arrays.asList(
                "预约时间" + TOMORROW + " 10:00~11:00", "预约时间" + TODAY.minusDays(3) + " 09:00~10:00",
                "预约时间" + TODAY.minusDays(6) + " 15:00~16:00")));
    }

    @Test
    public void meetingDatePaddedOrNot() throws IOException {
        Store.User user = loginAs("13800000002");
        Store.Booking booking = new Store.Booking();
        booking.mid = 3;
        booking.uid = user.id;
        // A booking on the fifth day of the first month of next year gives single-digit month and
        // day, so the unpadded form can be tested.
        booking.start = LocalDate.of(TODAY.getYear() + 1, 1, 5).atTime(9, 0);
        booking.end = booking.start.plusHours(1);
        store.bookings.add(booking);
        String token = store.login(user);
        // The unpadded date must find the 09:00 booking and give the same reply as the zero-padded
        // date.
        String unpadded = post("meeting/meetinglist", "token", token, "meetingdate", (TODAY.getYear() + 1) + "-1-5");
        assertTrue(unpadded, unpadded.contains("\"starttime\":\"09:00\""));
        assertEquals(unpadded, post("meeting/meetinglist", "token", token, "meetingdate", (TODAY.getYear() + 1) + "-01-05"));
    }

    /**
     * form holds name and value pairs in turn; an odd length throws ArrayIndexOutOfBoundsException
     * on the last name. The call blocks the test thread and returns the whole response body as a
     * string.
     */
    private static String post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.example/" + path).post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Drags the row sideways by dx, starting on a part of it that takes no clicks. */
    private static void drag(RecyclerView list, View row, int dx) {
        // Starts at 80 percent of the row's width, vertically centred.
        float x = row.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 10 ms apart split dx evenly, and the release comes at the full offset 50 ms
        // after the press: for dx -200 the moves reach x - 50, -100, -150 and -200.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling the main looper lets the row finish scrolling before the caller reads getScrollX.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the hours and minutes in the time picker the row opens and confirms. */
    private static void pickTime(Activity activity, int row, int hours, int minutes) {
        click(activity, row);
        // The time dialog is taken as the latest dialog; its wheels are collected in tree order,
        // and the first two are set as hours, then minutes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        int[] values = {hours, minutes};
        for (int i = 0; i < 2; i++) {
            // setValueInternal is called with true so the picker notifies its value listener, as a
            // user scroll would.
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Depth-first; a NumberPicker's own children are not searched.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps the day in the screen's week calendar, first moving from the week it shows to the day's. */
    private static void pickDay(Activity activity, LocalDate shown, LocalDate day) {
        ViewGroup calendar = activity.findViewById(R.id.calender);
        // Weeks run from Sunday: the whole-week gap between the two dates' Sundays says how many
        // times to click the previous arrow (child 0) or the next arrow (child 8).
        long weeks = ChronoUnit.WEEKS.between(sunday(shown), sunday(day));
        for (long i = 0; i < Math.abs(weeks); i++) {
            click(calendar.getChildAt(weeks < 0 ? 0 : 8));
        }
        if (weeks != 0) {
            // lets the moved-to week's list arrive before the day's
            long settled = System.currentTimeMillis() + 1000;
            // Waits one second of real time before tapping the day.
            waitUntil("the week's list", () -> System.currentTimeMillis() > settled);
        }
        // Day cells are children 1 to 7, Sunday first: getValue gives Monday 1 to Sunday 7, and %
        // 7 maps Sunday to 0, so Sunday is child 1 and Saturday child 7.
        click(calendar.getChildAt(1 + day.getDayOfWeek().getValue() % 7));
    }

    private static LocalDate sunday(LocalDate day) {
        // Steps back by the days since Sunday: a Wednesday (3) goes back three days, while a
        // Sunday (7 % 7 = 0) stays put.
        return day.minusDays(day.getDayOfWeek().getValue() % 7);
    }
}
