// Stand-in for the web-analytics rule bean Action; the library only uses its class name
// (ui/PznUiConstants.ACTION).
package com.ibm.wcp.analysis.rulebeans;

/**
 * Stand-in: an action recorded by web analytics; only the class name is used.
 */
public class Action {
}
