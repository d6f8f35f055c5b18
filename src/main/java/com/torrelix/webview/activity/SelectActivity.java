/*
 * Lets the user pick an enterprise from tabbed, letter-indexed group lists or by name search. Once
 * the server confirms a system for the chosen enterprise, the session data is saved in SpUtils and
 * the name is returned to the caller. Loading runs as a chain: initPresenter calls loadData, the
 * presenter answers through showEntGroups, which builds the side list, search box and header and
 * then asks for company info. That answer arrives in showCompanies, which fills the history tags,
 * the special list, the title bar and the side list. Every item click stores selectedEnt before it
 * calls the presenter, and showSystemCode and onSubmitSuccess read that field afterwards.
 */
package com.torrelix.webview.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrelix.common.stretchview.StretchRecyclerView;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.customView.BigChangeTitle;
import com.torrelix.lib_common.ui.view.customView.MySideRecyclerView;
import com.torrelix.lib_common.ui.view.customView.flowlayout.FlowLayout;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagAdapter;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagFlowLayout;
import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.adapter.SelectSearchAdapter;
import com.torrelix.webview.adapter.SelectSideAdapter;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import app.net.AppConfig;
import app.core.common.util.DensityUtils;
import app.core.common.util.SpUtils;
import app.core.common.util.StringUtils;
import app.core.common.util.ToastUtil;
import app.common.util.JsonUtils;
import app.common.util.KeyboardUtils;
import app.common.util.PinyinUtils;
import com.torrelix.common.utils.CompanyIdCodec;
import app.company.CompanyPresenter;
import app.company.CompanyView;
import base.stats.sdk.manager.AdvertManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SelectActivity extends BaseMvpActivity<CompanyPresenter> implements View.OnClickListener, TagFlowLayout.OnTagClickListener,
        CompanyView, BigChangeTitle.OnTitleSelectListener, MySideRecyclerView.MySideScrollerListener {
    @BindView(R2.id.tv_select_info)
    public TextView tvSelectInfo;
    @BindView(R2.id.et_select_info)
    public EditText etSelectInfo;
    @BindView(R2.id.tv_cancel)
    public TextView tvCancel;
    /**
     * Not bound by annotation. showHistory finds it inside headerView, so it stays null until a
     * non-empty company history arrives.
     */
    public TagFlowLayout historyTagLayout;
    public StretchRecyclerView historyRecycler;
    @BindView(R2.id.vs_search)
    public ViewStub stub;
    /**
     * Created by initSearchView when the ViewStub is inflated, so it is null until the first
     * search.
     */
    public RecyclerView searchRecycler;
    @BindView(R2.id.ll_select_info)
    public LinearLayout llSelectInfo;
    @BindView(R2.id.iv_close)
    public ImageView ivClose;
    @BindView(R2.id.iv_delete_input)
    public ImageView deleteInput;
    @BindView(R2.id.side_group_list)
    public SideGroupListView sideGroupListView;
    public ConstraintLayout historyLayout;
    public ImageView historyDeleteIv;
    public SelectSearchAdapter searchAdapter;
    /**
     * One list, reused: each search clears it and refills it, special enterprises first and then
     * the ordinary ones.
     */
    public List<UserInfo.CusInfoBean.Ent> searchResults = new ArrayList<>();
    /**
     * Guards stub.inflate, because a ViewStub can be inflated only once.
     */
    public boolean searchInited = false;
    /**
     * When true, a search-result click goes straight to handleAccountStatus. Otherwise the typed
     * text is submitted first, and onSubmitSuccess carries on from there.
     */
    public boolean searchMode = false;
    public List<CompanyInfoData> companyInfos;
    /**
     * groupEnts and specialEnts follow the selected tab. allEnts and specialSearchEnts are set
     * from group 0 only, so search always covers the first group.
     */
    public List<UserInfo.CusInfoBean.Ent> groupEnts;
    public SelectSearchAdapter specialEntAdapter;
    public List<UserInfo.CusInfoBean.Ent> specialEnts;
    public List<UserInfo.CusInfoBean.Ent> specialSearchEnts;
    public SelectSideAdapter sideAdapter;
    /**
     * Index into groups of the selected tab; onTitleSelect and the swipe handlers keep it in step.
     */
    public int titleIndex = 0;
    public BigChangeTitle titleView;
    public List<EntGroup> groups;
    /**
     * The last enterprise clicked. showSystemCode and onSubmitSuccess read it, so a click must set
     * it before those callbacks arrive.
     */
    public UserInfo.CusInfoBean.Ent selectedEnt;
    public List<UserInfo.CusInfoBean.Ent> allEnts;
    /**
     * Shared header of sideAdapter that holds the history tags, the special list and the title
     * bar. It is inflated in showEntGroups before company info is requested.
     */
    public View headerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_select;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        loadData();
    }

    @Override
    public CompanyPresenter createPresenter() {
        return new CompanyPresenter();
    }


    /**
     * iv_history_info_delete is not in the annotation list; it reaches this method through
     * setOnClickListener(this) in showHistory.
     */
    @OnClick({R2.id.tv_cancel, R2.id.tv_select_info, R2.id.iv_close, R2.id.ll_select_info, R2.id.iv_delete_input})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            hideSearchView();
        } else if (v.getId() == R.id.tv_select_info || v.getId() == R.id.ll_select_info) {
            KeyboardUtils.showKeyboard();
            showSearchView();
        } else if (v.getId() == R.id.iv_close) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_delete_input) {
            // Clearing the text fires the watcher, which calls search with an empty key and hides
            // this delete icon.
            etSelectInfo.setText("");
        } else if (v.getId() == R.id.iv_history_info_delete) {
            // Deleting history goes through a login check; onLoginSuccess then hides the history
            // block.
            presenter.checkLogin(this);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Only the view is hidden; companyInfos keeps the loaded entries.
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * 搜索框展示出来
     */
    public final void showSearchView() {
        tvSelectInfo.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        etSelectInfo.setVisibility(View.VISIBLE);

        // requestFocus can take focus from a touch only once the view is focusable in touch mode.
        etSelectInfo.setFocusableInTouchMode(true);
        etSelectInfo.requestFocus();

        tvCancel.setVisibility(View.VISIBLE);
        llSelectInfo.setGravity(Gravity.START);
    }

    /**
     * 搜索框隐藏
     */
    public final void hideSearchView() {
        tvSelectInfo.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        etSelectInfo.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        llSelectInfo.setGravity(Gravity.CENTER);
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        // setText fires the watcher before the check below, so search("") may inflate the stub
        // here. The GONE below then hides that search layout, because an inflated ViewStub passes
        // visibility on to the view it inflated.
        etSelectInfo.setText("");
        if (searchRecycler != null) {
            stub.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listeners this activity registered on adapters and views, so those objects
        // stop referring back to it.
        super.onDestroy();
        if (searchAdapter != null) {
            searchAdapter.setOnItemChildClickListener(null);
        }
        if (historyTagLayout != null) {
            historyTagLayout.setOnTagClickListener(null);
            historyTagLayout.setAdapter(null);
        }

        if (titleView != null) {
            titleView.setOnTitleSelectListener(null);
        }

        if (sideGroupListView != null) {
            sideGroupListView.setOnFilterListener(null);
            if (sideGroupListView.getRecyclerView() != null) {
                sideGroupListView.getRecyclerView().setMySideScrollerListener(null);
            }
        }
    }

    @Override
    public void applyTheme() {
    }

    /**
     * 搜索,根据搜索键筛选出对应的企业
     */
    public final void search(String searchKey) {

        // Order matters: empty the list, make sure the stub and adapter exist, and reset the
        // adapter to its empty view before any filtering.
        searchResults.clear();
        initSearchView();
        clearSearchResults();
        // With an empty key the results stay empty and only the delete icon is hidden; the stub's
        // visibility is left as it was.
        if (StringUtils.isEmpty(searchKey)) {
            deleteInput.setVisibility(View.GONE);
            return;
        }
        showSearchView();
        deleteInput.setVisibility(View.VISIBLE);
        //首先搜索特殊企业，检索名字包含关键字的企业
        for (UserInfo.CusInfoBean.Ent ent : specialSearchEnts) {
            if (ent.entName.contains(searchKey)) {
                searchResults.add(ent);
            }
        }
        //在检索普通读取到的企业
        for (UserInfo.CusInfoBean.Ent ent : allEnts) {
            if (ent.entName.contains(searchKey)) {
                searchResults.add(ent);
            }
        }
        stub.setVisibility(View.VISIBLE);
        searchAdapter.setKeyword(searchKey);
        // The adapter gets the same list instance that the next search clears.
        searchAdapter.setNewData(searchResults);
    }

    @Override
    public void showCompanies(List<CompanyInfoData> companyInfos) {
        // The history header is built only for a non-empty list, so historyTagLayout stays null
        // otherwise.
        if (companyInfos != null && companyInfos.size() > 0) {
            showHistory();
            this.companyInfos = companyInfos;
            initTagFlow(companyInfos);
        }
        //初始化列表
        initHistory();
        initTitleHeader();
        // Fills the side list with the enterprises of the selected group.
        sideGroupListView.initData(groupEnts);
    }

    public final void loadData() {
        // The result arrives through the showEntGroups callback.
        presenter.loadEntGroups(this);
    }

    /**
     * 初始化滑动标题
     */
    public final void initTitleHeader() {
        // headerView must already be inflated; showEntGroups does this before it requests company
        // info.
        titleView = headerView.findViewById(R.id.bgt_select);
        sideAdapter.setHeaderView(headerView);
        sideAdapter.setIndexEnabled(true);
        initTitles();
    }

    /**
     * 初始化企业名称索引title
     */
    public final void initTitles() {
        List<String> titles = new ArrayList<>();
        // One title for each group, in list order, so a title position maps directly to an index
        // into groups.
        for (int i = 0; i < groups.size(); i++) {
            titles.add(groups.get(i).getSystem());
        }
        titleView.setTitles(titles);
        titleView.setOnTitleSelectListener(this);
    }

    /**
     * 初始化搜索历史icon
     */
    public final void initSearchIcons() {
        Drawable icon = getResources().getDrawable(R.mipmap.icon_web_select_query);
        // setCompoundDrawables needs the bounds set first. They are fixed to an 11dp square here,
        // and the same drawable is shared by both views.
        icon.setBounds(0, 0, DensityUtils.dp2px(this, 11.0F), DensityUtils.dp2px(this, 11.0F));
        etSelectInfo.setCompoundDrawables(icon, null, null, null);
        tvSelectInfo.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * 初始化历史数据,以及历史列表adapter
     */
    public final void initHistory() {
        // Built only when the current group has special enterprises. Otherwise onTitleSelect
        // creates the adapter later if it needs one.
        if (specialEnts != null && specialEnts.size() > 0) {
            historyRecycler = headerView.findViewById(R.id.srv_list);
            LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            historyRecycler.setLayoutManager(historyLayoutManager);
            specialEntAdapter = new SelectSearchAdapter();
            specialEntAdapter.setNewData(specialEnts);
            historyRecycler.setAdapter(specialEntAdapter);
            sideAdapter.setHeaderView(headerView);
            sideAdapter.setIndexEnabled(true);
            bindHistoryClick();
        }
    }

    /**
     * 引入历史列表的头布局
     */
    public final void inflateHeader() {
        // Inflated with no parent, so the root's layout_* attributes are not applied from a
        // parent.
        headerView = getLayoutInflater().inflate(R.layout.web_select_history, null);
    }

    @Override
    public void showEntGroups(List<EntGroup> groups) {
        // A null or empty list leaves everything uninitialised, and company info is never
        // requested.
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            groupEnts = groups.get(0).getEnts();
            allEnts = groups.get(0).getEnts();
            specialEnts = groups.get(0).getSpecialEnts();
            specialSearchEnts = groups.get(0).getSpecialEnts();
            // Order matters: initSideGroup creates sideAdapter for later use, and inflateHeader
            // must run before loadCompanyInfo because showCompanies reads headerView.
            initSideGroup();
            initSearchIcons();
            bindSearchWatcher();
            inflateHeader();
            presenter.loadCompanyInfo(this);
        }
    }

    @Override
    public void showSystemCode(SystemCodeData data) {
        // Accepted only when data exists, has at least one system, and that first system has a
        // non-empty code; otherwise the else branch shows a toast.
        if (data != null && data.getSystems().size() != 0 && StringUtils.isNotEmpty(data.getSystems().get(0).getCode())) {
            //菜单权限
            SpUtils.putBoolean("customized",data.isCustomized());
            SpUtils.putString("page_url", JsonUtils.toJson(data.getMenus()));
            //授权码
            SpUtils.putString("token",data.getTicket());
            // Stored encoded; the analytics block below decodes the value back with
            // CompanyIdCodec.
            SpUtils.putString("company_id", CompanyIdCodec.encode(selectedEnt.id));
            SpUtils.putString("company_name", selectedEnt.entName);
            SpUtils.putBoolean("is_main_count", data.isMain());
            SpUtils.putBoolean("is_subMain_count", data.isSubMain());
            SpUtils.putInt("entCategory", selectedEnt.entCategory);
            SpUtils.putString("system_code",data.getSystems().get(0).getCode());
            EventBus.getDefault().post(1, "refresh_fragment_white");
            AppConfig.setAppName(SpUtils.getString("token"));
            // 存储运营商属性
            if (data.getOperatorVO() != null){
                if (!TextUtils.isEmpty(data.getOperatorVO().mobile) && !TextUtils.equals("null",data.getOperatorVO().mobile)){
                    SpUtils.putString("operatorMobile",data.getOperatorVO().mobile);
                }else {
                    if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile"))){
                        SpUtils.remove("operatorMobile");
                    }
                }

                if (!TextUtils.isEmpty(data.getOperatorVO().name) && !TextUtils.equals("null",data.getOperatorVO().name)){
                    SpUtils.putString("operatorName",data.getOperatorVO().name);
                }else {
                    if (!TextUtils.isEmpty(SpUtils.getString("operatorName"))){
                        SpUtils.remove("operatorName");
                    }
                }
            }else {
                if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile"))){
                    SpUtils.remove("operatorMobile");
                }
                if (!TextUtils.isEmpty(SpUtils.getString("operatorName"))){
                    SpUtils.remove("operatorName");
                }
            }

            // The three URLs are matched by unique key. An empty list resets all three to "", but
            // in a non-empty list a missing key leaves its earlier value in place.
            if (data.getUrlList() != null && data.getUrlList().size() > 0) {
                for (SystemCodeData.UrlListBean urlList :  data.getUrlList()) {
                    if (TextUtils.equals(urlList.getUniqueKey(), "SERVICE_STATION")) {
                        SpUtils.putString("serverStation_url", urlList.getUrl());
                    }
                    if (TextUtils.equals(urlList.getUniqueKey(),"OWNER")){
                        SpUtils.putString("url_evaluate",urlList.getUrl());
                    }
                    // 反馈入口外链
                    if (TextUtils.equals(urlList.getUniqueKey(),"FEEDBACK")){
                        SpUtils.putString("feedback_url",urlList.getUrl());
                    }
                }
            } else {
                SpUtils.putString("serverStation_url", "");
                SpUtils.putString("url_evaluate", "");
                SpUtils.putString("feedback_url","");
            }

            // tenantId is overwritten only when present; otherwise the earlier value stays.
            if (!TextUtils.isEmpty(data.getTenantId())){
                SpUtils.putString("tenantId", data.getTenantId());
            }

            // Analytics properties: the stored id is decoded once for each of the five C_id keys.
            // If a put fails, the exception is printed and the properties collected so far are
            // still registered.
            JSONObject param = new JSONObject();
            try {
                param.put("AppName", "用能方App");
                param.put("client", "APP");
                param.put("Open_id", SpUtils.getString("uac_open_id"));
                param.put("C_id", CompanyIdCodec.decode(SpUtils.getString("company_id")));
                param.put("C_id1",CompanyIdCodec.decode(SpUtils.getString("company_id")));
                param.put("C_id2",CompanyIdCodec.decode(SpUtils.getString("company_id")));
                param.put("C_id3",CompanyIdCodec.decode(SpUtils.getString("company_id")));
                param.put("C_id4",CompanyIdCodec.decode(SpUtils.getString("company_id")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdvertManager.getInstance().registerProperties(param);
            EventBus.getDefault().post(selectedEnt.id,"getAdvertData");
            //存储完信息，进入现在的系统
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("entName", selectedEnt.entName);
            intent.putExtras(bundle);
            // Returns RESULT_OK with the chosen name under "entName", then leaves through
            // onBackPressed.
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else {
            ToastUtil.showToast("请先去配置该企业系统！");
        }
    }

    public final void bindHistoryClick() {
        // The listener belongs to this adapter instance, so onTitleSelect binds it again whenever
        // it creates a new adapter.
        specialEntAdapter.setOnItemClickListener((adapter, view, position) -> onHistoryItemClick(adapter, view, position));
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedEnt = (UserInfo.CusInfoBean.Ent) adapter.getItem(position);
        presenter.handleAccountStatus(selectedEnt.entName, selectedEnt.serviceStatus, selectedEnt.id, this);
    }

    /**
     * Must run before initTagFlow, which uses the historyTagLayout found here.
     */
    public final void showHistory() {
        historyTagLayout = headerView.findViewById(R.id.tfv_select_history);
        historyLayout = headerView.findViewById(R.id.all_select_history);
        historyDeleteIv = headerView.findViewById(R.id.iv_history_info_delete);
        historyDeleteIv.setOnClickListener(this);
        sideAdapter.setHeaderView(headerView);
        sideAdapter.setIndexEnabled(true);
        // Scrolls to the top so the newly shown history header is in view.
        sideGroupListView.getRecyclerView().scrollToPosition(0);
        historyLayout.setVisibility(View.VISIBLE);
    }

    public final void bindSearchClick() {
        searchAdapter.setOnItemClickListener((adapter, view, position) -> onSearchItemClick(adapter, view, position));
    }

    private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedEnt = (UserInfo.CusInfoBean.Ent) adapter.getItem(position);
        if (searchMode) {
            presenter.handleAccountStatus(selectedEnt.entName, selectedEnt.serviceStatus, selectedEnt.id, this);
        } else {
            presenter.submitForm(etSelectInfo.getText().toString(), this);
        }
    }

    public final void bindSearchWatcher() {
        etSelectInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Searches on every change with the full current text, so programmatic setText
                // calls trigger a search too.
                search(etSelectInfo.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void bindSideClick() {
        sideAdapter.setOnItemClickListener((adapter, view, position) -> onSideItemClick(adapter, view, position));
    }

    private void onSideItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Side adapter items are SortGroupEntity wrappers, and getEntity returns the enterprise
        // inside.
        selectedEnt = (UserInfo.CusInfoBean.Ent) ((SortGroupEntity) adapter.getItem(position)).getEntity();
        presenter.handleAccountStatus(selectedEnt.entName, selectedEnt.serviceStatus, selectedEnt.id, this);
    }

    public final void initSearchView() {
        if (!searchInited) {
            //初始化stub
            stub.inflate();
            // The recycler belongs to the inflated stub layout, so it can be found only after
            // inflate.
            searchRecycler = findViewById(R.id.rv_select_search);
            LinearLayoutManager searchLayoutManager = new LinearLayoutManager(SelectActivity.this, LinearLayoutManager.VERTICAL, false);
            searchRecycler.setLayoutManager(searchLayoutManager);
            searchAdapter = new SelectSearchAdapter();
            searchRecycler.setAdapter(searchAdapter);
            searchInited = true;
            bindSearchClick();
        }
    }


    /**
     * 清空之前的数据，显示为空时候的布局
     */
    public final void clearSearchResults() {
        if (searchAdapter != null) {
            // Resets the adapter before the new results are set.
            searchAdapter.setNewData(null);
            searchAdapter.notifyDataSetChanged();
            try {
                // If bindToRecyclerView throws, the catch swallows it and the inflate and
                // setEmptyView below are skipped, so an empty view set earlier stays.
                searchAdapter.bindToRecyclerView(searchRecycler);
                View emptyView = getLayoutInflater().inflate(R.layout.web_select_empty_view, null);
                searchAdapter.setEmptyView(emptyView);
            } catch (RuntimeException e) {
            }
        }

    }

    @Override
    public void onSubmitSuccess() {
        // Continues after the submit succeeds, passing an empty service status instead of the
        // enterprise's own.
        presenter.handleAccountStatus(selectedEnt.entName, "", selectedEnt.id, this);
    }


    /**
     * 初始化siderGroup得一些listener
     */
    public final void initSideGroup() {
        sideGroupListView.setOnFilterListener(new SideGroupListView.onFilterListener<UserInfo.CusInfoBean.Ent>() {
            @Override
            public String getEntityName(UserInfo.CusInfoBean.Ent entity) {
                // The side index groups enterprises by the pinyin initial of their names.
                return PinyinUtils.getPinyinInitial(entity.entName);
            }

            @Override
            public boolean filterStr(String searchKey, UserInfo.CusInfoBean.Ent entity) {
                return false;
            }
        });
        // sideAdapter must exist before showCompanies, initHistory and initTitleHeader use it.
        sideAdapter = new SelectSideAdapter();
        bindSideClick();
        sideGroupListView.setAdapter(sideAdapter);
        // Side-list swipes are routed to onLeftScroller and onRightScroller.
        sideGroupListView.getRecyclerView().setMySideScrollerListener(this);
    }

    /**
     * 初始化tagflowlayout的历史记录
     */
    public void initTagFlow(List<CompanyInfoData> companies) {
        historyTagLayout.setAdapter(new TagAdapter<CompanyInfoData>(companies) {
            @Override
            public View getView(FlowLayout parent, int position, CompanyInfoData company) {

                // Each tag shows the stored search key, or "--" when that key is empty.
                TextView tv = (TextView) LayoutInflater.from(SelectActivity.this).inflate(R.layout.web_flow_tv, historyTagLayout, false);
                if (StringUtils.isNotEmpty(company.getSearchKey())) {
                    tv.setText(company.getSearchKey());
                } else {
                    tv.setText("--");
                }
                return tv;
            }
        });
        historyTagLayout.setOnTagClickListener(this);
    }


    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {

        // Setting the text fires the watcher, which runs search with this tag's key.
        etSelectInfo.setText(companyInfos.get(position).getSearchKey());
        return false;
    }

    @Override
    public void onLeftScroller() {
        //左滑&&不是第一项，切换列表
        if (titleIndex != 0 && titleView != null) {
            titleIndex--;
            titleView.onTitleClick(titleIndex);
        }
    }

    @Override
    public void onRightScroller() {
        //右滑&&不是最后一项，切换列表
        if (titleIndex >= 0 && titleIndex != groups.size() - 1 && titleView != null) {
            titleIndex++;
            titleView.onTitleClick(titleIndex);
        }
    }

    @Override
    public void onTitleSelect(int position) {
        titleIndex = position;
        groupEnts = groups.get(titleIndex).getEnts();
        // The adapter is emptied before the new group is loaded. The search lists are not touched
        // and stay on group 0.
        sideAdapter.setNewData(null);
        sideGroupListView.initData(groupEnts);
        specialEnts = groups.get(position).getSpecialEnts();
        // Created here when initHistory skipped it because group 0 had no special enterprises.
        if (specialEntAdapter == null) {
            specialEntAdapter = new SelectSearchAdapter();
            historyRecycler = headerView.findViewById(R.id.srv_list);
            historyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            historyRecycler.setAdapter(specialEntAdapter);
            bindHistoryClick();
        }
        specialEntAdapter.setNewData(specialEnts);
    }
}
