/*
 * Declares one println method that receives a priority, tag, message and throwable.
 */
package com.zaldevel.extras.logger;

public interface LogNode {

	public void println(int priority, String tag, String msg, Throwable tr);
}
