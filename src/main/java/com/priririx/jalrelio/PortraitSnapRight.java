/*
 * Slides the floating window rightward in portrait. It counts x up from the release point to
 * screenWidth minus buttonLayoutParams.width (1081 for a 1080 px width), posting a
 * PortraitSnapRightStep for each pixel to service.handler.
 */
package com.priririx.jalrelio;

import android.view.MotionEvent;
import android.view.WindowManager;

public class PortraitSnapRight implements Runnable
{
	public final MotionEvent event;
	public final WindowManager.LayoutParams params;
	public final FBMainService service;
	
	public PortraitSnapRight(FBMainService service, MotionEvent event, WindowManager.LayoutParams layoutParams)
	{
		this.event = event;
		this.params = layoutParams;
		this.service = service;
	}
	
	@Override
	public void run()
	{
		int x = (int) event.getRawX();
		while (x <= service.screenWidth - service.buttonLayoutParams.width)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			service.handler.post(new PortraitSnapRightStep(this, x));
			x++;
		}
	}
}
