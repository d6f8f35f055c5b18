package com.selvovel.im.imservice.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.selvovel.im.imservice.model.UserInfo;

import java.util.List;

/**
 * 功能描述：数据库管理类
 */
@Keep
public class DatabaseManager implements SQLiteHelper.OnUpdateListener{

	/**
	 * Single LiteOrm cascade instance over selvovel.db, shared by every caller of getInstance.
	 */
	private LiteOrm liteOrm;
	private static final int DB_VERSION = 5;//数据库版本
	private static final String DB_NAME = "selvovel.db";//数据库名称


	private static DatabaseManager instance;

	/**
	 * Later calls ignore their context; the first call keeps only the application context, so the
	 * singleton never holds an Activity.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (instance == null)
			synchronized (DatabaseManager.class) {
				if (instance == null)
					instance = new DatabaseManager(context.getApplicationContext());
			}

		return instance;

	}

	private DatabaseManager(Context context) {
		DataBaseConfig config = new DataBaseConfig(context);
		config.dbName = DB_NAME;
		config.debugged = false;
		config.dbVersion = DB_VERSION;
		config.onUpdateListener = this;
		// 注意：此处传入上面的config，数据库版本与升级监听随之生效
		liteOrm = LiteOrm.newCascadeInstance(config);

	}


	/**
	 * 查询表中指定列的数据
	 *
	 * @param column
	 * @param cla
	 */
	public <T> List<T> QueryColumn(String column, Class<T> cla) {
		QueryBuilder builder = new QueryBuilder(cla);
		builder.columns(new String[]{column});
		return liteOrm.query(builder);
	}


	/**
	 * 查询表中总共有多少行
	 *
	 * @param cla
	 * @return long
	 */
	public <T> long QueryCount(Class<T> cla) {
		return liteOrm.queryCount(cla);
	}


	/**
	 * 删除一张表:传递当前需要清空表的类名
	 *
	 * @param cla
	 */
	public <T> void delete(Class<T> cla) {
		liteOrm.delete(cla);
	}

	/**
	 * 删除表中指定区间的数据
	 *
	 * @param cla
	 */

	public <T> void delete(Class<T> cla, long start, long end, String value) {
		liteOrm.delete(cla, start, end, value);

	}

	/**
	 * 删除一张表：where
	 *
	 * @param cla
	 * @param name
	 * @param value
	 */
	public <T> void delete(Class<T> cla, String name, String value) {
		// name is pasted into the SQL as a column name; only value is bound as a parameter.
		liteOrm.delete(new WhereBuilder(cla).where(name + "=?", new Object[]{value}));
	}

	/**
	 * 删除表中某条数据
	 *
	 * @param t
	 * @param          <T>
	 */
	public <T> void delete(T t) {
		liteOrm.delete(t);
	}

	/**
	 * 删除数据库
	 */
	public void deleteDatabase() {
		liteOrm.deleteDatabase();
	}

	/**
	 * 删除List 集合
	 * 删除：List集合
	 *
	 * @param list
	 */

	public <T> void deleteList(List<T> list) {
		liteOrm.delete(list);
	}

	/**
	 * 按查询构造器查询数据
	 *
	 * @param queryBuilder
	 * @param <T>
	 * @return List<T>
	 */
	public <T> List<T> getQueryAll(QueryBuilder<T> queryBuilder) {
		return liteOrm.query(queryBuilder);
	}

	/**
	 * 查询表中的全部数据:传递当前查询表的数据类 class
	 *
	 * @param cla
	 * @return List<T>
	 */
	public <T> List<T> getQueryAll(Class<T> cla) {
		return liteOrm.query(cla);
	}

	/**
	 * 查询表中的全部数据: (class start end)
	 *
	 * @param cla
	 * @param start
	 * @param length
	 * @return List<T>
	 */
	public <T> List<T> getQueryAll(Class<T> cla, int start, int length) {
		// No ORDER BY here, so which rows make up a page isn't fixed between calls.
		QueryBuilder builder = new QueryBuilder(cla);
		return liteOrm.query(builder.limit(start, length));
	}

	public <T> List<T> getQueryAll(Class<T> cla, String name, int start, int length) {
		QueryBuilder builder = new QueryBuilder(cla)
				.limit(start, length)
				.appendOrderDescBy(name);
		// Sorts descending by the column name; name goes into the SQL unbound.
		return liteOrm.query(builder);
	}

	/**
	 * 根据条件查询某条数据
	 *
	 * @param cla
	 * @param name
	 * @param value
	 * @return 第一条符合条件的数据，没有时为null
	 */

	public <T> T getQueryByWhere(Class<T> cla, String name, String value) {
		// Same column-name rule as delete; without ORDER BY, which matching row comes first is up
		// to SQLite.
		List<T> list = liteOrm.query(new QueryBuilder(cla).where(name + "=?", new Object[]{value}));
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}


	/**
	 * 根据条件分页查询数据
	 *
	 * @param cla
	 * @param name
	 * @param value
	 * @return List
	 */

