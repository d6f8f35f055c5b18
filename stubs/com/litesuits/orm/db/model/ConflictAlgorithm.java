/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm { None, Rollback, Abort, Fail, Ignore, Replace }
