/*
 * Loads the group tree from PersonRepository and gives GroupView a flat list of its nodes, each
 * tagged with its depth. The response data is round-tripped through Gson into a list of Node.
 * flattenNodes then walks each root depth-first, sets each node's level and appends the nodes in
 * pre-order. The view is called only when the flattened list is non-empty.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.api.PersonRepository
import com.torrelix.mine.net.entity.AddPersonGroupEntity
import com.torrelix.mine.net.entity.Node
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupPresenter : BasePresenter<GroupView>() {

    /**
     * The subclass captures the generic List<Node> type, so Gson builds Node elements instead of
     * raw maps.
     */
    class NodeListToken : TypeToken<List<Node?>?>()

    /**
     * 负责小组
     */
    fun loadGroups(activity: BaseActivity) {
        PersonRepository
                .getInstance()
                .groupList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(object : DataCallback<AddPersonGroupEntity>(activity, false) {
                    override fun onSuccess(response: AddPersonGroupEntity) {
                        val gson = Gson()
                        // Serializing data back to JSON and parsing it again turns whatever shape
                        // data holds into Node objects.
                        val rootNodes: List<Node>? = gson.fromJson(gson.toJson(response.data),
                                NodeListToken().type)
                        // A null or empty root list ends here without calling the view.
                        if (rootNodes != null && rootNodes.size > 0) {
                            val nodeList: MutableList<Node> = ArrayList()
                            for (n in rootNodes) {
                                flattenNodes(n, nodeList, 0)
                            }
                            if (nodeList.size > 0) {
                                view.showGroups(nodeList)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onFailing(response: AddPersonGroupEntity) {
                        super.onFailing(response)
                        Gson()
                    }
                })
    }

    /**
     * 扁平化分组
     */
    fun flattenNodes(node: Node?, nodeList: MutableList<Node>, level: Int) {
        // Example: a root whose first child has one grandchild, plus a second child, gives
        // [root(0), child1(1), grandchild(2), child2(1)].
        node?.level = level
        nodeList?.add(node!!)
        val childNodes = node?.children
        if (childNodes != null && childNodes.size > 0) {
            for (i in childNodes.indices) {
                flattenNodes(childNodes[i], nodeList, level + 1)
            }
        }
    }
}
