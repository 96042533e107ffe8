/*
 * Runs on the handler's thread. It writes one x value into the window params shared with
 * LandscapeSnapLeft and applies them to floatingRoot's window.
 */
package com.priririx.jalrelio;

import android.view.WindowManager;

public class LandscapeSnapLeftStep implements Runnable
{
	public final int x;
	public final LandscapeSnapLeft parent;
	
	public LandscapeSnapLeftStep(LandscapeSnapLeft parent, int x)
	{
		this.parent = parent;
		this.x = x;
	}
	
	@Override
	public void run()
	{
		WindowManager.LayoutParams layoutParams = this.parent.params;
		layoutParams.x = x;
		parent.service.windowManager.updateViewLayout(parent.service.floatingRoot, layoutParams);
	}
}
