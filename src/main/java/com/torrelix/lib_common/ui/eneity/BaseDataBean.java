package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.BaseDao;

/** An answer envelope whose data the callers read raw (often a 3DES-encrypted string). */
public class BaseDataBean<T> extends BaseDao<T> {
}
