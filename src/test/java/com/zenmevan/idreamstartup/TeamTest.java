/*
 * Drives the service and profile tabs of MainActivity under Robolectric, logged in as stub users,
 * and checks what the advice, team introduction, team detail, my-team, department and member
 * screens show from the data in store. Each test reaches its screen through fromTab, which logs
 * in, clicks a tab and then a row, and hands the starting activity to follow with the expected
 * class. Lists are read through rows, which binds every adapter position into a fresh holder, so
 * items outside the laid-out window count too. The tests named leaving… build and tear down
 * screens inside beforeTheBackendAnswers and pass if nothing throws.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.idreamstartup.activity.AdviceDetailActivity;
import com.zenmevan.idreamstartup.activity.AdviceListActivity;
import com.zenmevan.idreamstartup.activity.DeptMemberListActivity;
import com.zenmevan.idreamstartup.activity.FeedBackActivity;
import com.zenmevan.idreamstartup.activity.MemberDetailActivity;
import com.zenmevan.idreamstartup.activity.MyTeamActivity;
import com.zenmevan.idreamstartup.activity.TeamDetailActivity;
import com.zenmevan.idreamstartup.activity.TeamIntroduceActivity;
import com.zenmevan.idreamstartup.fragment.DaiChuLiFragment;
import com.zenmevan.idreamstartup.fragment.WeiCaiNaFragment;
import com.zenmevan.idreamstartup.fragment.YiCaiNaFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Advice, team introductions, the user's team and its members, through the service and profile
 * tabs against the stub backend.
 */
public class TeamTest extends ServerTest {

