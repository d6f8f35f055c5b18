/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db.enums;

public enum AssignType { BY_MYSELF, AUTO_INCREMENT }
