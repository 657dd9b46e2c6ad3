/*
 * Runs a small tap game drawn over a RelativeLayout. Prepare loads strings from an ini file and
 * three sounds into a SoundPool, scales a background image to fit the layout, then places a result
 * label, a hit counter view, a speech bubble with text and a fixed set of SClickImage views. Each
 * is placed from background-image coordinates multiplied by fScale and offset by nMainX and
 * nMainY. Start sets bStarted and begins a loop on the main Handler that moves a random clicker
 * from freeClicker to usedClicker and calls Born on it. explodeAll resets the hit count, explodes
 * active used clickers, shakes the layout and pauses spawning for 2.5 seconds.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

public class STinyGame {

	/**
	 * Indexes into nSoundIds; PlaySound ignores any type outside 0 to 2.
	 */
	public static int SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND  = 0;
	public static int SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND   = 1;
	public static int SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND   = 2;
	
	/**
	 * Static counter giving each clicker built by genClicker a distinct id; it is never reset, so
	 * ids keep growing across Prepare calls and instances.
	 */
	public static int gener = 0;

	Handler hMainHandler;
	Context usingCtx;
	Window  usingWin;
	ImageView paopao;
	TextView  paotxt;
	TextView  resultTxt;
	SHitView  hitView;
	int[]   nSoundIds;
	RelativeLayout gameLayout;
	
	
	/**
	 * Shared by all instances and filled once by InitStr, guarded by strinited; entries stay null
	 * if reading the ini file fails.
	 */
	static String[] szResString;
	
	public List<SClickImage> freeClicker;
	public List<SClickImage> usedClicker;
	public static STinyGame  singleton;
	SoundPool soundPool;
	/**
	 * Set in Prepare from the layout and background sizes; stays 1 when the background cannot be
	 * loaded.
	 */
	public float fScale = 1;
	public float fPaoScale = 2;
	public float fClickerScale = 1;
	public int   nMainX = 0;
	public int   nMainY = 0;
	public float fMainRate = 1;
	public int   nEyeOffsetOrgX =  267;
	public int   nEyeOffsetOrgY =  71;
	public int   nMainMarginTop =  80;

	/**
	 * Offsets named Org are in unscaled background-image pixels; Prepare converts them with value
	 * * fScale plus nMainX or nMainY.
	 */
	public int   nPaoOffsetOrgX = 410;
	public int   nPaoOffsetOrgY = 16;
	public int   nPaoTxtColor = Color.rgb(34, 179, 236);
	public int   nResTxtColor = Color.rgb(217, 13, 173);
	public int   nPaoTxtOffsetY = -2;
	public int   nResOrgY = -80;
	
	public int   nHitX = 800;
	public int   nHitY = -60;
	
	/**
	 * Time of the last explodeAll; spawnClicker creates nothing until 2500 ms after it.
	 */
	public long nLastExploAllTime = 0;
	/**
	 * Longest gap in milliseconds between two hits before IncTimes restarts the count.
	 */
	public long nHitLimit = 1500;
	
	/**
	 * Layout of szResString: indices 0 to 5 hold funword0 to funword5 (END is inclusive), 6 the
	 * help tips, 7 the result format, so NUM gives a length of 8.
	 */
	static int STR_TINY_GAME_SAY_BEGIN = 0;
	static int STR_TINY_GAME_SAY_END = STR_TINY_GAME_SAY_BEGIN + 5;
	
	static int STR_TINY_GAME_SAY_GLOBALSAY = STR_TINY_GAME_SAY_END + 1;
	static int STR_TINY_GAME_SAY_NIANYA = STR_TINY_GAME_SAY_END + 2;
	
	static int STR_TINY_GAME_SAY_NUM = STR_TINY_GAME_SAY_NIANYA + 1;
	static boolean strinited = false;
	
	
	boolean bStarted = false;
	public int times = 0;
	public long lastTime = 0;
	
	int blodnum = 0;
	
	/**
	 * Counts one hit. A gap longer than nHitLimit clears the count first, so this hit becomes 1.
	 * After a clear, lastTime is 0, so the next hit only records the time and is not checked
	 * against the limit.
	 */
	public void IncTimes(){	
		if (lastTime == 0){
			lastTime = System.currentTimeMillis();
		}
		else{		
			long nCurT = System.currentTimeMillis();
			if (nCurT - lastTime > nHitLimit){
				ClearTimes();
			}
			else{
				lastTime = System.currentTimeMillis();
			}
		}
		
		times++;
		hitView.triggerHit(times);
		resultTxt.setVisibility(View.VISIBLE);
		float nRate;
		// Maps hits to a percentage: 1 hit gives 0.0075, raised to 0.01 (1%); 40 hits give 0.30;
		// 100 hits switch to the second formula and give 0.75; from about 196 hits the value is
		// held at 0.99.
		if (times < 100){
			nRate = times*0.75f*0.01f;
		}
		else{
			nRate = 0.5f + times*0.25f*0.01f;
		}
		
		if (nRate < 0.01f) nRate = 0.01f;
		else if (nRate > 0.99f) nRate = 0.99f;
		
		// The resulttips_c string is used as a format with one integer, the truncated percentage.
		resultTxt.setText(String.format(szResString[STR_TINY_GAME_SAY_NIANYA],(int)(nRate*100)));
	}
	public void ClearTimes(){
		times = 0;
		lastTime = 0;
	}
	public void PlaySound(int nSoundType){
		if (nSoundType >= 0 && nSoundType <= SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND){
			// Plays once (loop 0) at full volume, priority 0 and normal rate. The ids come from
			// Prepare, so this must not run before it.
			soundPool.play(
					nSoundIds[nSoundType], 
					1.0F,      //left vol 
					1.0F,      //right vol
					0, 
					0, 
					1.0F       //rate
			);
		}
	}
	public void InitStr(){
		// The flag is set before reading, so a failed read is not retried; later lookups then see
		// null strings.
		strinited = true;
		try{
			szResString = new String[STR_TINY_GAME_SAY_NUM];
			SUtility.SIniReader startini = new SUtility.SIniReader(SUtility.getDataPath() 
					+ File.separator + "resbase" + File.separator + 
					"launchersettings.ini", SSDK.Language);
			szResString[STR_TINY_GAME_SAY_BEGIN] = startini.getValue("text", "funword0");
			szResString[STR_TINY_GAME_SAY_BEGIN + 1] = startini.getValue("text", "funword1");
			szResString[STR_TINY_GAME_SAY_BEGIN + 2] = startini.getValue("text", "funword2");
			szResString[STR_TINY_GAME_SAY_BEGIN + 3] = startini.getValue("text", "funword3");
			szResString[STR_TINY_GAME_SAY_BEGIN + 4] = startini.getValue("text", "funword4");
			szResString[STR_TINY_GAME_SAY_BEGIN + 5] = startini.getValue("text", "funword5");
			
			szResString[STR_TINY_GAME_SAY_GLOBALSAY] = startini.getValue("text", "helptips");
			szResString[STR_TINY_GAME_SAY_NIANYA] = startini.getValue("text", "resulttips_c");
		}
		catch (Exception e){
			e.printStackTrace();
		}
		catch (Error err){
			err.printStackTrace();
		}
	}
	/**
	 * Must be given a non-null showLY. gameLayout, fScale and nMainX/nMainY must be set before the
	 * bubble and clickers are built, because genClicker reads them. Each call adds new views to
	 * the layout and replaces both clicker lists.
	 */
	public void Prepare(Context ctx, Window uwin, Handler mainhandler, RelativeLayout showLY){
		singleton = this;
		usingCtx = ctx;
		usingWin = uwin;
		hMainHandler = mainhandler;
		if (!strinited){
			InitStr();
		}
		// The SoundPool and its three sounds are created once per instance and kept across later
		// Prepare calls.
		if (soundPool == null){
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);  
			nSoundIds = new int[3];
			nSoundIds[SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND] = soundPool.load(SUtility.getDataPath() 
					+ File.separator + "resbase" + File.separator + 
					"sounds" + File.separator + "xt_game_click.wav", 1);
			nSoundIds[SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND] = soundPool.load(SUtility.getDataPath() 
					+ File.separator + "resbase" + File.separator + 
					"sounds" + File.separator + "xt_game_exp.wav", 1);
			nSoundIds[SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND] = soundPool.load(SUtility.getDataPath() 
					+ File.separator + "resbase" + File.separator + 
					"sounds" + File.separator + "xt_game_vocie.wav", 1);
		}
		fScale = 1f;
		nMainX = 0;
		nMainY = 0;
		int nTotalWidth = 0;
		int nTotalHight = 0;
		int nImageWidth = 0;
		int nImageHight = 0;
		int nMainWidth = 0;
		
		RelativeLayout layout = showLY;
        if(layout != null){ 
        	// Measures with unspecified size specs; the sizes read below come from this call, made
        	// before the background image is added.
        	layout.measure(0, 0);
        	gameLayout = layout;
            String imgpath =  SUtility.getDataPath() + File.separator + "resbase" + File.separator + "back.jpg";  //设置图片绝对路径
            Drawable drawable = getLoacalBitmap(imgpath);
            if(drawable != null){
            	ImageView image = new ImageView(ctx);
            	image.setImageDrawable(drawable);
            	
            	layout.addView(image);
            	nTotalWidth = layout.getMeasuredWidth();
            	nTotalHight = layout.getMeasuredHeight();
            	nImageWidth = image.getDrawable().getIntrinsicWidth();
            	nImageHight = image.getDrawable().getIntrinsicHeight();

                // The background is fitted into 85% of the height and 65% of the width, taking the
                // smaller factor. For example, a 1280x720 layout and a 1024x512 image give fH
                // 1.195 and fW 0.8125, so fScale is 0.8125. The image becomes 832x416, nMainX
                // (1280-832)/2 = 224, and nMainY (720-416)/2 + 65 = 217.
                float fH = nTotalHight*0.85f/nImageHight;
                float fW = nTotalWidth*0.65f/nImageWidth;
                if (fH < fW){
                	fScale = fH;
                }
                else{
                	fScale = fW;
                }
                Log.d("SOGCJ",String.format("TotalWidth:%d TotalHight:%d nImageWidth:%d nImageHight:%d fW: %f fH:%f",
                		nTotalWidth,
                		nTotalHight,
                		nImageWidth,
                		nImageHight,
                		fW,
                		fH
                	
                ));
                nImageWidth = (int)(nImageWidth * fScale);
                nImageHight = (int)(nImageHight * fScale);
                
                image.setScaleType(ImageView.ScaleType.MATRIX);   //图片按比例缩放
                Matrix m = new Matrix();
                m.setScale(fScale, fScale);
                image.setImageMatrix(m);
                nMainX = (nTotalWidth - nImageWidth) / 2;
                nMainY = (nTotalHight - nImageHight) / 2 + (int)(nMainMarginTop * fScale);  //居中
                nMainWidth = nImageWidth;
                // On layouts narrower than 640 the whole scene shifts left by an eighth of the
                // scaled image width; every later position follows nMainX.
                if(nTotalWidth < 640){
                	nMainX -= nImageWidth / 8;
                }
                image.setMinimumWidth(nImageWidth);
                image.setMinimumHeight(nImageHight);
                SUtility.moveView(image, nMainX, nMainY);
            }
        }
        
        // layout is used without a null check from here on, so Prepare requires a non-null showLY.
        // If back.jpg fails to load, fScale stays 1 and nMainWidth stays 0.
        resultTxt = new TextView(ctx);
        layout.addView(resultTxt);
        resultTxt.setText("");
        resultTxt.setGravity(Gravity.CENTER);
        resultTxt.setTextColor(nResTxtColor);
        resultTxt.setTextSize(16f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // nResOrgY is negative, so the label sits above the image top; its width equals the scaled
        // image width so the centred text lines up with the picture.
        lp.topMargin = (int)(nMainY + nResOrgY * fScale);
        lp.leftMargin = nMainX;
        lp.width = nMainWidth;
        resultTxt.setLayoutParams(lp);
        resultTxt.setText(szResString[STR_TINY_GAME_SAY_GLOBALSAY]);
        resultTxt.setVisibility(View.VISIBLE);
        
        hitView = new SHitView();
        hitView.init(ctx, uwin, hMainHandler, layout, fScale);
        int nTotalX = (int)(nHitX * fScale) + nMainX;
        int nTotalY = (int)(nHitY * fScale) + nMainY;
        SUtility.moveView(hitView.ll, nTotalX, nTotalY);
        
        String imgpath =  SUtility.getDataPath() + File.separator + "resbase" + File.separator + "pao.png";  //设置图片绝对路径
        Drawable drawable = getLoacalBitmap(imgpath);
        if(drawable != null){ 
        	ImageView image = new ImageView(ctx);
        	image.setImageDrawable(drawable);
        	layout.addView(image);
        	paopao = image;
        	paopao.setVisibility(View.INVISIBLE);
        	nTotalX = (int)(nPaoOffsetOrgX * fScale) + nMainX;
        	nTotalY = (int)(nPaoOffsetOrgY * fScale) + nMainY;
        	
        	nImageWidth = image.getDrawable().getIntrinsicWidth();
        	nImageHight = image.getDrawable().getIntrinsicHeight();
        	
        	// The bubble is drawn at fPaoScale times the scene scale; its text view gets the same
        	// minimum size so the centred text fills the bubble.
        	float fScaleX = fPaoScale * fScale;
        	int   nPaoWidth = (int)(nImageWidth * fScaleX);
        	int   nPaoHight = (int)(nImageHight * fScaleX);
        	
        	image.setScaleType(ImageView.ScaleType.MATRIX);   //图片按比例缩放
            Matrix m = new Matrix();
            m.setScale(fScaleX, fScaleX);
            image.setImageMatrix(m);
            
            image.setMinimumWidth(nPaoWidth);
            image.setMinimumHeight(nPaoHight);
            SUtility.moveView(image, nTotalX, nTotalY);
        	
            
            
            paotxt = new TextView(ctx);
            layout.addView(paotxt);
            paotxt.setText(szResString[STR_TINY_GAME_SAY_BEGIN]);
            paotxt.setMinimumWidth(nPaoWidth);
            paotxt.setMinimumHeight(nPaoHight);
            paotxt.setGravity(Gravity.CENTER);
            paotxt.setTextColor(nPaoTxtColor);          
            paotxt.setTextSize(16f);
            paotxt.setVisibility(View.INVISIBLE);
            
            // The text uses the bubble's x but a y shifted by nPaoTxtOffsetY image pixels.
            nTotalY = (int)((nPaoOffsetOrgY + nPaoTxtOffsetY) * fScale) + nMainY;
            SUtility.moveView(paotxt, nTotalX, nTotalY);
        }

        // Both lists are rebuilt here, and every clicker starts invisible in freeClicker. Offsets
        // may be negative, which places a clicker left of or above the background.
        freeClicker = new LinkedList<SClickImage>();
        usedClicker = new LinkedList<SClickImage>();
        freeClicker.add(genClicker(-146, -16));
        freeClicker.add(genClicker(-149, 116));
        freeClicker.add(genClicker(-189, 316));
        freeClicker.add(genClicker(49, 0));
        freeClicker.add(genClicker(9, 77));
        freeClicker.add(genClicker(398, 33));
        freeClicker.add(genClicker(490, 165));
        freeClicker.add(genClicker(816, 124));
        freeClicker.add(genClicker(696, 184));
        freeClicker.add(genClicker(746, 364));
        freeClicker.add(genClicker(497, -35));
        
        // The twelfth clicker is added only when the measured layout exceeds 810x420; if back.jpg
        // failed to load, both sizes are 0 and only eleven are made.
        if(nTotalWidth > 810 && nTotalHight > 420)
        freeClicker.add(genClicker(636, 82));
        Log.d("SOGCJ" , String.format("TinyGame inited\n"));
	}
	public void destroy(){
		// Cancels every clicker in both lists before dropping the references.
		cancelAll();
		usedClicker.clear();
		freeClicker.clear();
	}
	public void cancelAll(){
		for (int nidx = 0;nidx < usedClicker.size();nidx++){
			SClickImage image = usedClicker.get(nidx);
			image.Cancel();
		}
		for (int nidx = 0;nidx < freeClicker.size();nidx++){
			SClickImage image = freeClicker.get(nidx);
			image.Cancel();
		}
	}
	/**
	 * Only used clickers with bActivate set are exploded. Clearing the count and hiding the hit
	 * view resets the combo shown to the player.
	 */
	public void explodeAll(){
		ClearTimes();
		hitView.hide();
		for (int nidx = 0;nidx < usedClicker.size();nidx++){
			SClickImage image = usedClicker.get(nidx);
			if (image.bActivate){
				image.Explode();
			}
		}
		nLastExploAllTime = System.currentTimeMillis();
		
		// Shakes the whole game layout with the shake animation resource.
		gameLayout.startAnimation(AnimationUtils.loadAnimation(usingCtx, R.anim.shake));
		
		
	}
	public void spawnClicker(){
		// The loop keeps rescheduling itself even during the cooldown or when no clicker is free,
		// until Stop clears bStarted.
		if (!bStarted)
			return;
		if (System.currentTimeMillis() - nLastExploAllTime > 2500){  //爆炸后2.5秒才生成
			
			int nFreeSize = freeClicker.size();
			if(nFreeSize > 0){
				// Uniform index in [0, nFreeSize).
				int nlinedRandom = (int)(Math.random()*nFreeSize);
				
			
				SClickImage image = freeClicker.get(nlinedRandom);
				if (image != null){
					// Type 1 is chosen when the free-list index is 1, 6 or 11, else type 0. It
					// depends on the current list position, not on the clicker id.
					image.ResetType(nlinedRandom % 5 == 1? 1 : 0);
					image.Born();
					// Removal is by index, matching the get above. Moving the clicker to
					// usedClicker keeps it from being picked again while shown.
					freeClicker.remove(nlinedRandom);
					usedClicker.add(image);
				}
			}
		}
		hMainHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				spawnClicker();
			}
		},(int)(Math.random() * 150) + 100);
	}

	/**
	 * Same placement and scaling as genClicker, but the caller supplies the unscaled image size.
	 */
	public SHoneySounder genHoney(int x, int y, int nImageWidth, int nImageHight){
		SHoneySounder hs = new SHoneySounder(usingCtx,hMainHandler,1);
		gameLayout.addView(hs);
    	
    	float fScaleX = fClickerScale * fScale;
    	int nTotalX = (int)(x * fScale) + nMainX;
    	int nTotalY = (int)(y * fScale) + nMainY;
    	
    	int nClickerWidth = (int)(nImageWidth * fScaleX);
    	int nClickerHight = (int)(nImageHight * fScaleX);
    	
    	hs.setScaleType(ImageView.ScaleType.MATRIX);   //图片按比例缩放
        Matrix m = new Matrix();
        m.setScale(fScaleX, fScaleX);
        hs.setImageMatrix(m);
        
        hs.setMinimumWidth(nClickerWidth);
        hs.setMinimumHeight(nClickerHight);
        SUtility.moveView(hs, nTotalX, nTotalY);
  
        return hs;
	}
	
	/**
	 * Adds the clicker to gameLayout at once, so gameLayout and usingCtx must already be set by
	 * Prepare.
	 */
	public SClickImage genClicker(int x,int y){
		SClickImage image = new SClickImage(usingCtx,hMainHandler,1);
		image.id = gener++;
		gameLayout.addView(image);
    	
    	float fScaleX = fClickerScale * fScale;
    	int nTotalX = (int)(x * fScale) + nMainX;
    	int nTotalY = (int)(y * fScale) + nMainY;
    	
    	int nImageWidth = image.getNormalAni().getIntrinsicWidth();
    	int nImageHight = image.getNormalAni().getIntrinsicHeight();
    	int nClickerWidth = (int)(nImageWidth * fScaleX);
    	int nClickerHight = (int)(nImageHight * fScaleX);
    	
    	image.setScaleType(ImageView.ScaleType.MATRIX);   //图片按比例缩放
        Matrix m = new Matrix();
        m.setScale(fScaleX, fScaleX);
        image.setImageMatrix(m);
        
        image.setMinimumWidth(nClickerWidth);
        image.setMinimumHeight(nClickerHight);
        SUtility.moveView(image, nTotalX, nTotalY);
        image.setVisibility(View.INVISIBLE);
        
        return image;
	}
	/**
	 * Returns null on any read or decode exception, and Prepare then skips that image.
	 */
	public BitmapDrawable getLoacalBitmap(String url) {
	     try (FileInputStream fis = new FileInputStream(url)) {
	          return new BitmapDrawable(usingCtx.getResources(),BitmapFactory.decodeStream(fis));  
	     } catch (Exception e) {
	          e.printStackTrace();
	          return null;
	     }
	} 
	
	
	private void Bleeing(){
	}
	/**
	 * Start calls spawnClicker directly, so each call starts another spawning loop; each loop
	 * ends at its next step after Stop.
	 */
	public void Start(){
		bStarted = true;
		Bleeing();
		spawnClicker();
	}
	/**
	 * Running loops see the flag at their next step and stop rescheduling; clickers already shown
	 * are left as they are.
	 */
	public void Stop(){
		bStarted = false;
	}
}
