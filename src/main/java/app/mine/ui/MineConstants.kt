/*
 * Paging size and two type codes, as constants plus getter functions.
 */
@file:JvmName("MineConstants")

package app.mine.ui

const val PAGE_SIZE = 20

const val TYPE_ONE = 1

const val TYPE_THREE = 3

fun getTypeOne() = TYPE_ONE

fun getTypeThree() = TYPE_THREE

fun getPageSize() = PAGE_SIZE
