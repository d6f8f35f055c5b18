package app.net;

import com.torrelix.common.network.BaseDao;

/** An answer envelope with typed data, as the app.net clients name it. */
public class GenericBaseBean<T> extends BaseDao<T> {
}
