/*
 * Tells addToSameGroup which status list held the matching entry.
 */
package unnamed;

/**
 * 应用的状态分类
 */

enum GroupType {

	Type_installed, Type_uninstalled, Type_damaged, Type_newVersion, Type_oldVersion

}
