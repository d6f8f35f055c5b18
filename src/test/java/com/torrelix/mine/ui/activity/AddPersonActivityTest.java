package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.mine.R;
import com.torrelix.stub.backend.BackendServer;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddPersonActivityTest {
    private BackendServer server;
    private AddPersonActivity form;

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start();
        form = MineTesting.open(AddPersonActivity.class, new Intent());
    }

    private void fill(String name, String phone, String email) {
        ((EditText) form.findViewById(R.id.tv_name_activity_addStaff)).setText(name);
        ((EditText) form.findViewById(R.id.tv_phone_activity_addStaff)).setText(phone);
        ((EditText) form.findViewById(R.id.tv_email_activity_addStaff)).setText(email);
    }

    private String error() {
        return ((TextView) form.findViewById(R.id.tv_error_activity_addStaff)).getText().toString();
    }

    @Test
    public void addsStaffToTheGroupPickedFromTheServersTree() throws Exception {
        form.findViewById(R.id.layout_group_activity_addStaff).performClick();
        AddGroupListDataActivity picker = MineTesting.next(form, AddGroupListDataActivity.class);
        RecyclerView tree = picker.findViewById(R.id.recyclerview_add_list);
        MineTesting.waitUntil(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 3);
        View row = MineTesting.row(tree, 1);
        assertEquals("研发部", ((TextView) row.findViewById(R.id.tv_name_item_group)).getText().toString());
        row.findViewById(R.id.tv_right_item_group).performClick();
        picker.findViewById(R.id.tv_sure_item_bottom_select).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        form.onActivityResult(AddPersonActivity.requestGroup, Activity.RESULT_OK, picked);
        assertEquals("研发部", ((TextView) form.findViewById(R.id.tv_group_activity_addStaff)).getText().toString());

        fill("张三", "13912345678", "zhang@example.com");
        form.findViewById(R.id.tv_save_activity_addStaff).performClick();
        MineTesting.waitUntil(() -> MineTesting.users(server).values().stream().anyMatch(u -> "13912345678".equals(u.get("mobile"))));
        Map<String, Object> added = MineTesting.users(server).values().stream().filter(u -> "13912345678".equals(u.get("mobile"))).findFirst().get();
        assertEquals("张三", added.get("realName"));
        assertEquals(Arrays.asList("2"), added.get("groupIds"));
        assertEquals("zhang@example.com", added.get("email"));
    }

    @Test
    public void refusesAnEmptyNameABadPhoneAndNoGroupBeforeSending() {
        int before = MineTesting.users(server).size();
        fill("", "13912345678", "");
        form.findViewById(R.id.tv_save_activity_addStaff).performClick();
        assertEquals(form.getString(R.string.name_no_null), error());
        fill("李四", "1391234", "");
        form.findViewById(R.id.tv_save_activity_addStaff).performClick();
        assertEquals(form.getString(R.string.phone_style_error), error());
        fill("李四", "13912345679", "");
        form.findViewById(R.id.tv_save_activity_addStaff).performClick();
        assertEquals(form.getString(R.string.choose_group), error());
        assertEquals(before, MineTesting.users(server).size());
    }

    @Test
    public void refusesAMalformedEmailWhenItsFieldLosesFocus() {
        EditText email = form.findViewById(R.id.tv_email_activity_addStaff);
        email.getOnFocusChangeListener().onFocusChange(email, true);
        email.setText("not-an-email");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals(form.getString(R.string.email_style_error), error());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_error_activity_addStaff).getVisibility());
    }
}