    /** The texts of the list's rows, each row bound by the list's adapter, shown or not. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int textId) {
        // The unchecked cast lets createViewHolder and bindViewHolder take the raw holder type.
        // Passing view type 0 means every position is read with the layout of type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The holders are never attached to the list, so reading rows leaves the list's own
            // layout and scroll position alone.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(text(holder.itemView, textId));
        }
        return texts;
    }

    private static void waitForRows(RecyclerView list, int textId, String... expected) {
        // The whole list is compared in order, so an extra, missing or reordered row keeps the
        // condition false; the label carries the expected rows.
        waitUntil("rows " + Arrays.toString(expected), () -> Arrays.asList(expected).equals(rows(list, textId)));
    }

    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out child,
        // so unlike rows this can only click rows that are on screen, and it waits for that first.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Login comes before opening MainActivity so the screen starts as that user; the row is
     * clicked in MainActivity after the tab, so it must be part of that tab's content.
     */
    private <T extends Activity> T fromTab(String phone, int tab, int row, Class<T> cls) {
        loginAs(phone);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, tab);
        click(main, row);
        return follow(main, cls);
    }

    /** The advice page of that fragment class, selecting its tab first. */
    private static View page(AdviceListActivity advice, int tab, Class<? extends Fragment> cls) {
        ((TabLayout) advice.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Selecting a tab does not make its fragment at once, so the scan below runs only after an
        // instance of cls is in the fragment manager. Tab indexes in these tests are 0
        // DaiChuLiFragment, 1 YiCaiNaFragment and 2 WeiCaiNaFragment.
        waitUntil("page " + tab, () -> advice.getSupportFragmentManager().getFragments().stream().anyMatch(cls::isInstance));
        for (Fragment fragment : advice.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached only when no fragment of cls is found in the scan.
        throw new AssertionError(cls);
    }

    @Test
    public void adviceTabsListByStatusAndOpenDetail() {
        AdviceListActivity advice = fromTab("13800000001", R.id.tv_tab_service, R.id.ll_advice, AdviceListActivity.class);
        waitForRows(page(advice, 0, DaiChuLiFragment.class).findViewById(R.id.rv_effect), R.id.tv_content,
                "希望增加自行车停车位", "茶水间热水器经常没水");
        // Tab 2 is read before tab 1, so each page is found by its fragment class rather than by
        // the order in which pages were made.
        waitForRows(page(advice, 2, WeiCaiNaFragment.class).findViewById(R.id.rv_effect), R.id.tv_content, "希望园区提供免费午餐");
        RecyclerView adopted = page(advice, 1, YiCaiNaFragment.class).findViewById(R.id.rv_effect);
        waitForRows(adopted, R.id.tv_content, "会议室投影仪不清晰");
        // Only the date comes from the third stored complaint (index 2); the clock part 16:00 and
        // the 建议时间 prefix are fixed in the expectation. getChildAt(0) reads the first laid-out
        // child.
        assertEquals("建议时间" + store.complaints.get(2).createtime.toLocalDate() + " 16:00",
                text(adopted.getChildAt(0), R.id.tv_time));
        clickRow(adopted, 0);
        AdviceDetailActivity detail = follow(advice, AdviceDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        // The status text is the one field waited for; the remaining fields are read directly
        // after it.
        waitUntil("detail", () -> "已采纳".equals(status.getText().toString()));
        // getCurrentTextColor returns a resolved color int, so it is compared with the resolved
        // value of R.color.blue.
        assertEquals(detail.getResources().getColor(R.color.blue), status.getCurrentTextColor());
        assertEquals("会议室投影仪不清晰", text(detail.findViewById(android.R.id.content), R.id.tv_advice));
        assertEquals("已更换新投影仪，感谢建议", text(detail.findViewById(android.R.id.content), R.id.tv_replay_content));
        assertEquals("园区物业", text(detail.findViewById(android.R.id.content), R.id.tv_replay_name));
    }

    @Test
    public void addingAdviceReloadsPendingTab() {
        AdviceListActivity advice = fromTab("13800000001", R.id.tv_tab_service, R.id.ll_advice, AdviceListActivity.class);
        RecyclerView pending = page(advice, 0, DaiChuLiFragment.class).findViewById(R.id.rv_effect);
        waitForRows(pending, R.id.tv_content, "希望增加自行车停车位", "茶水间热水器经常没水");
        click(advice, R.id.iv_add);
        FeedBackActivity feedBack = follow(advice, FeedBackActivity.class);
        ((EditText) feedBack.findViewById(R.id.et_advice)).setText("  园区增设快递柜 ");
        click(feedBack, R.id.tv_submit);
        waitForToast("建议添加成功");
        // The form finishes itself once the success toast shows.
        assertTrue(feedBack.isFinishing());
        // The list reference taken before the form opened is reused, so the pending page's
        // existing list must take the new item, which comes first, ahead of the two older ones.
        waitForRows(pending, R.id.tv_content, "园区增设快递柜", "希望增加自行车停车位", "茶水间热水器经常没水");
    }

    @Test
    public void adviceOfOtherUsersIsNotListed() {
        AdviceListActivity advice = fromTab("13800000002", R.id.tv_tab_service, R.id.ll_advice, AdviceListActivity.class);
        waitForRows(page(advice, 0, DaiChuLiFragment.class).findViewById(R.id.rv_effect), R.id.tv_content, "走廊灯光太暗");
        View adopted = page(advice, 1, YiCaiNaFragment.class);
        // With nothing adopted for this user, the page shows ll_no_data and sets its list to GONE
        // rather than showing an empty list.
        waitUntil("empty view", () -> adopted.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, adopted.findViewById(R.id.rv_effect).getVisibility());
    }

    @Test
    public void leavingAdviceBeforeItsListsArriveDoesNotCrash() {
        loginAs("13800000001");
        // Tab 2 is selected inside the same block, so that page is made too before the activity is
        // paused, stopped and destroyed.
        beforeTheBackendAnswers(() -> {
            ActivityController<AdviceListActivity> advice = Robolectric.buildActivity(AdviceListActivity.class, new Intent()).setup();
            ((TabLayout) advice.get().findViewById(R.id.tablayout)).getTabAt(2).select();
            advice.pause().stop().destroy();
        });
    }

    @Test
    public void teamIntroductionListsTeamsAndOpensDetail() {
        TeamIntroduceActivity teams = fromTab("13800000001", R.id.tv_tab_service, R.id.ll_tuan_dui, TeamIntroduceActivity.class);
        RecyclerView list = teams.findViewById(R.id.rv_team);
        waitForRows(list, R.id.tv_company, "梦想科技", "星火网络", "青禾设计");
        // getChildAt(1) is a laid-out child index; it matches adapter position 1 only while the
        // list is scrolled to its top.
        assertEquals("社区电商服务商", text(list.getChildAt(1), R.id.tv_introduce));
        clickRow(list, 1);
        TeamDetailActivity detail = follow(teams, TeamDetailActivity.class);
        View root = detail.findViewById(android.R.id.content);
        waitUntil("detail", () -> "星火网络".equals(text(root, R.id.tv_company)));
        assertEquals("社区电商服务商", text(root, R.id.tv_introduce));
        assertEquals("地址：创业园B座102", text(root, R.id.tv_address));
        assertEquals("010-88880002", text(root, R.id.tv_phone));
        assertEquals("www.spark.example", text(root, R.id.tv_official_web));
        assertEquals("陈静", text(root, R.id.tv_responsible));
        assertEquals("星火网络为社区商户提供线上店铺。", text(root, R.id.tv_content).trim());
        // The team at position 1 has no image, so iv_team stays GONE.
        assertEquals(View.GONE, root.findViewById(R.id.iv_team).getVisibility());
    }

    @Test
    public void teamImageShowsOnlyWhenTheTeamHasOne() {
        loginAs("13800000001");
        // The team id is passed in the xqid extra; team 1 has an image, and the wait on a non-null
        // drawable covers its loading.
        TeamDetailActivity detail = open(TeamDetailActivity.class, new Intent().putExtra("xqid", "1"));
        View root = detail.findViewById(android.R.id.content);
        ImageView team = root.findViewById(R.id.iv_team);
        waitUntil("team image", () -> team.getDrawable() != null);
        assertEquals("梦想科技", text(root, R.id.tv_company));
        assertEquals(View.VISIBLE, team.getVisibility());
    }

    @Test
    public void teamWithoutImagesShowsItsDetail() {
        loginAs("13800000001");
        // Team 3 has no images; its text fields still fill and iv_team stays GONE.
        TeamDetailActivity detail = open(TeamDetailActivity.class, new Intent().putExtra("xqid", "3"));
        View root = detail.findViewById(android.R.id.content);
        waitUntil("detail", () -> "青禾设计".equals(text(root, R.id.tv_company)));
        assertEquals(View.GONE, root.findViewById(R.id.iv_team).getVisibility());
    }

    /** My team of user 1, once the server's answer shows (the member list is static, so it may show earlier). */
    private MyTeamActivity openMyTeam() {
        MyTeamActivity team = fromTab("13800000001", R.id.tv_tab_me, R.id.rl_team, MyTeamActivity.class);
        waitUntil("count", () -> "共6人".equals(text(team.findViewById(android.R.id.content), R.id.tv_num)));
        // Members are ordered by initial: A, L, W, Z, Z, then the name that does not start with a
        // letter.
        waitForRows(team.findViewById(R.id.rv_friend_list), R.id.tv_name, "Anna", "李娜", "王强", "张伟", "赵敏", "1号前台");
        waitForRows(team.findViewById(R.id.rv_dept), R.id.tv_dept, "研发部", "市场部");
        return team;
    }

    @Test
    public void myTeamGroupsMembersByInitialAndOpensMember() {
        MyTeamActivity team = openMyTeam();
        RecyclerView members = team.findViewById(R.id.rv_friend_list);
        List<String> tags = new ArrayList<>();
        // Six rows are bound by hand so that off-screen rows get their tags too. A tag shows only
        // on the first row of a letter: the fifth row shares Z with the fourth and shows none, and
        // the row without a letter initial is tagged #.
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder row = members.getAdapter().createViewHolder(members, 0);
            members.getAdapter().bindViewHolder(row, i);
            TextView tag = row.itemView.findViewById(R.id.tv_letter_tag);
            tags.add(tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "");
        }
        assertEquals(Arrays.asList("A", "L", "W", "Z", "", "#"), tags);

        LinearLayoutManager layout = (LinearLayoutManager) members.getLayoutManager();
        // Before the sidebar touch, position 3 (the first Z row) is not fully visible.
        assertTrue(layout.findLastCompletelyVisibleItemPosition() < 3);
        View sidebar = team.findViewById(R.id.sidebar);
        long now = SystemClock.uptimeMillis();
        // The touch lands at 25.5/27 of the sidebar's height, the middle of its 26th of 27 equal
        // cells; with A to Z followed by #, that cell is Z.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sidebar.getHeight() * 25.5f / 27, 0));
        // The jump is expected to bring position 3 fully into view and tv_dialog to show the
        // touched letter.
        waitUntil("scroll to Z", () -> layout.findLastCompletelyVisibleItemPosition() >= 3);
        assertEquals("Z", text(team.findViewById(android.R.id.content), R.id.tv_dialog));

        // Position 3 is the first Z member.
        clickRow(members, 3);
        MemberDetailActivity member = follow(team, MemberDetailActivity.class);
        View root = member.findViewById(android.R.id.content);
        waitUntil("member", () -> "张伟".equals(text(root, R.id.tv_name)));
        assertEquals("产品经理", text(root, R.id.tv_position));
        assertEquals("13800000001", text(root, R.id.tv_phone));
    }

    @Test
    public void myTeamSearchesAndOpensDepartment() {
        MyTeamActivity team = openMyTeam();
        View root = team.findViewById(android.R.id.content);
        EditText search = team.findViewById(R.id.et_search);
        // Setting the text runs the search; the count and the search list's visibility are read
        // after the rows arrive.
        search.setText("张");
        RecyclerView found = team.findViewById(R.id.rv_search_list);
        waitForRows(found, R.id.tv_name, "张伟");
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals("共1人", text(root, R.id.tv_num));
        search.setText("孙");
        // No wait follows this second search: the count and the list's visibility are asserted at
        // once, so a search with no hits must update them within setText.
        assertEquals("共0人", text(root, R.id.tv_num));
        assertEquals(View.GONE, found.getVisibility());

        // Position 1 of the department list is the second department.
        clickRow(team.findViewById(R.id.rv_dept), 1);
        DeptMemberListActivity dept = follow(team, DeptMemberListActivity.class);
        View deptRoot = dept.findViewById(android.R.id.content);
        waitUntil("department", () -> "市场部".equals(text(deptRoot, R.id.tv_title)));
        assertEquals("共3人", text(deptRoot, R.id.tv_num));
        RecyclerView members = dept.findViewById(R.id.rv_friend_list);
        // rows is read without waiting, so the member list must already be filled once tv_title
        // shows.
        assertEquals(Arrays.asList("李娜", "Anna", "1号前台"), rows(members, R.id.tv_name));
        clickRow(members, 1);
        MemberDetailActivity member = follow(dept, MemberDetailActivity.class);
        waitUntil("member", () -> "市场专员".equals(text(member.findViewById(android.R.id.content), R.id.tv_position)));
    }

    @Test
    public void myTeamSearchTagsTheFirstHitOfALetter() {
        MyTeamActivity team = openMyTeam();
        ((EditText) team.findViewById(R.id.et_search)).setText("敏");
        RecyclerView found = team.findViewById(R.id.rv_search_list);
        waitForRows(found, R.id.tv_name, "赵敏");
        // The single hit is tagged Z even though in the full list the same member, fifth, shows no
        // tag, so tags come from the search results alone.
        RecyclerView.ViewHolder row = found.getAdapter().createViewHolder(found, 0);
        found.getAdapter().bindViewHolder(row, 0);
        TextView tag = row.itemView.findViewById(R.id.tv_letter_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("Z", tag.getText().toString());
    }

    @Test
    public void clearingMyTeamSearchShowsAllMembers() {
        MyTeamActivity team = openMyTeam();
        EditText search = team.findViewById(R.id.et_search);
        search.setText("张");
        // Clearing the text swaps the lists back with no wait in between.
        search.setText("");
        assertEquals(View.VISIBLE, team.findViewById(R.id.rv_friend_list).getVisibility());
        assertEquals(View.GONE, team.findViewById(R.id.rv_search_list).getVisibility());
    }

    @Test
    public void myTeamSortsTheFirstReply() {
        MyTeamActivity team = fromTab("13800000007", R.id.tv_tab_me, R.id.rl_team, MyTeamActivity.class);
        // This user's team has three members, and the order is checked on the first reply shown.
        waitUntil("count", () -> "共3人".equals(text(team.findViewById(android.R.id.content), R.id.tv_num)));
        // Here the app's pinyin of 吕 (LU:) sorts before LUAN, the server's (LU) after it.
        waitForRows(team.findViewById(R.id.rv_friend_list), R.id.tv_name, "陈静", "吕强", "卢安");
    }

    @Test
    public void leavingTeamScreensBeforeTheirRepliesArriveDoesNotCrash() {
        loginAs("13800000001");
        // Each screen reads its own extra.
        Intent intent = new Intent().putExtra("xqid", "1").putExtra("dept", "1").putExtra("id", "3");
        // One intent serves all four activities; each is built, set up and torn down inside its
        // own beforeTheBackendAnswers call.
        for (Class<? extends Activity> cls : Arrays.asList(TeamDetailActivity.class, MyTeamActivity.class,
                DeptMemberListActivity.class, AdviceDetailActivity.class)) {
            beforeTheBackendAnswers(() -> Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy());
        }
    }

    @Test
    public void userWithoutCompanySeesNotJoinedPanels() {
        // This user has no company.
        loginAs("13800000008");
        // Each screen is opened directly, not through MainActivity; the simple class name labels
        // the assertion so a failure names the screen.
        for (Class<? extends Activity> cls : Arrays.asList(AdviceListActivity.class, TeamIntroduceActivity.class, MyTeamActivity.class)) {
            Activity screen = open(cls, new Intent());
            assertEquals(cls.getSimpleName(), View.VISIBLE, screen.findViewById(R.id.ll_no_add_company).getVisibility());
        }
    }
}
