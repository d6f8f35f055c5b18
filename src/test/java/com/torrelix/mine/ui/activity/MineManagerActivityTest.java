/*
 * Tests the staff directory screens against the mine module's backend, reading and changing the
 * users and groups in the server's store. MineManagerActivity lists a group's subgroups before its
 * members, and a tap opens either the same screen for a group or the member screen with an openid.
 * MineManagerDeleteActivity loads a member, saves edits, and deletes only after an SMS code sent
 * to the admin's phone. MineManagerGroupActivity adds groups to a member, and MineSearchActivity
 * finds groups and members by name. Tests that need member u9 add it with addMember, and dropAdded
 * removes it after every test.
 */
package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.DeletePersonDialog;
import com.torrelix.mine.R;
import com.torrelix.stub.backend.BackendServer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The staff directory: groups drilled into, a member opened, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class MineManagerActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start();
    }

    /** A member of the market department (group 3) for the tests that change or delete one; gone afterwards. */
    private Map<String, Object> addMember() {
        // A mutable map, because tests change its groups and the server updates its fields in
        // place on save.
        Map<String, Object> u9 = new java.util.HashMap<>(Map.of("openid", "u9", "realName", "测试员", "mobile", "13900000009", "email", "",
                "groupIds", java.util.List.of("3"), "roleIds", java.util.List.of("2"), "main", false));
        MineTesting.users(server).put("u9", u9);
        return u9;
    }

    @org.junit.After
    @SuppressWarnings("unchecked")
    public void dropAdded() {
        // Removes u9 and the group the pull-to-refresh test adds, so neither shows up in another
        // test's counts.
        MineTesting.users(server).remove("u9");
        ((java.util.List<Map<String, Object>>) server.store.get("mine.groups")).removeIf(g -> "分公司".equals(g.get("groupName")));
    }

    private static int count(RecyclerView list) {
        // Zero until the adapter is set, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The name the row shows (the row's own name view must be on screen, not only hold the text). */
    private static String shownName(RecyclerView list, int position, int id) {
        View row = MineTesting.row(list, position);
        assertTrue(row.findViewById(id).isShown());
        return MineTesting.text(row, id);
    }

    @Test
    public void drillsFromTheTopGroupToAMember() throws Exception {
        // Moved to group 1 so it is listed among the top group's members.
        addMember().put("groupIds", java.util.List.of("1"));
        MineManagerActivity top = MineTesting.open(MineManagerActivity.class, new Intent());
        RecyclerView list = top.findViewById(R.id.prvRecyclerView);
        MineTesting.waitUntil(() -> count(list) == 1);
        assertEquals("总部", shownName(list, 0, R.id.tvGContent));
        MineTesting.row(list, 0).performClick();

        MineManagerActivity group = MineTesting.started(top, MineManagerActivity.class);
        RecyclerView members = group.findViewById(R.id.prvRecyclerView);
        // Four rows: the two subgroups first, then u1 and u9.
        MineTesting.waitUntil(() -> count(members) == 4);
        assertEquals("研发部", shownName(members, 0, R.id.tvGContent));
        assertEquals("市场部", shownName(members, 1, R.id.tvGContent));
        assertEquals(MineTesting.users(server).get("u1").get("realName"), shownName(members, 2, R.id.tvPContent));
        assertEquals("测试员", shownName(members, 3, R.id.tvPContent));
        View admin = MineTesting.row(members, 2);
        admin.performClick();
        // Tapping a member row starts the member screen with that member's openid.
        assertEquals("u1", org.robolectric.Shadows.shadowOf(group).getNextStartedActivity().getStringExtra("openid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingDownReloadsTheGroupFromTheServer() throws Exception {
        MineManagerActivity top = MineTesting.open(MineManagerActivity.class, new Intent());
        RecyclerView list = top.findViewById(R.id.prvRecyclerView);
        MineTesting.waitUntil(() -> count(list) == 1);
        ((java.util.List<Map<String, Object>>) server.store.get("mine.groups")).add(new java.util.HashMap<>(Map.of("id", 9, "pid", 0, "groupName", "分公司")));
        View pull = top.findViewById(R.id.prlRefreshLayout);
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic drag down the refresh layout at x 100: press at y 10, move to y 300, release
        // at y 600, all stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Two rows after the reload, with the new group second.
        MineTesting.waitUntil(() -> count(list) == 2);
        assertEquals("分公司", MineTesting.text(MineTesting.row(list, 1), R.id.tvGContent));
    }

    @Test
    public void groupsPickedOnTheGroupScreenAreSavedForTheMember() throws Exception {
        Map<String, Object> u9 = addMember();
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u9"));
        TextView groups = detail.findViewById(R.id.tvGroup);
        // u9 starts in group 3, shown by name once the member loads.
        MineTesting.waitUntil(() -> "市场部".equals(groups.getText().toString()));
        detail.findViewById(R.id.rlGroup).performClick();
        MineManagerGroupActivity picker = MineTesting.started(detail, MineManagerGroupActivity.class);
        RecyclerView list = picker.findViewById(R.id.rvRecyclerView);
        // Three groups to pick from; row 1 is added to u9's current group.
        MineTesting.waitUntil(() -> count(list) == 3);
        MineTesting.row(list, 1).performClick();
        picker.findViewById(R.id.tvSure).performClick();
        assertTrue(picker.isFinishing());
        // The picked group is appended after the existing one in the label, and saving sends the
        // ids in that order, 3 then 2.
        MineTesting.waitUntil(() -> "市场部/研发部".equals(groups.getText().toString()));
        detail.findViewById(R.id.tvSure).performClick();
        MineTesting.waitUntil(detail::isFinishing);
        assertEquals(java.util.Arrays.asList("3", "2"), u9.get("groupIds"));
    }

    @Test
    public void aMemberIsDeletedOnlyWithTheCodeSentToTheAdminsPhone() throws Exception {
        addMember();
        // Drops any earlier code for the admin's phone, so issuedCode returns the one sent for
        // this deletion.
        com.torrelix.stub.backend.LoginEndpoints.codes(server).remove("13800000000");
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u9"));
        detail.findViewById(R.id.btnDelete).performClick();
        MineTesting.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DeletePersonDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        com.torrelix.register.ui.activity.ForgetNextActivity check =
                MineTesting.open(com.torrelix.register.ui.activity.ForgetNextActivity.class, MineTesting.routed(com.torrelix.register.ui.activity.ForgetNextActivity.class));
        String code = com.torrelix.register.UserFlows.issuedCode(server, "13800000000");
        // A wrong code made by changing the first digit: 1 becomes 2 and any other digit becomes
        // 1, so it always differs from the issued code.
        com.torrelix.register.UserFlows.enterCode(check, R.id.vcvVerify, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        MineTesting.waitUntil(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the member on the server and the check screen open.
        assertTrue(MineTesting.users(server).containsKey("u9"));
        assertFalse(check.isFinishing());
        com.torrelix.register.UserFlows.enterCode(check, R.id.vcvVerify, code);
        MineTesting.waitUntil(check::isFinishing);
        assertFalse(MineTesting.users(server).containsKey("u9"));
    }

    @Test
    public void editsAMembersNameAndEmail() throws Exception {
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u1"));
        EditText name = detail.findViewById(R.id.tvRealName);
        Map<String, Object> u1 = MineTesting.users(server).get("u1");
        String before = (String) u1.get("realName");
        MineTesting.waitUntil(() -> before.equals(name.getText().toString()));
        // The fields loaded for u1 show its phone and its group.
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("总部", ((TextView) detail.findViewById(R.id.tvGroup)).getText().toString());
        name.setText(before + "五");
        ((EditText) detail.findViewById(R.id.tvEmail)).setText("wang@example.com");
        detail.findViewById(R.id.tvSure).performClick();
        MineTesting.waitUntil(detail::isFinishing);
        assertEquals(before + "五", u1.get("realName"));
        assertEquals("wang@example.com", u1.get("email"));
        // The locally kept realName follows the saved name as well.
        assertEquals(before + "五", SpUtils.getString("realName"));
    }

    @Test
    public void refusesToSaveAMemberWithoutAName() throws Exception {
        Map<String, Object> u9 = addMember();
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u9"));
        EditText name = detail.findViewById(R.id.tvRealName);
        MineTesting.waitUntil(() -> "测试员".equals(name.getText().toString()));
        name.setText("");
        detail.findViewById(R.id.tvSure).performClick();
        // An empty name is refused on the device with a toast; the screen stays open and the
        // server's name is unchanged.
        assertEquals(detail.getString(R.string.name_no_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("测试员", u9.get("realName"));
    }

    @Test
    public void deletingAMemberAsksAfterFetchingTheSafePhoneForTheSmsCheck() throws Exception {
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u1"));
        detail.findViewById(R.id.btnDelete).performClick();
        MineTesting.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DeletePersonDialog && ShadowDialog.getLatestDialog().isShowing());
        // By the time the dialog shows, the presenter holds the fetched phone, which equals u1's
        // mobile.
        assertEquals(MineTesting.users(server).get("u1").get("mobile"), detail.presenter.getDeleteResult());
        // Cancelling closes the dialog and leaves the member screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void searchFindsGroupsAndMembersByName() throws Exception {
        MineSearchActivity search = MineTesting.open(MineSearchActivity.class, new Intent());
        RecyclerView results = search.findViewById(R.id.rvRecyclerView);
        EditText input = search.findViewById(R.id.etInput);
        input.setText("部");
        // Three results match this text, with 研发部 in row 1.
        MineTesting.waitUntil(() -> count(results) == 3);
        assertEquals("研发部", MineTesting.text(MineTesting.row(results, 1), R.id.tvGroupContent));
        input.setText("管理");
        // A single member matches; tapping it opens the member screen for u1 and closes the
        // search.
        MineTesting.waitUntil(() -> count(results) == 1);
        View admin = MineTesting.row(results, 0);
        assertEquals(MineTesting.users(server).get("u1").get("realName"), MineTesting.text(admin, R.id.tvContent));
        admin.performClick();
        assertEquals("u1", org.robolectric.Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("openid"));
        assertTrue(search.isFinishing());
    }
}
