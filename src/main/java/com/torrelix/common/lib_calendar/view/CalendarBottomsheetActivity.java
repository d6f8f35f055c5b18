/*
 * Shows four calendar pages (day, week, month and custom) in a ViewPager with matching tabs, set
 * up from Intent extras. initViews reads the extras before setupAdapter so that each fragment
 * receives tabType and day; the custom tab views are installed only after setupWithViewPager
 * creates the tabs. postEvent sends a DayLabel on EventBus under the eventTag from the Intent and
 * closes the screen. The activity registers for sticky events on create, and on destroy it clears
 * the bus's sticky list and unregisters.
 */
package com.torrelix.common.lib_calendar.view;

import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.calendar.model.DateTag;
import app.calendar.model.DayLabel;
import app.calendar.ui.DayPageFragment;
import app.calendar.ui.MonthCalendarFragment;
import app.calendar.ui.SelectableDayFragment;
import app.calendar.ui.WeekCalendarFragment;

import com.torrelix.common.lib_calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CalendarBottomsheetActivity extends RxAppCompatActivity {

    public final String tag = this.getClass().getSimpleName();

    public int tabType;
    public String day;
    public LayoutInflater inflater;
    public String eventTag;
    public List<DateTag> tabTitles = new ArrayList<>();
    public boolean isTodaySelected;

    /**
     * If the Intent had no event_tag extra, eventTag is null when this posts.
     */
    public void postEvent(int type, String time) {
        DayLabel todoLabel = new DayLabel(type, time);
        EventBus.getDefault().post(todoLabel, eventTag);
        finish();
    }

    public ImageView backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Log.i(tag, "onTabSelected: ");
            View view = tab.getCustomView();
            if (view != null && view instanceof LinearLayout) {
                Log.i(tag, "onTabSelected: 1");
                // The custom view's first child must be a TextView, which createTabView's layout
                // provides; the selected title is enlarged to 21 and an unselected one drops to
                // 12.
                TextView textView = (TextView) ((LinearLayout) view).getChildAt(0);
                textView.setTextSize(21);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.i(tag, "onTabUnselected: ");
            View view = tab.getCustomView();
            if (view != null && view instanceof LinearLayout) {
                Log.i(tag, "onTabUnselected: 1");
                TextView textView = (TextView) ((LinearLayout) view).getChildAt(0);
                textView.setTextSize(12);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public View createTabView(int index) {
        // Because there is no parent, any layout params on the layout root are not applied.
        View tabView = inflater.inflate(R.layout.tab_canlendar_title, null);

        TextView textView = tabView.findViewById(R.id.tab_item_title);
        textView.setText(tabTitles.get(index).getTag());

        TextView indicateView = tabView.findViewById(R.id.bottom_sheet);

        // Tab 0 starts styled as selected, which matches the pager's first page before
        // setCurrentItem runs.
        if (index == 0) {
            textView.setTextSize(21);
            textView.setSelected(true);
            indicateView.setSelected(true);
        }
        return tabView;
    }

    public void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            // Without extras the defaults are page 0, a null day, a null event tag and false.
            tabType = intent.getIntExtra("type", 0);
            day = intent.getStringExtra("day");
            eventTag = intent.getStringExtra("event_tag");
            isTodaySelected = intent.getBooleanExtra("is_today_selected", false);
        }

        inflater = LayoutInflater.from(this);
        backButton = this.findViewById(R.id.tv_left_btn);
        tabLayout = findViewById(R.id.item_tab);
        viewPager = findViewById(R.id.item_calendar_vp);


        // The title order must match the fragment order in setupAdapter, because the page count
        // comes from titles while pages come from fragments.
        tabTitles.add(new DateTag("0", "日看板"));
        tabTitles.add(new DateTag("1", "周看板"));
        tabTitles.add(new DateTag("2", "月看板"));
        tabTitles.add(new DateTag("3", "自定义"));

        setupAdapter();

        //begin to config
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);
        // The tab listener is attached by this point, so the switch to the requested page restyles
        // the tabs. ViewPager clamps an out-of-range index.
        viewPager.setCurrentItem(tabType);

        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void setupTabs(TabLayout tabLayout) {

        //create view
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (null != tab) {
                tab.setCustomView(createTabView(index));
            }
        }
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void setupAdapter() {
        ArrayList<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        // Only the day page receives the today-selected flag.
        fragments.add(SelectableDayFragment.newInstance(tabType, day,isTodaySelected));
        fragments.add(WeekCalendarFragment.newInstance(tabType, day));
        fragments.add(MonthCalendarFragment.newInstance(tabType, day));
        fragments.add(DayPageFragment.newInstance(tabType, day));
        for (int i = 0; i < tabTitles.size(); i++) {
            titles.add(tabTitles.get(i).getTag());
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_bottomsheet);

        //注册
        EventBus.getDefault().registerSticky(this);
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This empties the default bus's whole sticky list, not only the events posted by this
        // activity.
        if (!EventBus.getDefault().getStickyEvents().isEmpty()) {
            EventBus.getDefault().getStickyEvents().clear();
        }
        EventBus.getDefault().unregister(this);
    }
}
