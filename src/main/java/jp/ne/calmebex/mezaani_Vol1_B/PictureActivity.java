/*
 * Shows two full-screen images that swap with a 3D turn when the user flings, with an optional
 * popup message and alarm voice. onCreate reads the girl id and image rate from preferences,
 * decodes two shared byte buffers into the two ImageViews, and routes touches from both images
 * into one GestureDetector. A fling calls applyRotation, which turns the container edge-on, and
 * its DisplayNextView listener posts SwapViews, which swaps the visible image and turns the rest
 * of the way. onPause stops the alarm manager and finishes the activity unless a screen-off extra
 * was passed.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.ne.calmebex.girlsTweet.DataTwitterGeneralInfo;

public class PictureActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * picActity_status takes one of these two values, and onPause releases the CPU wake lock only
	 * when it is not PIC_GIR_ALARM_ACTIVITY.
	 */
	private static final int PIC_INIT			= 0;
	private static final int PIC_GIR_ALARM_ACTIVITY	= 1;

	private FrameLayout mFrameLayout_pic;
	private Button mbutton_pic;
	private TextView mTextView_pic;
	/**
	 * Index 0 is the front image (decoded from buffer2) and index 1 the back image (from buffer1),
	 * so SwapViews toggles their visibility by index.
	 */
	private ImageView[] mImageView 	= new ImageView[2];
	private ViewGroup mContainer;
	private Bundle mExtras;
	private GestureDetector gestureDetector;
	private AlarmSettings alarmSettings = null;
	/**
	 * Holds 0 or 1, the index of the image facing the user, and onFling uses it to choose which
	 * way to turn.
	 */
	private int currentView;
	private AlertAlarmManager aaManager;
	private int alarmId;
	private int girlId;
	private int girlIdDef;
	private int picActity_status;
	
	private double	mImageRate = 1.0;
	private String  mSuguOki = null;
	private String  mAlarmNoti = null;
	/**
	 * Set when the intent carries the screen-off key, it makes the next onPause skip finish() once
	 * and then clears itself.
	 */
	private boolean mScreenOFF = false;

	Bitmap image1 = null;
	Bitmap image2 = null;
	
	
    int imageLayoutWidth;
    int imageLayoutHeight;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture);

		// Extras are null when the activity starts without any, and that case decides which
		// preference key supplies the image rate.
		mExtras = getIntent().getExtras();	

		try	
		{
			// 最後に選択されたガールズＩＤを取得
			SharedPreferences alarmPref = getSharedPreferences(DefineGirlsAlarm.ALARM_PREFERENCE, Context.MODE_PRIVATE);		
			girlId = alarmPref.getInt(DefineGirlsAlarm.GIRL_ID, 0);
			girlIdDef = alarmPref.getInt(DefineGirlsAlarm.GIRL_ID_DEF, 0);
			
			// Both rates are stored as strings and parsed with Double.valueOf, so a value that
			// does not parse throws, and the catch at the end of onCreate then skips all the view
			// setup that follows.
			String tempImageRate = AlarmNotifActivity.getStringPreferences(getApplicationContext(), "mImageRate");
			String tempImageRateDef = AlarmNotifActivity.getStringPreferences(getApplicationContext(), "mImageRateDef");
	
			if (mExtras != null)
			{		
				if(mExtras.containsKey(DataTwitterGeneralInfo.KEY_SNOZE_OFF_SCREEN_OFF_FROM_ALARM_NOTIF_ACTIVITY_TO_PICTURE_ACTIVITY))
				{
					mScreenOFF = true;
				}			
				
				mImageRate = mExtras.getDouble("ImageRate");
				mSuguOki = 	mExtras.getString("SuguOki");
				mAlarmNoti = mExtras.getString("AlarmNotif");
				alarmId = mExtras.getInt("AlarmId");
	
				// With extras, the current girl id is saved as the default, so girlIdDef equals
				// girlId from here on.
				SharedPreferences.Editor prefEditor = alarmPref.edit();
				prefEditor.putInt(DefineGirlsAlarm.GIRL_ID_DEF, girlId);
				prefEditor.commit();
				girlIdDef = girlId;
							
				
				// The current rate is copied to the default key so that a later launch without
				// extras reads the same value.
				AlarmNotifActivity.setStringPreferences(getApplicationContext(), "mImageRateDef", String.valueOf(tempImageRate));
				mImageRate = Double.valueOf(tempImageRate);
			}
			else
			{
				mImageRate = Double.valueOf(tempImageRateDef);
			}
	
			// Only a launch without extras can reach this with different ids, and then the stored
			// default replaces the last chosen id.
			if(girlId != girlIdDef)
			{
				girlId = girlIdDef;
			}
			
			// The weekly image service starts only when the extras carry an AlarmNotif string.
			if(mAlarmNoti != null)
			{
				Intent weekImaService = new Intent(this,WeekHerImageService.class);
				startService(weekImaService);
			}
			
			picActity_status = PIC_INIT;
	
			mImageView[0] = (ImageView) findViewById(R.id.picture1);
			mImageView[1] = (ImageView) findViewById(R.id.picture2);
			mContainer = (ViewGroup) findViewById(R.id.container);
	
			gestureDetector = new GestureDetector(this, this);
	
			// alarmId stays 0 when there are no extras, because the field is never assigned in
			// that case.
			alarmSettings = new AlarmSettings(getApplicationContext(), alarmId, 0);
			if (alarmSettings.getAlarmVoiceFlg())
			{
				aaManager = new AlertAlarmManager(this, alarmId);
				aaManager.wakeUpAlarm();
			}
	
			mFrameLayout_pic = (FrameLayout)findViewById(R.id.FrameLayoutPopUp_pic);
			mbutton_pic = (Button)findViewById(R.id.Button_pic);
			mTextView_pic = (TextView)findViewById(R.id.TextViewOhaa);
	
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds false makes decodeByteArray return full bitmaps rather than just
			// their sizes.
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			// The two images and the popup are set only for a positive girl id, and otherwise the
			// popup is hidden and no bitmap is set here.
			if(girlId > 0)
			{			
				mImageView[0].setImageBitmap(BitmapFactory.decodeByteArray(SetApplicationData.buffer2, 0, SetApplicationData.buffer2.length, options));
				mImageView[1].setImageBitmap(BitmapFactory.decodeByteArray(SetApplicationData.buffer1, 0, SetApplicationData.buffer1.length, options));
				
				// The popup shows the SuguOki text only when that extra is present, and its button
				// hides the popup again.
				if(mSuguOki != null)
				{
					mTextView_pic.setText(mSuguOki);
					mbutton_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mFrameLayout_pic.setVisibility(View.INVISIBLE);
						}
					});
				}
				else
				{
					mFrameLayout_pic.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				mFrameLayout_pic.setVisibility(View.INVISIBLE);
			}
		
			 for(int i =0; i < mImageView.length; i++)
			 { 
				 mImageView[i].setClickable(true); 
				 mImageView[i].setFocusable(true); 
	
				 mImageView[i].setOnTouchListener(new View.OnTouchListener() {
	
					 @Override 
					 public boolean onTouch(View v, MotionEvent event) 
					 { 
						 // Returning false after feeding the detector leaves the view's own click
						 // handling in effect.
						 gestureDetector.onTouchEvent(event); 
						 return false; 
					 } 
				 });
			 }
	
			currentView = 0;
			// Keeps the container's drawing caches alive across animations, so the two rotation
			// halves can reuse them.
			mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
	}

	
	@Override
	public void onDestroy() 
	{
		// Drawing caches are dropped and any decoded bitmaps are recycled, each behind a null
		// check so that a second cleanup does no harm.
		super.onDestroy();
		// イメージ解放
		if( mImageView[0] != null ) {
			mImageView[0].destroyDrawingCache();
			mImageView[1].destroyDrawingCache();
			mImageView[0] = null;
			mImageView[1] = null;
		}
		if( image1 != null ) {
			image1.recycle();
			image1= null;
		}
		if( image2 != null ) {
			image2.recycle();
			image2= null;
		}
		if( mbutton_pic != null ) {
			mbutton_pic.destroyDrawingCache();
			mbutton_pic= null;
		}
		if( mContainer != null ) {
			mContainer.destroyDrawingCache();
		}
		if( mTextView_pic != null ) {
			mTextView_pic.destroyDrawingCache();
		}
	}

	
	/**
	 * position picks which image SwapViews reveals, and start and end are angles in degrees; a
	 * fling from view 0 calls (-1, 0, 90), turning the container to edge-on over 500 ms while it
	 * speeds up.
	 */
	private void applyRotation(int position, float start, float end) 
	{
		try
		{
			// Find the center of the container
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;

			// Create a new 3D rotation with the supplied parameter
			// The animation listener is used to trigger the next animation
			final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 610.0f, true);
	
			rotation.setDuration(500);
			// Fill-after holds the container at the edge-on angle until SwapViews starts the
			// second half, so the old image does not snap back into view.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new DisplayNextView(position));
			mContainer.startAnimation(rotation);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to the next pass of the view's message queue instead of
			// running it inside the animation callback.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;
	
		public SwapViews(int position) {
			mPosition = position;
		}
	
		public void run()
		{
			try
			{
				final float centerX = mContainer.getWidth() / 2.0f;
				final float centerY = mContainer.getHeight() / 2.0f;
				Rotate3dAnimation rotation;
	
				// Each second half starts from the edge-on angle its first half ended at: after
				// (-1, 0, 90) it turns 270 to 360 showing image 1, and after (1, 360, 270) it
				// turns 90 to 0 showing image 0.
				if (mPosition < 0) {
					mImageView[0].setVisibility(View.GONE);
					mImageView[1].setVisibility(View.VISIBLE);
					mImageView[1].requestFocus();
	
					rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 610.0f, false);
	
				} else {
					mImageView[1].setVisibility(View.GONE);
					mImageView[0].setVisibility(View.VISIBLE);
					mImageView[0].requestFocus();
	
					rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 610.0f, false);
				}
	
				rotation.setDuration(500);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
	
				mContainer.startAnimation(rotation);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{
			// Touches that reach the activity itself feed the same detector that the image
			// listeners use.
			gestureDetector.onTouchEvent(event); 
			return super.onTouchEvent(event); 
	}

	@Override 
	public boolean onDown(MotionEvent e) {
		return false; 
	} 

	@Override 
   	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		try{
			// currentView is toggled as soon as the first half starts, so a fling during the
			// one-second turn starts the opposite rotation at once.
			if (currentView == 0) {
				applyRotation(-1, 0, 90);
		    } else {
		       	applyRotation(1, 360, 270);
		    }
			currentView = 1 - currentView;  
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	} 

	@Override 
	public void onLongPress(MotionEvent e) {
	} 

	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
		return false; 
	} 

	@Override 
	public void onShowPress(MotionEvent e) { 
	} 

	@Override 
	protected void onPause() 
	{
		super.onPause();
		try
		{
			// Without the screen-off flag, the activity finishes whenever it leaves the
			// foreground, while the flag spares exactly one pause.
			if(!mScreenOFF)
			{
				if (picActity_status != PIC_GIR_ALARM_ACTIVITY) {
					GirlsAlarmWakeLock.releaseCpuLock();
				}
				finish();
			}
			else
			{
				mScreenOFF = false;
			}
			aaManager.alertStop();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	} 

	@Override 
	public boolean onSingleTapUp(MotionEvent e) { 
		return false; 
	} 
}
