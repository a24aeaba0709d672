/*
 * Builds two animation sets that run together, one for a cover view and one for a paper view, and
 * starts each on its view. Opening scales both views from 1 to 3 and moves them with matching
 * MyTranAnimation offsets, while the cover also runs a MyRotate from 0 to -90. Closing runs the
 * same steps from their end values back. Only the cover set's start, repeat and end events are
 * passed on, and only to an optional MyListener.
 */
package com.torbedor.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class OpenBookAnimation
{
	private View cover;
	private View paper;
	private AnimationSet animSet_cover;
	private AnimationSet animSet_paper;
	/**
	 * Length in milliseconds, set on each set as a whole rather than on its parts.
	 */
	private static int DURING = 1000;
	private MyListener myListener;
	
	public OpenBookAnimation(float myWidth,float myHeight,View iv_copy_cover,View iv_copy_paper,int OffSetX,int OffSetY,int viewWidth,int viewHeight,boolean isOpen)
	{
		cover = iv_copy_cover;
		paper = iv_copy_paper;
		if(isOpen)
		{
			// A ScaleAnimation with no pivot scales about the view's top-left corner.
			ScaleAnimation scaleAnim_cover = new ScaleAnimation(1, 3, 1, 3);
			MyRotate rotateY_cover = new MyRotate(0, -90, 0, myHeight/2, 0, true);
			// This ends at (-OffSetX, -OffSetY). For non-negative offsets, that is where the
			// closing translation below starts, so a close picks up where an open left off.
			MyTranAnimation tranAnim_cover = new MyTranAnimation(0, myWidth/4 - OffSetX, OffSetX,
					0, myHeight/4 - OffSetY, OffSetY, isOpen);
			
			animSet_cover = new AnimationSet(true);
			animSet_cover.addAnimation(scaleAnim_cover);
			animSet_cover.addAnimation(rotateY_cover);
			animSet_cover.addAnimation(tranAnim_cover);
			animSet_cover.setDuration(DURING);
			// Fill-after keeps each set's end state applied to the view after it finishes, instead
			// of snapping back.
			animSet_cover.setFillAfter(true);
			
			ScaleAnimation scaleAnim_paper = new ScaleAnimation(1,3,1,3);
			MyTranAnimation tranAnim_paper = new MyTranAnimation(0, myWidth/4 - OffSetX, OffSetX,
					0, myHeight/4 - OffSetY, OffSetY, isOpen);
			
			animSet_paper = new AnimationSet(true);
			animSet_paper.addAnimation(scaleAnim_paper);
			animSet_paper.addAnimation(tranAnim_paper);
			animSet_paper.setDuration(DURING);
			animSet_paper.setFillAfter(true);
		}
		else
		{
			ScaleAnimation scaleAnim_cover = new ScaleAnimation(3, 1, 3, 1);
			MyRotate rotateY_cover = new MyRotate(-90, 0, 0, myHeight/2, 0, false);
			MyTranAnimation tranAnim_cover = new MyTranAnimation(-OffSetX, myWidth/4 - OffSetX, 0,
					-OffSetY, myHeight/4 - OffSetY, 0, isOpen);
			
			animSet_cover = new AnimationSet(true);
			animSet_cover.addAnimation(scaleAnim_cover);
			animSet_cover.addAnimation(rotateY_cover);
			animSet_cover.addAnimation(tranAnim_cover);
			animSet_cover.setDuration(DURING);
			animSet_cover.setFillAfter(true);
			
			ScaleAnimation scaleAnim_paper = new ScaleAnimation(3,1,3,1);
			MyTranAnimation tranAnim_paper = new MyTranAnimation(-OffSetX, myWidth/4 - OffSetX, 0,
					-OffSetY, myHeight/4 - OffSetY, 0, isOpen);
			
			animSet_paper = new AnimationSet(true);
			animSet_paper.addAnimation(scaleAnim_paper);
			animSet_paper.addAnimation(tranAnim_paper);
			animSet_paper.setDuration(DURING);
			animSet_paper.setFillAfter(true);
		}
	}
	
	public void start()
	{	
		// The listener is attached again on every start, replacing the previous one; the paper set
		// never gets a listener.
		registerListener();
		cover.startAnimation(animSet_cover);
		paper.startAnimation(animSet_paper);
	}
	
	private void registerListener()
	{
		animSet_cover.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// myListener is read when each event fires, so setListener may be called before or
				// after start.
				if(myListener != null)
				{
					myListener.begin();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if(myListener != null)
				{
					myListener.repeat();
				}
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(myListener != null)
				{
					myListener.after();
				}
				
			}
		});
	}
	
	public interface MyListener
	{
		public void begin();
		public void repeat();
		public void after();
	}
	

	public void setListener(MyListener ml)
	{
		this.myListener = ml;
	}
}
