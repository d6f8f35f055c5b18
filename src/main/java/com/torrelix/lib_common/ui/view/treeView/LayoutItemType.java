package com.torrelix.lib_common.ui.view.treeView;

/**
 *
 * 树节点绑定，请让绑定类实现改接口
 */
public interface LayoutItemType {

    /**
     * 获取布局ID
     *
     * @return 布局id
     */
    int getLayoutId();
}
