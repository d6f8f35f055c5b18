/*
 * Organisation tree node holding level, names and id, with its child nodes in groupList.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import java.util.List;

/**
 * 部门组织树 构造类
 */

public class GroupTree {

    public int level;
    public String name;
    public String parentName;
    public String groupId;
    public List<GroupTree> groupList;

}
