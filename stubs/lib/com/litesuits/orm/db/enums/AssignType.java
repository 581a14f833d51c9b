// Stand-in for litesuits-orm (com.litesuits.orm).
package com.litesuits.orm.db.enums;

public enum AssignType { BY_MYSELF }
