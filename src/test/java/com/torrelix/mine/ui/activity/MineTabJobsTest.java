/*
 * Tests two Mine screens on their own: the role picker and the two pages that load an address they
 * are given. The role picker posts the chosen roles on the event bus under the role_bean tag. A
 * RoleReceiver registered in setUp and unregistered in tearDown records that list, so each test
 * sees only what its own screen posted. The page test reads an address from the stub backend's
 * store and checks that each page loads it in its web view and closes from its back button.
 */
package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.stub.backend.BackendServer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** The Mine screens that nothing in the app starts yet: the role picker and the company and policy pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobsTest {
    private BackendServer server;
    /**
     * JUnit builds a new test instance for each test, so every test starts with a fresh receiver
     * whose roles field is still null.
     */
    private final RoleReceiver receiver = new RoleReceiver();

    /** Hears what the role screen posts (the staff screen's role_bean subscriber only logs it). */
    public static class RoleReceiver {
        /**
         * Stays null until the role screen posts. The test that confirms with no role selected
         * relies on that.
         */
        List<GroupEntity.DataEntity> roles;

        @Subscriber(tag = "role_bean")
        public void onRoles(List<GroupEntity.DataEntity> list) {
            roles = list;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start();
        // Registration must come before any screen posts. Unregistering in tearDown keeps later
        // tests' posts from reaching this receiver.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    private MineManagerRoleActivity openRoles() throws InterruptedException {
        MineManagerRoleActivity screen = MineTesting.open(MineManagerRoleActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rvRecyclerView);
        // The roles load from the backend asynchronously, so the list counts as ready only once
        // the adapter exists and holds both rows.
        MineTesting.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void theRoleScreenPostsOnlyTheRoleTappedLast() throws Exception {
        MineManagerRoleActivity screen = openRoles();
        RecyclerView list = screen.findViewById(R.id.rvRecyclerView);
        assertEquals("员工", MineTesting.text(MineTesting.row(list, 1), R.id.tvGroupContent));
        // Tapping row 1 and then row 0 leaves only row 0 in the posted list. This proves that one
        // role is kept at a time, not every role tapped.
        MineTesting.row(list, 1).performClick();
        MineTesting.row(list, 0).performClick();
        screen.findViewById(R.id.tvSure).performClick();
        // The post may arrive after the click returns, so the test waits for the receiver before
        // reading its list.
        MineTesting.waitUntil(() -> receiver.roles != null);
        assertEquals(1, receiver.roles.size());
        assertEquals("管理员", receiver.roles.get(0).name);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmingWithTheRoleTappedOffPostsNothing() throws Exception {
        MineManagerRoleActivity screen = openRoles();
        RecyclerView list = screen.findViewById(R.id.rvRecyclerView);
        MineTesting.row(list, 0).performClick();
        // A second tap on the same row deselects it. Confirming then finishes the screen without
        // posting, so the test waits on finishing because roles never changes.
        MineTesting.row(list, 0).performClick();
        screen.findViewById(R.id.tvSure).performClick();
        MineTesting.waitUntil(screen::isFinishing);
        assertNull(receiver.roles);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCompanyAndPolicyPagesLoadTheAddressTheyAreHanded() {
        // Both pages are given the same address, the second entry of the backend's page list.
        String url = (String) ((List<Map<String, Object>>) server.store.get("mine.pages")).get(1).get("url");
        for (Class<? extends Activity> type : Arrays.asList(MeCoIntroduceActivity.class, MePolicyActivity.class)) {
            // The pages read the address from the extra named "Url", with a capital U.
            Activity page = MineTesting.open(type, new Intent().putExtra("Url", url));
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvWeb)).getLastLoadedUrl());
            page.findViewById(R.id.ivBack).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
