/*
 * Slides the floating window rightward in landscape. It counts x up from the release point to
 * service.screenHeight minus buttonLayoutParams.width, sleeping about 1 ms per pixel and posting a
 * LandscapeSnapRightStep for each value to service.handler.
 */
package com.priririx.jalrelio;

import android.view.MotionEvent;
import android.view.WindowManager;

public class LandscapeSnapRight implements Runnable
{
	public final MotionEvent event;
	public final WindowManager.LayoutParams params;
	public final FBMainService service;
	
	public LandscapeSnapRight(FBMainService service, MotionEvent event, WindowManager.LayoutParams layoutParams)
	{
		this.event = event;
		this.params = layoutParams;
		this.service = service;
	}
	
	@Override
	public void run()
	{
		int x = ((int) this.event.getRawX());
		while (x <= this.service.screenHeight - this.service.buttonLayoutParams.width)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			this.service.handler.post(new LandscapeSnapRightStep(this, x));
			x++;
		}
	}
}
