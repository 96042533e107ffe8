package com.priririx.jalrelio;

import android.view.WindowManager;

/**
 * One animation frame: sets the shared window params' x and applies it on the handler's thread.
 */
public class LandscapeSnapLeftStep implements Runnable
{
	public final int x;
	public final LandscapeSnapLeft parenttt;
	
	public LandscapeSnapLeftStep(LandscapeSnapLeft parent, int x)
	{
		this.parenttt = parent;
		this.x = x;
	}
	
	@Override
	public void run()
	{
		WindowManager.LayoutParams layoutParams = this.parenttt.params;
		layoutParams.x = x;
		parenttt.service.windowManager.updateViewLayout(parenttt.service.floatingRoot, layoutParams);
	}
}
