package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.mine.R;
import com.torrelix.stub.backend.BackendServer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff directory: groups drilled into, a member opened, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class MineManagerActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void drillsFromTheTopGroupToAMember() throws Exception {
        MineManagerActivity top = MineTesting.open(MineManagerActivity.class, new Intent());
        RecyclerView list = top.findViewById(R.id.prvRecyclerView);
        MineTesting.waitUntil(() -> count(list) == 1);
        View headquarters = MineTesting.row(list, 0);
        assertEquals("总部", MineTesting.text(headquarters, R.id.tvGContent));
        headquarters.performClick();

        MineManagerActivity group = MineTesting.started(top, MineManagerActivity.class);
        RecyclerView members = group.findViewById(R.id.prvRecyclerView);
        MineTesting.waitUntil(() -> count(members) == 3);
        assertEquals("研发部", MineTesting.text(MineTesting.row(members, 0), R.id.tvGContent));
        View admin = MineTesting.row(members, 2);
        assertEquals(MineTesting.users(server).get("u1").get("realName"), MineTesting.text(admin, R.id.tvPContent));
        admin.performClick();
        assertEquals("u1", org.robolectric.Shadows.shadowOf(group).getNextStartedActivity().getStringExtra("openid"));
    }

    @Test
    public void editsAMembersNameAndEmail() throws Exception {
        MineManagerDeleteActivity detail = MineTesting.open(MineManagerDeleteActivity.class, new Intent().putExtra("openid", "u1"));
        EditText name = detail.findViewById(R.id.tvRealName);
        Map<String, Object> u1 = MineTesting.users(server).get("u1");
        String before = (String) u1.get("realName");
        MineTesting.waitUntil(() -> before.equals(name.getText().toString()));
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("总部", ((TextView) detail.findViewById(R.id.tvGroup)).getText().toString());
        name.setText(before + "五");
        ((EditText) detail.findViewById(R.id.tvEmail)).setText("wang@example.com");
        detail.findViewById(R.id.tvSure).performClick();
        MineTesting.waitUntil(detail::isFinishing);
        assertEquals(before + "五", u1.get("realName"));
        assertEquals("wang@example.com", u1.get("email"));
        assertEquals(before + "五", SpUtils.getString("realName"));
    }

    @Test
    public void searchFindsGroupsAndMembersByName() throws Exception {
        MineSearchActivity search = MineTesting.open(MineSearchActivity.class, new Intent());
        RecyclerView results = search.findViewById(R.id.rvRecyclerView);
        EditText input = search.findViewById(R.id.etInput);
        input.setText("部");
        MineTesting.waitUntil(() -> count(results) == 3);
        assertEquals("研发部", MineTesting.text(MineTesting.row(results, 1), R.id.tvGroupContent));
        input.setText("管理");
        MineTesting.waitUntil(() -> count(results) == 1);
        View admin = MineTesting.row(results, 0);
        assertEquals(MineTesting.users(server).get("u1").get("realName"), MineTesting.text(admin, R.id.tvContent));
        admin.performClick();
        assertEquals("u1", org.robolectric.Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("openid"));
        assertTrue(search.isFinishing());
    }
}
