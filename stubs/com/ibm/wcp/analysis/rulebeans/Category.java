// Stand-in for the web-analytics rule bean Category; the library only uses its class name
// (ui/PznUiConstants.CATEGORY).
package com.ibm.wcp.analysis.rulebeans;

/**
 * Stand-in: a content category recorded by web analytics; only the class name is used.
 */
public class Category {
}
