/*
 * Callback that hands over a task's string result together with a context.
 */
package com.garvotor.outsdk.task;

import android.content.Context;

public interface TaskTermination {
	public void callBack(String result, Context context);

}
