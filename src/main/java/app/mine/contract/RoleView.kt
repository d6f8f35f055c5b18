/*
 * View callbacks for the fetched role list and ending loading.
 */
package app.mine.contract

import app.cache.CacheValue

/**
 * 添加团队成员-选择角色
 */
interface RoleView :CacheValue {
    fun <E> showRole(entity:E?)
    fun hideLoading()
}
