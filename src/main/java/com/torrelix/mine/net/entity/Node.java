/*
 * Tree node for a group hierarchy: id and pid identify a node and its parent by number, while
 * parent and children hold direct references. checked and isExpand hold per-node display state,
 * and new nodes start expanded. Because the class is Serializable, node lists can be placed in an
 * Intent, which is how AddGroupListDataActivity returns its picks.
 */
package com.torrelix.mine.net.entity;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable{
    public int id;
    public int pid;
    public String groupName;
    public int level;
    public boolean checked;
    public boolean isExpand = true;

    public Node parent;
    public List<Node> children;

    public List<Node> getChildren() {
        return children;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public Node getParent() {
        return parent;
    }

    public int getPid() {
        return pid;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Requires children to be set: a null list throws NullPointerException, and an empty list
     * means the node is a leaf.
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Roots return false; for any other node this reflects only the direct parent's flag, not the
     * flags of nodes further up.
     */
    public boolean isParentExpand() {
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    /**
     * Root status depends only on the parent reference, not on pid.
     */
    public boolean isRoot() {
        return parent == null;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
