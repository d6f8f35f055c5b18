/*
 * Fetches the group tree, converts its data into typed Node objects and flattens the tree into one
 * list for the view. loadGroups drives the request and conversion, and flattenNodes walks each
 * root depth-first, tagging every node with its depth before the list goes to showNodeList.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.net.HttpObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.net.entity.AddPersonGroupEntity
import com.torrelix.mine.net.entity.Node
import com.google.gson.Gson
import e.d.g.a.api.UserGroupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class AddPersonGroupPresenter : ReferenceHolder<AddPersonGroupView>() {


    /**
     * 迭代平铺节点，初始化level
     */
    fun flattenNodes(node: Node?, nodeList: MutableList<Node>, level: Int) {
        // Pre-order walk: a node is added before its children, so for root A with children B and
        // C, and D under B, the list becomes A(0), B(1), D(2), C(1). The node passed in must be
        // non-null.
        node?.level = level
        node?.let { nodeList.add(it) }
        val childrens = node!!.children
        if (childrens == null || childrens.size <= 0) {
            return
        }
        for (child in childrens) {
            flattenNodes(child, nodeList, level + 1)
        }
    }

    fun loadGroups(activity: BaseActivity) {
        UserGroupRepository.getInstance()
            .groupTree
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle<AddPersonGroupEntity>())
            .subscribe(object : HttpObserver<AddPersonGroupEntity>(activity, false) {


                override fun onSuccess(response: AddPersonGroupEntity) {
                    val data = response.data

                    var gson = Gson()
                    // Serializing data back to JSON and parsing it with NodeListTypeToken turns
                    // whatever type data has into a List<Node>.
                    val json = gson.toJson(data)

                    var nodeList: MutableList<Node> = mutableListOf()
                    val basisList: List<Node>? =
                        gson.fromJson(json, NodeListTypeToken().type)
                    // A null or empty tree returns without calling the view.
                    if (basisList == null || basisList.size <= 0) {
                        return
                    }
                    /**
                     * 1 迭代平铺节点
                     */
                    for (node in basisList) {
                        flattenNodes(node, nodeList, 0)
                    }

                    /**
                     * 2 赋值给使用者
                     */
                    if (nodeList.size > 0) {
                        value.showNodeList(nodeList)
                    }

                }

                override fun onFailing(response: AddPersonGroupEntity) {
                    super.onFailing(response)
                    Gson()
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                }
            })
    }


}
