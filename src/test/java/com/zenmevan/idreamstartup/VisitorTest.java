/*
 * Runs the visitor invitation flow under Robolectric against the stub store: the visit list with
 * its three state tabs, the invitation form with its time picker and contact import, and the
 * invite card with its QR code and share action. Contacts is a ContentProvider registered under
 * the contacts authority by the tests that import a contact, so the form reads fixed rows. The
 * helpers find tab pages by the tags FragmentPagerAdapter gives them, build the expected rows from
 * store.visits, and take the picker from the application's latest popup window. Some tests move
 * store.now or the time zone of the shared AppConstants.HM to place a visit or the clock, and
 * restore nothing else between steps.
 */
package com.zenmevan.idreamstartup;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenmevan.idreamstartup.activity.InviteCardActivity;
import com.zenmevan.idreamstartup.activity.VisitorInformationActivity;
import com.zenmevan.idreamstartup.activity.VisitorListActivity;
import com.zenmevan.idreamstartup.utils.SimpleUtils;
import com.zenmevan.idreamstartup.view.WheelView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class VisitorTest extends ServerTest {
    /**
     * Minute precision on a 24-hour clock; every time text on these screens is compared in this
     * format.
     */
    private static final DateTimeFormatter YMDHM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The phone's contacts: id, name, number (none for the last). */
    public static class Contacts extends ContentProvider {
        /**
         * Columns are id, display name and number. The second contact's name is its own number and
         * the third has no number, for the name-less and number-less import cases. The first
         * number has a dash and a space, and the form is expected to show it as digits only.
         */
        private static final String[][] PEOPLE = {{"1", "钱明", "139-0000 0009"}, {"2", "13900000010", "13900000010"}, {"3", "无号码", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query on Phone.CONTENT_URI takes the contact id from the first selection argument
            // and returns CONTACT_ID and NUMBER, skipping contacts without a number; any other URI
            // takes the id from its last path segment and returns _ID and DISPLAY_NAME.
            // Projection, selection text and order are ignored. For contact 3 the name query gives
            // one row and the phone query gives none.
            boolean phones = uri.equals(Phone.CONTENT_URI);
            String id = phones ? args[0] : uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{Phone.CONTACT_ID, Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] p : PEOPLE) {
                if (p[0].equals(id) && (!phones || p[2] != null)) {
                    cursor.addRow(new Object[]{p[0], phones ? p[2] : p[1]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 服务 tab, then its 访客 row. */
    private VisitorListActivity openList() {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_service);
        click(main, R.id.ll_fang_ke);
        return follow(main, VisitorListActivity.class);
    }

    /** The tab's list, once its page is made. */
    private static RecyclerView rv(VisitorListActivity list, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. Null comes
        // back while the page or its view is not yet made, which rows waits through.
        Fragment page = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + position);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_effect);
    }

    /** Selects the tab and returns the rows it shows ("name time"), empty when it shows its empty view. */
    private static List<String> rows(VisitorListActivity list, int position) {
        // The parent of a tab's custom view is the tab's own view, so the click goes through the
        // tab as a user's would rather than through select().
        click((View) ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(position).getCustomView().getParent());
        // A page counts as ready when its list is GONE, meaning empty, or has laid-out children; a
        // visible list with no children is treated as still loading.
        waitUntil("tab " + position, () -> rv(list, position) != null
                && (rv(list, position).getVisibility() == View.GONE || rv(list, position).getChildCount() > 0));
        RecyclerView rv = rv(list, position);
        List<String> rows = rv.getVisibility() == View.VISIBLE ? rows(rv, R.id.tv_name, R.id.tv_time) : new ArrayList<>();
        // Checks both directions: the empty view shows exactly when no rows were read.
        assertEquals(rows.isEmpty(), ((View) rv.getParent()).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        return rows;
    }

    /** The row a list shows for the visit at that index of the store. */
    private String row(int index) {
        Store.Visit visit = store.visits.get(index);
        // Guest name, a space, 受邀时间 and the start in YMDHM, matching how a list row joins its name
        // and time texts.
        return visit.guestName + " 受邀时间" + visit.start.format(YMDHM);
    }

    private static InviteCardActivity openCard(VisitorListActivity list, int position, int row) {
        // row is a child index among the laid-out rows, not an adapter position; a non-empty name
        // on the card marks its reply as shown.
        click(rv(list, position).getChildAt(row));
        InviteCardActivity card = follow(list, InviteCardActivity.class);
        waitUntil("card", () -> !shown(card, R.id.tv_name).isEmpty());
        return card;
    }

    private static int badge(InviteCardActivity card) {
        // Robolectric records the resource a drawable was made from, so tests compare it with
        // R.drawable.youxiao or R.drawable.guoqi.
        return shadowOf(((ImageView) card.findViewById(R.id.iv_you_xiao)).getDrawable()).getCreatedFromResId();
    }

    private static PopupWindow openPicker(VisitorInformationActivity form) {
        click(form, R.id.tv_choose_start_time);
        // The picker is taken as the application's most recent popup window, so no other popup may
        // open between the click and this call.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        return picker;
    }

    private static <T extends View> T in(PopupWindow picker, int id) {
        return picker.getContentView().findViewById(id);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent picked(int id) {
        // The contact id is appended to the contacts URI, so Contacts.query reads it back from the
        // last path segment.
        return new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
    }

    @Test
    public void inviteVisitorWithPickedTimeAndContact() {
        Store.User user = loginAs("13800000001");
        VisitorListActivity list = openList();
        click(list, R.id.iv_add);
        VisitorInformationActivity form = follow(list, VisitorInformationActivity.class);
        LocalDateTime now = LocalDateTime.parse(shown(form, R.id.tv_choose_start_time), YMDHM);
        // The form's default start is the current time; it is only checked to within two minutes,
        // since the shown minute and the test's clock can differ.
        assertTrue(Math.abs(Duration.between(LocalDateTime.now(), now).getSeconds()) < 120);
        assertEquals(now.plusMinutes(30).format(YMDHM) + "(半小时有效期)", shown(form, R.id.tv_you_xiao_qi));

        PopupWindow picker = openPicker(form);
        WheelView days = in(picker, R.id.wheelView_Left);
        WheelView slots = in(picker, R.id.wheelView_Right);
        // Moving the day wheel resets the slot wheel to 0. Slots are half hours from 00:00, so
        // slot 21 is 21 × 30 = 630 minutes, 10:30.
        days.setCurrentItem(2);
        assertEquals(0, slots.getCurrentItem());
        slots.setCurrentItem(21);
        click(in(picker, R.id.tv_wheel_done));
        assertFalse(picker.isShowing());
        String day = now.toLocalDate().plusDays(2).toString();
        assertEquals(day + " 10:30", shown(form, R.id.tv_choose_start_time));
        // The validity field shows the start plus 30 minutes: 10:30 gives 11:00.
        assertEquals(day + " 11:00", shown(form, R.id.tv_you_xiao_qi));

        // Granting READ_CONTACTS first lets the contact button start the pick at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(form, R.id.iv_contact);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked(1));
        assertEquals("钱明", shown(form, R.id.et_name));
        assertEquals("13900000009", shown(form, R.id.et_shou_ji));

        click(form, R.id.tv_create_invite_card);
        waitUntil("invite sent", form::isFinishing);
        Store.Visit visit = store.visits.get(store.visits.size() - 1);
        // The new visit takes id 7 after the six stored ones and keeps the picked day and slot.
        assertEquals("7 " + user.id + " 钱明 13900000009 " + day + " 10:30",
                visit.id + " " + visit.uid + " " + visit.guestName + " " + visit.guestMobile + " " + visit.start.format(YMDHM));
        // After sending, the form starts the invite card with the new visit's id in the fid extra.
        assertEquals("7", follow(form, InviteCardActivity.class).getIntent().getStringExtra("fid"));
    }

    @Test
    public void inviteCardShowsVisitAndSharesItsLink() throws Exception {
        loginAs("13800000001");
        VisitorListActivity list = openList();
        // Tab 0 lists visits in a different order from the store, so the row index of visit 0 is
        // looked up from the shown rows.
        InviteCardActivity card = openCard(list, 0, rows(list, 0).indexOf(row(0)));
        Store.Visit visit = store.visits.get(0);
        assertEquals(visit.start.format(YMDHM), shown(card, R.id.tv_time));
        assertEquals(visit.start.plusMinutes(30).format(YMDHM), shown(card, R.id.tv_you_xiao_qi));
        assertEquals("孙丽", shown(card, R.id.tv_name));
        assertEquals("13900000001", shown(card, R.id.tv_phone));
        assertEquals(R.drawable.youxiao, badge(card));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image is decoded from its pixels, so the check covers what the code encodes
        // rather than how it is drawn.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(code, code.contains("fid=1&"));

        click(card, R.id.tv_send);
        ShadowActivity.PermissionsRequest request = shadowOf(card).getLastRequestedPermission();
        // Sharing first asks for the two storage permissions with request code 1, and no dialog
        // shows before the answer.
        assertEquals(1, request.requestCode);
        assertEquals(asList(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE),
                asList(request.requestedPermissions));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Feeding a granted result opens the share dialog; its first item starts an ACTION_SEND
        // with the card link as text.
        card.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(share).clickOnItem(0);
        Intent sent = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://officeapi.example/visitor/card?fid=1", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A RESULT_OK from the share shows the 分享成功 toast.
        shadowOf(card).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorTabsListVisitsByState() {
        loginAs("13800000001");
        VisitorListActivity list = openList();
        // By store index: tab 0 shows visits 1 then 0, tab 1 shows 2 and 3, tab 2 shows 4 and 5.
        assertEquals(asList(row(1), row(0)), rows(list, 0));
        assertEquals(asList(row(2), row(3)), rows(list, 1));
        assertEquals(asList(row(4), row(5)), rows(list, 2));
        // The first row of tab 2 is store index 4, whose id is 5; it is expired and carries the
        // guoqi badge.
        InviteCardActivity card = openCard(list, 2, 0);
        assertEquals("5", card.getIntent().getStringExtra("fid"));
        assertEquals("冯雪", shown(card, R.id.tv_name));
        assertEquals(R.drawable.guoqi, badge(card));
    }

    @Test
    public void visitIsValidForHalfAnHourFromItsStart() {
        Store.User user = loginAs("13800000002");
        Store.Visit visit = new Store.Visit();
        visit.id = 7;
        visit.uid = user.id;
        visit.guestName = "钱明";
        visit.guestMobile = "13900000009";
        // Starting 29 minutes before store.now keeps the visit inside its 30-minute window, so it
        // lists under tab 0.
        visit.start = store.now.minusMinutes(29);
        store.visits.add(visit);
        // Index 6 is the visit just added after the six stored ones.
        String row = row(6);
        VisitorListActivity list = open(VisitorListActivity.class, null);
        assertEquals(singletonList(row), rows(list, 0));
        assertEquals(emptyList(), rows(list, 2));
        // At exactly start plus 30 minutes the visit counts as expired: it leaves tab 0 and shows
        // in tab 2, so the window's end is exclusive.
        store.now = visit.start.plusMinutes(30);
        // A fresh list is opened to read the states as of the new store.now.
        VisitorListActivity later = open(VisitorListActivity.class, null);
        assertEquals(emptyList(), rows(later, 0));
        assertEquals(singletonList(row), rows(later, 2));
    }

    @Test
    public void missingNameOrPhoneToastsAndSendsNothing() {
        loginAs("13800000001");
        VisitorInformationActivity form = open(VisitorInformationActivity.class, null);
        click(form, R.id.tv_create_invite_card);
        // Both fields empty gives the combined toast; with only the phone set, the name toast.
        assertEquals("请输入访客姓名和访客手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_shou_ji)).setText("13900000009");
        click(form, R.id.tv_create_invite_card);
        assertEquals("请输入访客姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_name)).setText("钱明");
        ((TextView) form.findViewById(R.id.et_shou_ji)).setText(" ");
        click(form, R.id.tv_create_invite_card);
        assertEquals("请输入访客手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No invalid submit reaches the store, which still holds its six visits.
        assertEquals(6, store.visits.size());
    }

    @Test
    public void pickerKeepsTodayFromSlotsBeforeTheFirst() {
        loginAs("13800000001");
        VisitorInformationActivity form = open(VisitorInformationActivity.class, null);
        String start = shown(form, R.id.tv_choose_start_time);
        PopupWindow picker = openPicker(form);
        WheelView days = in(picker, R.id.wheelView_Left);
        WheelView slots = in(picker, R.id.wheelView_Right);
        // With no day moved, the slot wheel starts at the first slot still open today.
        int first = slots.getCurrentItem();
        days.setCurrentItem(3);
        slots.setCurrentItem(47);
        // After picking slot 47 (23:30) on a later day, going back to today moves the slots to
        // that first open slot.
        days.setCurrentItem(0);
        assertEquals(first, slots.getCurrentItem());
        // Slots before the first open one cannot be chosen; the wheel snaps back.
        slots.setCurrentItem(first - 1);
        assertEquals(first, slots.getCurrentItem());
        // Cancel leaves the start text as it was before the picker opened.
        click(in(picker, R.id.tv_wheel_cancel));
        assertFalse(picker.isShowing());
        assertEquals(start, shown(form, R.id.tv_choose_start_time));
    }

    @Test
    public void contactPickNeedsPermissionAndANumber() {
        loginAs("13800000001");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        VisitorInformationActivity form = open(VisitorInformationActivity.class, null);
        click(form, R.id.iv_contact);
        // With no permission granted, the contact button asks only for READ_CONTACTS.
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        assertEquals(singletonList(permission.READ_CONTACTS), asList(asked));
        shadowOf(form).getNextStartedActivity(); // the permission request
        // A denial shows the refusal toast and starts no pick.
        form.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限该功能将无法使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Granting afterwards starts the pick that the click asked for.
        form.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Contact 3 has no number, so both fields stay empty and 请开启通讯录权限 is shown.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked(3));
        assertEquals("请开启通讯录权限", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(form, R.id.et_name) + shown(form, R.id.et_shou_ji));
        click(form, R.id.iv_contact);
        // Contact 2 fills only the phone field; its name, equal to its number, is not put in the
        // name field.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked(2));
        assertEquals("", shown(form, R.id.et_name));
        assertEquals("13900000010", shown(form, R.id.et_shou_ji));
    }

    @Test
    public void pickerStartsAtTheNextHalfHourLateInTheEvening() {
        loginAs("13800000001");
        TimeZone zone = AppConstants.HM.getTimeZone();
        long day = TimeUnit.DAYS.toMillis(1);
        // 21:45 starts at 22:00 (slot 44); 23:45 has no slot left today and starts at 00:00.
        int[][] cases = {{21 * 60 + 45, 44}, {23 * 60 + 45, 0}};
        try {
            for (int[] c : cases) {
                // A zone in which the phone's clock now reads that time.
                long offset = Math.floorMod(TimeUnit.MINUTES.toMillis(c[0]) - System.currentTimeMillis(), day);
                // Offsets over half a day are turned negative, keeping them within ±12 hours.
                AppConstants.HM.setTimeZone(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "evening"));
                PopupWindow picker = openPicker(open(VisitorInformationActivity.class, null));
                assertEquals(c[1], ((WheelView) in(picker, R.id.wheelView_Right)).getCurrentItem());
            }
        } finally {
            // HM is shared by the app and other tests, so its zone is put back even when an
            // assertion fails.
            AppConstants.HM.setTimeZone(zone);
        }
    }

    @Test
    public void leavingTheVisitorScreensBeforeTheirRepliesArriveDoesNotCrash() {
        loginAs("13800000001");
        beforeTheBackendAnswers(() -> {
            ActivityController<VisitorListActivity> list = Robolectric.buildActivity(VisitorListActivity.class, null).setup();
            // Tabs 1 and 2 are clicked so all three pages are made before the teardown.
            for (int position = 1; position < 3; position++) {
                click((View) ((TabLayout) list.get().findViewById(R.id.tablayout)).getTabAt(position).getCustomView().getParent());
            }
            list.pause().stop().destroy();
            // The invite card for visit 1 is also built and torn down before any reply.
            Robolectric.buildActivity(InviteCardActivity.class, new Intent().putExtra("fid", "1")).setup().pause().stop().destroy();
        });
    }

    @Test
    public void datesThatDoNotParseGiveNull() {
        // Each helper gets a string in a shape it does not parse and returns null rather than
        // throwing.
        assertNull(SimpleUtils.changeData("2026年12月17日"));
        assertNull(SimpleUtils.changeDataToYMD("2026-12-17"));
        assertNull(SimpleUtils.halfHourAfterTime("2026-12-17"));
        assertNull(SimpleUtils.OneDayAfterTimeDay("12-17 10:30"));
    }
}