	public <T> List<T> getQueryByWhereLength(Class<T> cla, String name, String value, int start, int length) {
		// Paging without ORDER BY: the rows in a page aren't in a fixed order.
		return liteOrm.query(new QueryBuilder(cla).where(name + "=?", new Object[]{value}).limit(start, length));
	}

	/**
	 * 根据条件查询数据
	 *
	 * @param cla
	 * @param name
	 * @param value
	 * @return List
	 */

	public <T> List<T> getQueryByWhereList(Class<T> cla, String name, String value) {
		return liteOrm.query(new QueryBuilder(cla).where(name + "=?", new Object[]{value}));
	}

	/**
	 * 根据某个字段名称，进行查询降序排列
	 *
	 * @param cla
	 * @param where
	 * @param limit
	 * @param orderby
	 * @return List
	 */

	public <T> List<T> getQueryDesc(Class<T> cla, WhereBuilder where, String limit, String orderby) {
		QueryBuilder<T> query = new QueryBuilder<T>(cla)
				.where(where)
				.limit(limit)
				.appendOrderDescBy(orderby);
		return liteOrm.query(query);
	}

	public <T> List<T> getQueryDesc(Class<T> cla, String limit, String orderby) {
		QueryBuilder<T> query = new QueryBuilder<T>(cla)
				.limit(limit)
				.appendOrderDescBy(orderby);
		return liteOrm.query(query);
	}

	/**
	 * 根据表中的某个字段名称进行降序排列：
	 *
	 * @param cli$
	 * @param orderby
	 * @return List
	 */

	public <T> List<T> getQueryOrderDescBy(Class<T> cli$, String orderby) {
		return liteOrm.query(new QueryBuilder<T>(cli$).appendOrderDescBy(orderby));

	}

	/**
	 * 根据条件查询，将查询的数据按照表中的某个字段进行降续排列
	 *
	 * @param cli$
	 * @param where
	 * @param value
	 * @param order
	 * @return List
	 */

	public <T> List<T> getQueryOrderDescByWhere(Class<T> cli$, String where, String value, String order) {
		return liteOrm.query(new QueryBuilder<T>(cli$)
				.where(where + "=?", new Object[]{value}).appendOrderDescBy(order));
	}


	/**
	 * 根据条件查询数据：
	 *
	 * @param cli$
	 * @param where
	 * @param value
	 * @return List
	 */

	public <T> List<T> getQueryOrdercByWhere(Class<T> cli$, String where, String value) {
		return liteOrm.query(new QueryBuilder(cli$).where(where + "=?", new Object[]{value}));
	}


	//*************插入表**********************

	/**
	 * 在表中插入一条数据
	 *
	 * @param t
	 * @param          <T>
	 */
	public <T> long insert(T t) {
		// UserDao.saveUser treats -1 from here as a failed insert.
		return liteOrm.save(t);
	}

	/**
	 * 在表中插入一个集合：List集合
	 *
	 * @param list
	 * @param          <T>
	 */

	public <T> void insertAll(List<T> list) {
		liteOrm.save(list);
	}




	/**
	 * 数据库升级时重置登录用户的人脸状态
	 *
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the same reset on every upgrade; neither version number is used.
		UserInfo user = UserDao.getInstance().getLoginUser();
		if (user == null) {
			return;
		}
		user.faceStatus = 0;
		UserDao.getInstance().saveUser(user);
	}







	/**
	 * 根据主键ID查询相应的数据Bean
	 *
	 * @param primaryKey
	 * @param cz
	 * @return  数据bean
	 */
	public <T> T queryById(String primaryKey, Class<T> cz) {
		// UserDao.isExistUser relies on a null result when no row has this key.
		return (T) liteOrm.queryById(primaryKey, cz);
	}




	/**
	 * 查询总数据条数
	 *
	 * @param queryBuilder 查询构造器
	 * @return  数据条数
	 */
	public <T> long queryCount(QueryBuilder<T> queryBuilder) {
		return liteOrm.queryCount(queryBuilder);
	}

	/**
	 * 查询表中数据条数
	 *
	 * @param cz
	 * @return long
	 */

	public <T> long queryCount(Class<T> cz) {
		return liteOrm.queryCount(cz);
	}

	/**
	 * 按条件更新数据
	 *
	 * @param table 条件
	 * @param cv    存储列、值的
	 * @param field 冲突检测算法
	 */
	public <T> void update(WhereBuilder table, ColumnsValue cv, ConflictAlgorithm field) {
		liteOrm.update(table, cv, field);
	}





	/**
	 * 更新一条数据
	 *
	 * @param t
	 */
	public <T> void update(T t) {
		liteOrm.update(t);
	}



	/**
	 * 更新一个集合
	 *
	 * @param list
	 * @param          <T>
	 */
	public <T> void updateAll(List<T> list) {
		liteOrm.update(list);
	}

	/**
	 * 更新指定列，冲突时替换
	 *
	 * @param object
	 * @param cv
	 *
	 * @return 更新结果
	 */
	public <T> int updateDateFile(T object, ColumnsValue cv) {
		return liteOrm.update(object, cv, ConflictAlgorithm.Replace);
	}





}
