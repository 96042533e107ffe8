/*
 * Slides the floating window to the left edge in landscape. Running on a worker thread, it counts
 * x down from the release point to 0, sleeping about 1 ms per pixel and posting a
 * LandscapeSnapLeftStep for each value to service.handler.
 */
package com.priririx.jalrelio;

import android.view.MotionEvent;
import android.view.WindowManager;

public class LandscapeSnapLeft implements Runnable
{
	public final MotionEvent event;
	public final WindowManager.LayoutParams params;
	public final FBMainService service;
	
	public LandscapeSnapLeft(FBMainService service, MotionEvent event, WindowManager.LayoutParams layoutParams)
	{
		this.event = event;
		this.params = layoutParams;
		this.service = service;
		
	}
	
	@Override
	public void run()
	{
		int x = (int) event.getRawX();
		while (x >= 0)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			service.handler.post(new LandscapeSnapLeftStep(this, x));
			x--;
		}
	}
}
