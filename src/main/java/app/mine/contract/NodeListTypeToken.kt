package app.mine.contract

import com.torrelix.mine.net.entity.Node
import com.google.gson.reflect.TypeToken

/**
 * Node 列表的 Gson 类型令牌
 */
class NodeListTypeToken : TypeToken<List<Node>>()
