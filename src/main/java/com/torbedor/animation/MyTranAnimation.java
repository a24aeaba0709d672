/*
 * Moves a view along each axis in two halves of the animation: first to the to value, then on to a
 * final point. The result is written into the transformation matrix as a whole-pixel translation,
 * and an axis whose from and to values are equal stays at its from value.
 */
package com.torbedor.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyTranAnimation extends Animation
{
	private float fromX;
	private float toX;
	/**
	 * When flag is set, the movement ends at minus this value, since at time 1 the second-half
	 * formula gives toX - (dx + toX).
	 */
	private float dx;
	private float fromY;
	private float toY;
	private float dy;
	private boolean flag;
	
	
	public MyTranAnimation(float FromX,float ToX,float Dx,float FromY,float ToY,float Dy,boolean isOpen)
	{
		super();
		fromX = FromX;
		toX = ToX;
		dx = Dx;
		
		fromY = FromY;
		toY = ToY;
		dy = Dy;
		
		flag = isOpen;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);		

		float dxs = fromX;
		float dys = fromY;
		
		if(fromX != toX)
		{
			if(flag)
			{
				// With flag set, e.g. fromX 0, toX 40, dx 60: time 0.25 gives 20, time 0.5 gives
				// 40, time 0.75 gives 40 - 200*0.25 = -10, and time 1 gives -60.
				if(interpolatedTime <= 0.5)
				{
					dxs = (float)(((toX-(fromX))*interpolatedTime)/0.5);
				}
				else
				{
					float temp = (float)(((dx+toX)/0.5)*(interpolatedTime-0.5));
					dxs = toX-temp;
				}
			}
			else
			{
				// With flag clear, the offset runs from -|fromX| at time 0 up to toX at 0.5, then
				// falls linearly to 0 at time 1.
				if(interpolatedTime <= 0.5)
				{
					float temp = (float)(((Math.abs(fromX)+toX)/0.5)*(0.5-interpolatedTime));
					dxs = toX-temp;
				}
				else
				{
					dxs = (float)((toX*(1-interpolatedTime))/0.5);
				}
			}
		}
		
		if(fromY != toY)
		{
			if(flag)
			{
				if(interpolatedTime <= 0.5)
				{
					dys = (float)(((toY-fromY)*interpolatedTime)/0.5);
				}
				else
				{
					float temp = (float)(((dy+toY)/0.5)*(interpolatedTime-0.5));
					dys = toY-temp;
				}
			}
			else
			{
				if(interpolatedTime <= 0.5)
				{
					float temp = (float)(((Math.abs(fromY)+toY)/0.5)*(0.5-interpolatedTime));
					dys = toY-temp;
				}
				else
				{
					dys = (float)((toY*(1-interpolatedTime))/0.5);
				}
			}
		}

		// translation is snapped to whole pixels
		t.getMatrix().setTranslate((int)dxs, (int)dys);
		
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth,
						   int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
	}
}
