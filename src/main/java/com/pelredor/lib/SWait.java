/*
 * A full-screen translucent dialog shows a wait screen with a progress bar, a moving thumb image
 * and a text line, all laid out once when the window first gains focus. onCreate inflates the
 * layout and creates the STinyGame instance whose hMainHandler later drives the progress
 * animation. onWindowFocusChanged sizes and places the views, then calls that instance's Prepare
 * and Start. setTxtP animates the bar toward a target percent on that handler, and regRunable
 * keeps only the newest animation step pending. configureForBlank hides the progress and text
 * views and makes the focus handler skip its layout pass.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

class SWait extends Dialog {

	private STinyGame shower = null;
	private Runnable curRunable = null;
	public boolean bUIPrepared = false;
	public boolean bForBlank = false;
	public SWait(Activity av){
		super(av,R.style.Translucent_NoTitle);
		setOwnerActivity(av);
	}
	
	/**
	 * Cancels the previously registered step on the handler before replacing it, so a new setTxtP
	 * call supersedes an animation still running instead of running beside it.
	 */
	public Runnable regRunable(Runnable newRunable){
		if (curRunable != null && shower != null)
			shower.hMainHandler.removeCallbacks(curRunable);
		
		curRunable = newRunable;
		return curRunable;
	}
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    // Any Exception or Error during setup is only printed, so the dialog can open with a
	    // partial layout.
	    try{
	    requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove Title bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    setContentView(R.layout.wait);  
	    RelativeLayout view = (RelativeLayout)this.findViewById(R.id.n_show);
	    
		if (view!=null)
		{
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				view.setAlpha(1);
			else 
			    view.setVisibility(View.VISIBLE);
		}
	    // Created only if absent; setTxtP returns early until this instance exists.
	    if (shower == null){
			shower = new STinyGame();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    }
		
 	    }catch (Exception e) {
			e.printStackTrace();
	    }catch (Error e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
    {  
        super.onWindowFocusChanged(hasFocus);  
        if (bForBlank) return;
        
        // bUIPrepared limits the measuring, placement and Start to the first focus gain.
        if (hasFocus && !bUIPrepared)//just prepare once.
        {
        	View base = this.findViewById(R.id.mainframe);
        	//Preset to hide thumb.
            ImageView progressthumb_p = (ImageView) this.findViewById(R.id.n_thumbView);
            if (progressthumb_p!=null)
                progressthumb_p.setVisibility(View.INVISIBLE);
            
            WindowManager systemService = ((WindowManager) (SUtility.gCurActivity.getSystemService(Context.WINDOW_SERVICE)));  
            DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;  
            int screenHeight = dm.heightPixels;
            
        	SUtility.chgViewWidth(base, screenWidth);
        	SUtility.chgViewHight(base, screenHeight);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured sizes are what the views ask
            // for, not their on-screen sizes.
            base.measure(0, 0);
            int nTotalHight = base.getMeasuredHeight();
            int nTotalWidth = base.getMeasuredWidth();

            View sublayout = this.findViewById(R.id.n_show);
            int nSubHight = sublayout.getMeasuredHeight();
            int nSubWidth = sublayout.getMeasuredWidth();
            
            //check whether the height is too small.
            int nMinSubHight = (int)(nTotalHight*740f/1068f);
            // The show area must reach 740/1068 of the total height and is otherwise scaled up
            // with its aspect ratio kept, e.g. a total of 1068 gives a minimum of 740, and a
            // 400x600 area becomes 493x740.
            if (nSubHight<nMinSubHight){
            	nSubWidth = nSubWidth * nMinSubHight / nSubHight;
            	nSubHight =  nMinSubHight;
            	SUtility.chgViewWidth(sublayout ,nSubWidth);
            	SUtility.chgViewHight(sublayout ,nSubHight);
                sublayout.measure(0, 0);
            }

            
            int nShowDX = 0;
            int nDy = 0;
            // Centres horizontally only when the area fits; a wider area stays at x 0.
            if (nSubWidth<=nTotalWidth){
            	nShowDX = (nTotalWidth-nSubWidth)/2;
            }
            int nDx = nShowDX;
            // Shifts down by a quarter of the free height, e.g. screen 1920 and area 740 give 295.
            if (screenHeight>nSubHight){
            	nDy = (screenHeight - nSubHight) / 4;
            }
            SUtility.chgViewRXY(this.findViewById(R.id.n_show),nShowDX,0);
            SUtility.chgViewRDXY(this.findViewById(R.id.n_show),0, nDy); //Translation
            
            // The bar and the small progress view sit one bar height below the show area's bottom,
            // and the text sits three bar heights below it.
            int nProcessHight = this.findViewById(R.id.n_process).getMeasuredHeight();
            SUtility.chgViewRY(this.findViewById(R.id.n_process),
            		nDy + nSubHight + nProcessHight);
            SUtility.chgViewRY(this.findViewById(R.id.n_smallprogress),
            		nDy + nSubHight + nProcessHight);

            SUtility.chgViewRY(this.findViewById(R.id.n_mainTxt),nDy + nSubHight + this.findViewById(R.id.n_process).getMeasuredHeight()*3);
            
            int nProcessWidth = this.findViewById(R.id.n_process).getWidth();
            int nProcessX = nShowDX + (nSubWidth -  nProcessWidth)/2;
            // The small view sits right of the bar with a gap of 11200 divided by the total width,
            // e.g. 10 px at width 1120, so the gap shrinks as the width grows.
            int nSmallX = nProcessX + nProcessWidth + 11200/nTotalWidth;
            SUtility.chgViewRX(this.findViewById(R.id.n_process),nProcessX);
            SUtility.chgViewRX(this.findViewById(R.id.n_smallprogress),nSmallX);

            int location[] = new int[2];
            sublayout.getLocationInWindow(location);
           Log.d("SOG",String.format("Total:%d Sub:%d SceenX:%d SceenY:%d dX:%d dy:%d nProcess X:%d nProcess Width:%d LocaltionShow:%d",
        		   nTotalWidth,nSubWidth,screenWidth,screenHeight,nDx,nDy,
        		   this.findViewById(R.id.n_process).getLeft(),this.findViewById(R.id.n_process).getWidth(),location[0]));
        		   
            // The handler passed here only defers to default message handling.
            shower.Prepare(getContext(), getWindow(), new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
				}
			},(RelativeLayout)this.findViewById(R.id.n_show));
			shower.Start();
			bUIPrepared = true;
        }
    }  
	
	/**
	 * Sets bForBlank first so a later focus gain skips the layout pass, then hides each progress
	 * and text view; views that are not found are skipped.
	 */
	public void configureForBlank(){
		try{
	    	bForBlank = true;
			TextView txtview = (TextView)this.findViewById(R.id.textView);
			if (txtview!=null)
			    txtview.setVisibility(View.INVISIBLE);
	    	
						
	    	TextView mtxtview = (TextView)this.findViewById(R.id.n_mainTxt);
	    	if (mtxtview!=null)
	    		mtxtview.setVisibility(View.INVISIBLE);
	    	ProgressBar progress = (ProgressBar)this.findViewById(R.id.progressBar);
	    	if (progress!=null)
	    	    progress.setVisibility(View.INVISIBLE);
	    	
	    	ProgressBar progress_p = (ProgressBar)this.findViewById(R.id.n_process);
	    	if (progress_p!=null)
	    	    progress_p.setVisibility(View.INVISIBLE);
	        ImageView progressthumb_p = (ImageView) this.findViewById(R.id.n_thumbView);
	        if (progressthumb_p!=null)
                progressthumb_p.setVisibility(View.INVISIBLE);
	        
			RelativeLayout view = (RelativeLayout)this.findViewById(R.id.n_show);
			if (view!=null)
			    view.setVisibility(View.INVISIBLE);
	    }catch (Exception e) {
			e.printStackTrace();
	    }catch (Error e){
			e.printStackTrace();
		}
	}
	
	public void setTxtP(final int percent){

		try{
			ProgressBar progress = (ProgressBar) SWait.this.findViewById(R.id.n_process);
			final int nDestP = percent;
			int nOldP = progress.getProgress();
				
			// Targets below the current progress are ignored, so the bar never moves back.
			if (percent<nOldP) return;
			// Without the handler created in onCreate nothing can be scheduled, so the call is
			// dropped.
			if (shower == null || shower.hMainHandler == null) return;
			
			Runnable advance = new Runnable(){
				public void run(){
					ProgressBar progress = (ProgressBar) SWait.this.findViewById(R.id.n_process);
					int nCurP = progress.getProgress();
					
	                // Steps run 100 ms apart; a gap above 35 is halved, otherwise progress moves
	                // by 1, e.g. from 10 toward 80 it goes 45, then 46, 47 and on until 80.
	                if (nCurP <= nDestP){ 
	                	if (nDestP - nCurP > 35)
	                		nCurP = (nDestP + nCurP)/2;
	                	else
	                       nCurP ++;
	                	
	                	// Values past 100 are clamped to 100.
	                	if (nCurP>100){
	                		if (nCurP==100)
	                		    return;
	                		
	                		nCurP=100;
	                	}

                		TextView txtview = (TextView)SWait.this.findViewById(R.id.n_mainTxt);
                		txtview.setVisibility(View.VISIBLE);
	                	progress.setVisibility(View.VISIBLE);
	                    progress.setProgress(nCurP);
	    				txtview.setText(String.format("%s %d/%d",SUtility.gCurActivity.getApplicationContext().getString(R.string.initengine),nCurP,100));
	
	                    ImageView progressthumb_p = (ImageView) findViewById(R.id.n_thumbView);
	                
	                    AnimationDrawable thumbAnimation= (AnimationDrawable) progressthumb_p.getDrawable();
	                    thumbAnimation.start();
	                
	                    RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) progress.getLayoutParams();
	                    int x=lp.leftMargin;
	                    int width = progress.getMeasuredWidth();
	                    int thumbWidth = progressthumb_p.getMeasuredWidth();
	                    
	                    // Move the thumb along with the current progress.
	                    int thumbX = width*nCurP/100 + x - thumbWidth/5;
	                    // The thumb's x follows the bar's filled width from its left margin,
	                    // pulled left by a fifth of the thumb width, e.g. a 500-wide bar at margin
	                    // 20, 40 percent and a 50 px thumb give 200 + 20 - 10 = 210.
	                    SUtility.chgViewRX(progressthumb_p,thumbX);
	                    // Reposts itself only while below the target, so the chain ends at the
	                    // target.
	                    if (nCurP<nDestP)
	                        shower.hMainHandler.postDelayed(this,100);
	                }
				}
			};
			
			// Registers the step first, which cancels any pending one, then posts it.
			shower.hMainHandler.postDelayed(regRunable(advance), 100);
		}catch (Exception e) {
			e.printStackTrace();
	    }catch (Error e){
			e.printStackTrace();
		}	
	}
}
