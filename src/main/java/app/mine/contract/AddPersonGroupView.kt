/*
 * View callback receiving the flattened, level-tagged group node list.
 */
package app.mine.contract

import app.cache.CacheValue
import com.torrelix.mine.net.entity.Node

interface AddPersonGroupView : CacheValue {
    fun showNodeList(nodeList: MutableList<Node>)
}
