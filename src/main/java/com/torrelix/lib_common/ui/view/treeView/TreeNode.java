/*
 * Holds one node of a tree: its content, a link to its parent, its child list, and expand and lock
 * flags for this node. Trees are built with addChild, which sets each child's parent, so isRoot
 * and getHeight follow from those links. expandAll and collapseAll walk the whole subtree depth
 * first, while expand, collapse and toggle change only this node. The content type must implement
 * LayoutItemType, so every node can report a layout id.
 */
package com.torrelix.lib_common.ui.view.treeView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 树结点
 */
public class TreeNode<T extends LayoutItemType> implements Cloneable {

    /**
     * Marks the height as not yet computed; real heights are 0 or more.
     */
    private static final int UNDEFINE = -1;

    /**
     * 节点内容
     */
    private T content;

    /**
     * 父节点，根节点的父节点为null
     */
    private TreeNode parent;

    /**
     * 子节点列表
     */
    private List<TreeNode> childList;

    /**
     * 是否展开?
     */
    private boolean isExpand;

    /**
     * 节点高度
     */
    private int height = UNDEFINE;

    /**
     * 节点是否锁定
     */
    private boolean isLocked;

    public TreeNode(@NonNull T content) {
        this.content = content;
        // The list is created up front, so setChildList can clear it and a new node counts as a
        // leaf.
        childList = new ArrayList<>();
    }

    /**
     * 添加子节点
     *
     * @param childNode 子节点
     * @return 子节点添加后，自身，重复添加相同节点的时候，本方法不能过滤
     */
    public TreeNode addChild(TreeNode childNode) {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        childList.add(childNode);
        // Setting the back link here is what stops the child from being a root and lets getHeight
        // climb to the top.
        childNode.parent = this;

        return this;
    }

    /**
     * 折叠
     */
    public void collapse() {
        if (isExpand) {
            isExpand = false;
        }
    }

    /**
     * 折叠所有子节点
     */
    public void collapseAll() {
        collapse();
        if (childList == null || childList.isEmpty()) {
            return;
        }
        for (TreeNode node : childList) {
            // Recurses into each child, so the whole subtree ends up collapsed, not just the level
            // below.
            node.collapseAll();
        }
    }

    /**
     * 展开
     */
    public void expand() {
        if (!isExpand) {
            isExpand = true;
        }
    }

    /**
     * 展开所有子节点
     */
    public void expandAll() {
        expand();
        if (childList == null || childList.isEmpty()) {
            return;
        }
        for (TreeNode node : childList) {
            node.expandAll();
        }
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * @return 节点内容
     */
    public T getContent() {
        return content;
    }

    /**
     * @return 节点高度
     */
    public int getHeight() {
        // A root has height 0; any other node asks its parent and adds one, then caches the
        // result, so a root's grandchild gives 0+1+1 = 2 and later calls skip the climb.
        if (isRoot()) {
            height = 0;
        } else if (height == UNDEFINE) {
            height = parent.getHeight() + 1;
        }
        return height;
    }

    /**
     * @return 父节点
     */
    public TreeNode getParent() {
        return parent;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * @return 该节点是否为叶节点
     */
    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    /**
     * 判断节点是否锁定
     *
     * @return default false
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * @return 该节点是否为根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 锁定节点
     *
     * @return 本节点
     */
    public TreeNode<T> lock() {
        this.isLocked = true;
        return this;
    }

    public void setChildList(List<TreeNode> childList) {
        //remove all old child nodes
        this.childList.clear();

        //add new nodes
        for (TreeNode node : childList) {
            // Going through addChild sets each new child's parent to this node.
            this.addChild(node);
        }
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // Only the parent's content is printed; printing the parent itself would print its child
        // list, which contains this node, and recurse without end.
        final StringBuilder sb = new StringBuilder("TreeNode{")
                .append("content=").append(content)
                .append(", parent=").append(parent == null ? "null" : parent.getContent().toString())
                .append(", childList=").append(childList == null ? "null" : childList.toString())
                .append(", isExpand=").append(isExpand)
                .append('}');
        return sb.toString();
    }

    /**
     * 切换展开和折叠状态
     *
     * @return 切换之后的展开状态
     */
    public boolean toggle() {
        this.isExpand = !isExpand;
        return isExpand;
    }

    /**
     * 解锁节点
     *
     * @return 本节点
     */
    public TreeNode<T> unlock() {
        this.isLocked = false;
        return this;
    }

    @Override
    protected TreeNode<T> clone() throws CloneNotSupportedException {
        // The copy shares the content object and keeps only the expand flag; it has no parent and
        // no children, is unlocked, and recomputes its height.
        TreeNode<T> treeNode = new TreeNode(content);
        treeNode.isExpand = this.isExpand;

        return treeNode;
    }
}
