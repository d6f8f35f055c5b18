/*
 * Receives the flattened group nodes, each carrying its tree depth in level.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView
import com.torrelix.mine.net.entity.Node

interface GroupView : BaseView {
    fun showGroups(groups: List<Node>)
}
