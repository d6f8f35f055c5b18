/*
 * Lets the user pick groups from a tree list and returns the picks to the caller. initPresenter
 * binds views and calls loadGroups, and showNodeList receives the nodes and sets up a NodeAdapter.
 * Clicks on a row either flip expansion on all of that row's descendants or toggle its check mark,
 * and each toggle keeps selectedNodes and the count label in step. The bottom bar opens a dialog
 * where tapping a pick removes it. Confirm returns the picks under "list" with RESULT_OK, and an
 * error banner hides itself after three seconds.
 */
package com.torrelix.mine.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.WeakCallbackHandler;
import app.mine.contract.AddPersonGroupPresenter;
import app.mine.contract.AddPersonGroupView;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.ListDialog;
import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.Node;

import e.d.g.c.adapter.ChoosedAdapter;
import e.d.g.c.adapter.NodeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddGroupListDataActivity extends BaseMvpActivity<AddPersonGroupPresenter> implements View.OnClickListener, AddPersonGroupView {

    /**
     * Handles the delayed what==0 message posted by showErrorMessage by hiding the banner;
     * returning true marks every message as handled.
     */
    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                showErrorMessage(false, "");
            }
            return true;
        }
    };

    public Handler handler = new WeakCallbackHandler(handlerCallback);
    public ImageView     backButton;
    public RecyclerView recyclerView;
    public NodeAdapter       nodeAdapter;
    public ChoosedAdapter                           selectedAdapter;
    /**
     * The full list from the last showNodeList call; collectChildIds searches it for descendants.
     */
    public List<Node>            nodes         = new ArrayList<>();
    /**
     * Checked nodes in the order they were checked; this list drives the count label, the picks
     * dialog and the result extra.
     */
    public List<Node>            selectedNodes = new ArrayList<>();
    /**
     * The list given to NodeAdapter; click positions index into it, and expand and check flags are
     * changed on its elements in place.
     */
    public List<Node>            displayNodes  = new ArrayList<>();
    public LinearLayout     bottomSelectLayout;
    public TextView                                 quantifierView;
    public TextView                                 sureView;
    public LinearLayout     noDataLayout;
    public RelativeLayout      hasDataLayout;
    public ListDialog        listDialog;
    public LinearLayout   errorLayout;
    public TextView                                 errorView;
    public TextView                                 titleView;
    public TextView                  selectedCountView;
    /**
     * Scratch list of descendant ids that each expand click clears and refills before toggling.
     */
    public List<Integer>         expandedIds   = new ArrayList<>();

    public static TextView getSelectedCountView(AddGroupListDataActivity activity) {
        return activity.selectedCountView;
    }

    /**
     * Depth-first walk that appends each node whose pid equals depId, followed by that node's own
     * descendants. For example, with children 2 and 3 under 1 and child 4 under 2, the walk from 1
     * yields 2, 4, 3. The list is not cleared here, and a cycle in the pid links would recurse
     * without end.
     */
    public void collectChildIds(int depId) {
        for (Node n : nodes) {
            if (n.getPid() == depId) {
                expandedIds.add(n.getId());
                collectChildIds(n.getId());
            }
        }
    }

    @Override
    public AddPersonGroupPresenter createPresenter() {
        return new AddPersonGroupPresenter();
    }

    /**
     * When show is true, this reveals the banner and replaces its text only if message is
     * non-empty. It then drops any pending what==0 message and posts a new one, so each call
     * restarts the full three-second timer. When show is false, it hides the banner and clears its
     * text.
     */
    public void showErrorMessage(boolean show, String message) {
        if (show) {
            errorLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) errorView.setText(message);
            handler.removeMessages(0);
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessageDelayed(msg, 3000);
        }
        else {
            errorLayout.setVisibility(View.GONE);
            errorView.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_list_data;
    }

    /**
     * Requires backButton, bottomSelectLayout and sureView to be assigned already, as
     * initPresenter does; otherwise these calls throw NullPointerException.
     */
    @Override
    public void loadExtras() {
        super.loadExtras();
        backButton.setOnClickListener(this);
        bottomSelectLayout.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void showNodeList(@NotNull List<Node> nodeList) {
        // nodes is replaced even when the list is empty; in that case no adapter is set and both
        // layouts keep their current visibility.
        nodes = nodeList;
        if (nodeList.size() > 0) {
            // Appends to displayNodes without clearing it first.
            displayNodes.addAll(nodes);
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            quantifierView.setText(" >");
            nodeAdapter = new NodeAdapter(getCurrentActivity(), displayNodes);
            nodeAdapter.setOnNodeClickListener(new NodeAdapter.OnNodeClickListener() {
                @Override
                public void onNodeClick(int position, View view, int type) {
                    // Type 0 flips isExpand on each descendant of the clicked node, but not on the
                    // node itself. For example, if child 2 was expanded and grandchild 4 was
                    // collapsed, one click leaves 2 collapsed and 4 expanded.
                    if (type == 0) {
                        Node node = displayNodes.get(position);
                        boolean expand = node.isExpand();
                        if (expandedIds.size() > 0) expandedIds.clear();
                        collectChildIds(node.getId());
                        for (int i = 0; i < expandedIds.size(); i++) {
                            for (int j = 0; j < displayNodes.size(); j++) {
                                // expandedIds holds Integer objects, and comparing one with the
                                // int from getId unboxes it, so this compares values.
                                if (expandedIds.get(i) == displayNodes.get(j).getId()) {
                                    displayNodes.get(j).setExpand(!displayNodes.get(j).isExpand());
                                }
                            }
                        }
                        nodeAdapter.setNodes(displayNodes);

                    }
                    else {
                        // Any other type toggles the check mark on that row and refreshes only
                        // that row.
                        Node node = displayNodes.get(position);
                        displayNodes.get(position).setChecked(!node.isChecked());
                        nodeAdapter.notifyItemChanged(position);
                        if (displayNodes.get(position).isChecked()) {
                            selectedNodes.add(displayNodes.get(position));
                        }
                        else {
                            // Unchecking removes picks whose id matches, because matching is by id
                            // and not by reference.
                            for (int i = 0; i < selectedNodes.size(); i++) {
                                if (node.getId() == selectedNodes.get(i).getId()) {
                                    selectedNodes.remove(i);
                                }
                            }
                        }
                        int selectedNodeSize = selectedNodes.size();
                        getSelectedCountView(AddGroupListDataActivity.this).setText(String.valueOf(selectedNodeSize));
                    }
                }
            });
            LinearLayoutManager linearlayout = new LinearLayoutManager(getCurrentActivity());
            linearlayout.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearlayout);
            recyclerView.setAdapter(nodeAdapter);
            bottomSelectLayout.setOnClickListener(this);
            sureView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
        else if (v == bottomSelectLayout) {
            if (selectedNodes != null) {
                if (selectedNodes != null && selectedNodes.size() == 0) {
                    listDialog = new ListDialog(getCurrentActivity(), "已选择", R.mipmap.unallocated, getString(R.string.no_group));
                    listDialog.show();
                }
                else {

                    // The dialog works on selectedNodes itself, so removals here also change what
                    // confirm returns.
                    selectedAdapter = new ChoosedAdapter(getCurrentActivity(), null, null, selectedNodes);
                    selectedAdapter.setOnItemClickListener(new ChoosedAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            // The id is read before remove(position), because after removal that
                            // index holds a different node or is out of range.
                            int id = selectedNodes.get(position).getId();
                            for (int i = 0; i < displayNodes.size(); i++) {
                                if (displayNodes.get(i).getId() == id) {
                                    displayNodes.get(i).setChecked(false);
                                }
                            }
                            nodeAdapter.notifyDataSetChanged();
                            selectedNodes.remove(position);
                            selectedAdapter.notifyDataSetChanged();
                            int selectedNodeSize = selectedNodes.size();
                            getSelectedCountView(AddGroupListDataActivity.this).setText(String.valueOf(selectedNodeSize));
                            // Closes the dialog once the last pick has been removed.
                            if (selectedNodes == null || (selectedNodes != null && selectedNodes.size() == 0)) {
                                listDialog.dismiss();
                            }
                        }
                    });
                    listDialog = new ListDialog(this, "已选择", selectedAdapter);
                    listDialog.show();
                }
            }
        }
        else if (v == sureView) {
            if (selectedNodes != null) {
                // Confirming with no picks shows the choose_group message for three seconds and
                // keeps the screen open.
                if (selectedNodes != null && selectedNodes.size() == 0) {
                    showErrorMessage(true, getString(R.string.choose_group));
                }
                else {
                    Intent intent = new Intent();
                    // The cast works because the list is an ArrayList; each Node is Serializable,
                    // and its parent and children references are serialized along with it.
                    intent.putExtra("list", (Serializable) selectedNodes);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Binds all views before calling loadGroups, so any list that reaches showNodeList finds
     * recyclerView, the layouts and the labels already assigned; the right-hand filter image is
     * hidden.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        backButton = findViewById(R.id.tv_left_btn);
        titleView = findViewById(R.id.tv_middle_title);
        titleView.setText(getString(R.string.add_pgroup));
        findViewById(R.id.iv_right_img_filter).setVisibility(View.GONE);
        errorLayout = findViewById(R.id.layout_error_add_list);
        errorView = findViewById(R.id.tv_error_activity_addStaff);
        hasDataLayout = findViewById(R.id.layout_list_dialog_has_data);
        recyclerView = findViewById(R.id.recyclerview_add_list);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottom_add_list);
        bottomSelectLayout = findViewById(R.id.layout_item_bottom_select);
        selectedCountView = findViewById(R.id.tv_num_item_bottom_select);
        quantifierView = findViewById(R.id.tv_quantifier_item_bottom_select);
        sureView = findViewById(R.id.tv_sure_item_bottom_select);
        noDataLayout = findViewById(R.id.layout_list_dialog_no_data);
        ImageView imgView = findViewById(R.id.img_list_dialog_nodata);
        TextView textView = findViewById(R.id.tv_list_dialog_nodata);
        TextView setPositionView = findViewById(R.id.tv_set_position);
        presenter.loadGroups(getCurrentActivity());
    }
}
