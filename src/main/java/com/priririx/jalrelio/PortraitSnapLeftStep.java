/*
 * Runs on the handler's thread. It writes one x value into the window params shared with
 * PortraitSnapLeft and applies them to floatingRoot's window.
 */
package com.priririx.jalrelio;

import android.view.WindowManager;

public class PortraitSnapLeftStep implements Runnable
{
	public final int x;
	public final PortraitSnapLeft parent;
	
	public PortraitSnapLeftStep(PortraitSnapLeft parent, int x)
	{
		this.parent = parent;
		this.x = x;
	}
	
	@Override
	public void run()
	{
		WindowManager.LayoutParams layoutParams = parent.params;
		layoutParams.x = x;
		parent.service.windowManager.updateViewLayout(parent.service.floatingRoot, layoutParams);
	}
}
