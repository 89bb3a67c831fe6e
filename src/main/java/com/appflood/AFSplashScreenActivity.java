/*
 * Shows a branded splash screen whose views are all built in code: a colored top panel with the
 * app icon, name and a greeting, a second colored area below it, a centered icon that fades out,
 * and a bottom loading strip. onCreate reads colors and orientation from intent extras and scales
 * the base sizes to the screen. After TWAIT ms it slides the top panel down and fades the icon,
 * and the fade's end reveals the loading strip and animates the ads in. When AdConfig reports ads,
 * initAdViews picks one of four banner arrangements, resizes the panels around it and adds it
 * hidden. finishSplash closes the screen; it is reached by swiping the loading strip far enough,
 * or by the back key or a banner click in the full-screen arrangement.
 */
package com.appflood;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.appflood.c.AdConfig;
import com.appflood.c.BannerEventListener;
import com.appflood.c.StatsReporter;
import com.appflood.c.TaskRunner;
import com.appflood.e.ResourceIds;
import com.appflood.f.AppUtil;
import com.appflood.f.BitmapLoader;
import com.appflood.f.DeviceInfo;
import com.appflood.g.LoadingView;
import com.appflood.g.ProgressView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity acting as its own touch, animation and banner-event listener, so the views it builds
 * report back to the methods below.
 */
public class AFSplashScreenActivity extends Activity implements OnTouchListener,AnimationListener,BannerEventListener {
	RelativeLayout rl;	
	RelativeLayout adContainer;
	RelativeLayout topBackground;	
	RelativeLayout bottomBar;
	LinearLayout logoLayout;
	ImageView logoImage;
	ImageView splashImage;
	private View divider;
	TextView titleText;	
	TextView welcomeText;	
	ProgressView progressBar;
	private LoadingView loadingView;
	/**
	 * Default colors; onCreate replaces topColor, bottomColor and mTextColor only with non-zero
	 * intent extras, so a zero extra keeps the default.
	 */
	private int topColor=0xFF61C4E8,bottomColor=0xFF343434,mBannerColor=0xFF7B7B7B,mTextColor=0xFFFFFFFF;
	
	/**
	 * Delay in milliseconds between setContentView and the start of the slide-in and the splash
	 * fade.
	 */
	static int TWAIT=200;
	int startCount=0;
	int delayMillis=0; 
	
	
	/**
	 * Read from the intent extra; decides the requested orientation and nearly every layout
	 * branch.
	 */
	boolean isPortrait = false;
	private Bitmap [] mBitmaps;

	enum AdLayoutType {
		SMALL_TWO_AD ,LARGE_THREE_AD ,LARGE_SIX_AD, LARGE_FULLSCREEN_AD
	}

	/**
	 * Stays SMALL_TWO_AD until initAdViews chooses from AdConfig.showType, so the layout built in
	 * onCreate assumes two small ads.
	 */
	AdLayoutType adType = AdLayoutType.SMALL_TWO_AD;

	int titleBarHeight = 0;
	/**
	 * Usable layout width and height in pixels after onCreate; in landscape ww holds the long side
	 * and hh the short side, and the title bar height is taken out of hh in both orientations.
	 */
	float ww=480;
	float hh=800;
	
	/**
	 * These sizes are in units of a 480-pixel reference screen; onCreate rescales them in place
	 * with dp, so they hold pixels only afterwards.
	 */
	int logoBottomMargin = 15;
	int logoLeftMargin = 34;

	private int splashWidth = 90;
	private int splashHeight = 90;
	int logoWidth=68;
	int logoHeight=68;
	int topBar1Height=222;
	int bottomHight=250;
	
	private int progressWidth = 348;
	private int progressHeight = 5;
	private int loadingWidth = 250;
	int loadingHeight = 32;
	private int welcomeRightMargin = 20;
	int welcomeTopMargin = 20;
	int loadingBottomMargin=30;
	
	/**
	 * Ad cell sizes and gaps are used as raw pixels without passing through dp; onCreate replaces
	 * adMargin only for certain screen widths.
	 */
	int largeAdWidth=600;

	int largeAdHeight=500;

	int smallAdWidth=300;

	int smallAdHeight=250;

	int adMargin=16;
	
	/**
	 * Ratio of the short layout side to 480, set in onCreate and applied by dp.
	 */
	private float mScale=1.0f;
	
	/**
	 * True when the short side is at most 640 pixels; initAdViews then allows only the
	 * two-small-ad layout.
	 */
	boolean isSmallScreen = true;
	
	
	/**
	 * Outer size of the ad block built by initAdViews; -1 in the full-screen layout, which layout
	 * params treat as match-parent.
	 */
	int adLayoutWidth = 0 ,adLayoutHeight = 0;
	
	/**
	 * Builds one banner cell in the shared banner color with this activity as its event listener;
	 * a tap first reports the banner's cid to AdReporter and then calls the banner's own
	 * onBannerClick.
	 */
	final AFBannerView createBannerView(Context context,int viewType){
		AFBannerView v = new AFBannerView(context, viewType);
		v.setBackgroundColor(mBannerColor);
		v.setBannerEventListener(this);
		v.showDefaultText();
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                AFBannerView v1=(AFBannerView)v;
				AdReporter.getInstants().reportBannerClick(v1.cid);
				v1.onBannerClick();
			}
		});
		return v;
	}
	
	
   /**
    * Scales a reference-screen size by mScale through AppUtil.scale; meaningful only after
    * onCreate has set mScale.
    */
   private int dp(int value){
    	return AppUtil.scale(value, mScale);
    }
	
	
	/**
	 * Set by the first splash-fade end so the ad drop-in runs at most once.
	 */
	private boolean animDone = false;
	/**
	 * Acts only on the AlphaAnimation from fadeOutSplash; the TranslateAnimations started below
	 * also report here but fail the type test. It hides the splash icon, shows the loading strip
	 * and, if adContainer exists by then, animates the ads in once. Grid cells drop from above;
	 * the full-screen ad instead grows from 10% to full size while fading in over 500 ms.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(!(animation instanceof TranslateAnimation) && animation instanceof AlphaAnimation){
			splashImage.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			AppUtil.log();
			
			if(adContainer != null){
				// The guard sits inside, so the icon and loading strip update on each matching
				// end; only the ad animation is one-shot.
				if(!animDone){
					animDone = true;
				}else{
					return;
				}
				int offset = 0;
				int N = 0; 
				if(adType != AdLayoutType.LARGE_FULLSCREEN_AD){
					N = adContainer.getChildCount();
					AppUtil.log();
					for(int i = N - 1 ; i>=0 ; i--){
						offset = 0;
						// The start offset puts each cell just above its final place: in portrait
						// the container sits below the top panel, in landscape inside it at its
						// own top margin.
						if(isPortrait){
							offset = adLayoutHeight + topBar1Height;
						}else{
							offset = adLayoutHeight +((RelativeLayout.LayoutParams)adContainer.getLayoutParams()).topMargin;
						}
												
						TranslateAnimation ta = new TranslateAnimation(0, 0, -offset,0);
						ta.setAnimationListener(this);
						// stagger the drop-in so that neighbouring ads arrive one after another
						int round = N - i ;
						
						// Each cell lasts (round + 3) * 500 ms, so a smaller round lands sooner.
						// Portrait two small ads: i=1 gets round 1 (2000 ms) and i=0 round 2 (2500
						// ms), so the lower cell arrives first.
						if(isPortrait){
							switch(adType){
							case SMALL_TWO_AD:
								break;
							// Portrait six-grid: swapping each pair gives rounds 5,6,3,4,1,2 for
							// i=0..5, so rows arrive bottom first, left cell before right.
							case LARGE_SIX_AD:
								if(i % 2 == 0){
									round = N - i - 1;
								}else{
									round = N - i + 1;
								}
								break;
							// Portrait three: i=0 gets 2, i=1 gets 3 and i=2 keeps 1, so the large
							// lower ad lands first, then the left and right small ones.
							case LARGE_THREE_AD:
								if(i == 0){
									round = N - i - 1;
								}else if(i == 1){
									round = N - i + 1;
								}
								break;
							}
						}else{
							switch(adType){
							// Landscape two: i=0 gets 1 and i=1 gets 2, so the left cell arrives
							// first.
							case SMALL_TWO_AD:
								if(i == 0){
									round = N - i - 1;
								}else if(i == 1){
									round = N - i + 1;
								}
								break;
							// Landscape six: i=3,4,5 get rounds 0,2,3 and i=0,1,2 get 3,5,6, so
							// the lower row arrives left to right before the upper row.
							case LARGE_SIX_AD:
								if(i % 3 == 0){
									round = N - i - 3;
								}else if(i % 3 == 2){
									round = N - i + 2;
								}
								break;
							// Landscape three keeps N - i: the large right ad (round 1) first,
							// then the lower small one, then the upper one.
							case LARGE_THREE_AD:
								break;
							}
						}
						ta.setDuration((round + 3) * 500);
						ta.setInterpolator(new DecelerateInterpolator(3f));
						// Each cell becomes visible as its animation starts; the container, added
						// INVISIBLE by initAdViews, is revealed with them.
						View v = adContainer.getChildAt(i);
						if(v != null){
							v.startAnimation(ta);
							v.setVisibility(View.VISIBLE);
						}
						if(adContainer != null){
							adContainer.setVisibility(View.VISIBLE);
						}
					}
				}else{
					AnimationSet at = new AnimationSet(true);
					ScaleAnimation sa= new ScaleAnimation(.10f, 1.0f, .10f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				    AlphaAnimation aa1 = new AlphaAnimation(0.f, 1.0f);
				    at.addAnimation(aa1);
				    at.addAnimation(sa);
				    at.setStartOffset(0);  
					at.setDuration(500);
					at.setInterpolator(new AccelerateInterpolator());
					if(adContainer != null){
						adContainer.startAnimation(at);
						adContainer.setVisibility(View.VISIBLE);
					}
				}
				
				
			}
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	/**
	 * Builds the whole view tree inside one try block; any Throwable is logged and leaves whatever
	 * was built so far. Orientation and window flags are requested before setContentView, the size
	 * fields are scaled before any layout params read them, and the delayed slide-and-fade and the
	 * ad listener are registered last, after the views they touch exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		try{
			boolean isFullScreen = true;
			// Missing extras keep the defaults: full screen, landscape and the built-in colors.
			Bundle extras = getIntent().getExtras();  
			if(extras != null)  
			{  
				isFullScreen = extras.getBoolean("isFull");
				isPortrait = extras.getBoolean("isPortrait");
				
				int ts=extras.getInt("top_color");
				int bs=extras.getInt("bottom_color");
				int bg=extras.getInt("text_color");
				if(ts!=0) topColor=ts;
				if(bs!=0) bottomColor=bs;
				if(bg!=0) mTextColor=bg;
			} 
			
			
			// From Gingerbread on, the sensor variants let the device turn within the chosen
			// portrait or landscape orientation.
			if(isPortrait){
				if(DeviceInfo.sdkVersion>=Build.VERSION_CODES.GINGERBREAD){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}else{
				if(DeviceInfo.sdkVersion>=Build.VERSION_CODES.GINGERBREAD){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (isFullScreen)
				getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			int h,w;
			{
				// These locals shadow the ww/hh fields and hold raw display pixels; the fields
				// receive the adjusted values below.
				int ww= dm.widthPixels,hh=dm.heightPixels;
				titleBarHeight = AFListActivity.Metrics.getTitleBarHeight(this);
				AppUtil.log();
				
				// Portrait: the display width sets the scale, e.g. 720 px gives mScale 1.5. Small
				// screens get a 10 px ad gap and a top panel of dp(150), replacing the scaled 222;
				// wider ones get a 42 px gap.
				if (isPortrait) {
					w=ww;
					h=hh-titleBarHeight;
					this.ww=w;
					this.hh=h;
					isSmallScreen = w <=640;
					mScale=this.ww/480;
					topBar1Height=dp(topBar1Height);
					if(!isSmallScreen){
						adMargin=3*14;
					}else{
						adMargin=10;
						topBar1Height=dp(150);
					}
					AppUtil.log();
					logoBottomMargin = dp(logoBottomMargin);
					logoWidth = dp(logoWidth);
					logoHeight = dp(logoHeight);
					bottomHight = dp(bottomHight);
					progressWidth = dp(progressWidth);
					progressHeight = dp(progressHeight);
					loadingWidth = dp(loadingWidth);
					loadingHeight = dp(loadingHeight);
					splashWidth = dp(splashWidth);
					splashHeight = dp(splashHeight);
					welcomeRightMargin = dp(welcomeRightMargin);
					welcomeTopMargin = dp(welcomeTopMargin);
					loadingBottomMargin = dp(loadingBottomMargin);
					logoLeftMargin = dp(logoLeftMargin);
					
				}else {
					// Landscape: the long side becomes ww and the short side less the title bar
					// becomes hh, however the display reports them, and mScale follows hh; the top
					// panel and bottom area take the landscape sizes dp(380) and dp(55).
					h= ww >hh?ww:hh;
					w= ww <=hh?ww:hh;
					w = w - titleBarHeight;
					this.ww=h;
					this.hh=w;

					isSmallScreen = w<=640;
					
					// Between 641 and 720 pixels the gap stays at its default 16.
					if(!isSmallScreen && w>720){
						adMargin=3*14;
					}
					mScale=this.hh/480;
					
					
					AppUtil.log();

					logoBottomMargin = dp(logoBottomMargin);
					logoWidth = dp(logoWidth);
					logoHeight = dp(logoHeight);
					topBar1Height = dp(380);
					bottomHight = dp(55);
					progressWidth = dp(progressWidth);
					progressHeight = dp(progressHeight);
					loadingWidth = dp(loadingWidth);
					loadingHeight = dp(loadingHeight);
					splashWidth= dp(splashWidth);
					splashHeight = dp(splashHeight);
					welcomeRightMargin = dp(welcomeRightMargin);
					welcomeTopMargin = dp(welcomeTopMargin);
					
					logoLeftMargin = dp(40);
					bottomHight = dp(55);
					// Centers the loading strip vertically in the bottom area; e.g. area 82 and
					// strip 48 give 17.
					loadingBottomMargin = (bottomHight - loadingHeight) / 2;
				}								
			}

			rl=new RelativeLayout(this);

			//top background
			topBackground =new RelativeLayout(this);
			// Fixed ids let the RelativeLayout rules refer to these views; the ad cells use 8765
			// to 8770.
			topBackground.setId(8755);
			topBackground.setBackgroundColor(topColor);
			LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, topBar1Height);
			topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Starts shifted fully above the screen; showTopBackground walks topMargin back to
			// zero.
			topParams.topMargin = -topBar1Height;
			rl.addView(topBackground, topParams);
			
			//welcome text
			welcomeText = new TextView(this);
			welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(20));
			
			welcomeText.setGravity(Gravity.CENTER);
			welcomeText.setTextColor(mTextColor);
			welcomeText.setText("Welcome!");
			
			LayoutParams welcomeLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			welcomeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			welcomeLayout.rightMargin = welcomeRightMargin;
			welcomeLayout.topMargin = welcomeTopMargin;

			topBackground.addView(welcomeText, welcomeLayout);
			
			//bottom background
			divider = new View(this);
			divider.setId(8756);
			divider.setBackgroundColor(bottomColor);
			// Fills everything below the top panel with bottomColor.
			LayoutParams dl =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dl.addRule(RelativeLayout.BELOW, topBackground.getId());
			rl.addView(divider, dl);



			//logo 
			boolean isVertical = false;
			
			// Vertical logo stacking is meant for landscape ad layouts other than two small ads;
			// adType still holds its default here, so initAdViews rebuilds logoLayout the same way
			// once the real type is known.
			if(!isPortrait && adType != AdLayoutType.SMALL_TWO_AD)
				isVertical = true;
			else
				isVertical = false;
			
			logoLayout = new LinearLayout(this);
			
			logoLayout.setId(8806);
			logoLayout.setBackgroundColor(Color.TRANSPARENT);
			logoLayout.setOrientation(isVertical? LinearLayout.VERTICAL: LinearLayout.HORIZONTAL);
			logoImage = new ImageView(this);
			logoImage.setImageResource(AppUtil.getIconResId(this));
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(logoWidth, logoHeight);
			ll.gravity = Gravity.CENTER_HORIZONTAL;
			logoLayout.addView(logoImage, ll);

			//app name
			titleText = new TextView(this);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(30));
			titleText.setEllipsize(TruncateAt.END); 
			titleText.setGravity(Gravity.CENTER);
			titleText.setSingleLine();
			titleText.setTextColor(mTextColor);
			titleText.setMaxWidth(dp(300));
			titleText.setText(AppUtil.getAppName(this));
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if(!isVertical){
				ll1.leftMargin = dp(20);
				ll1.gravity = Gravity.CENTER_VERTICAL;
			}
			logoLayout.addView(titleText, ll1);

			LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp3.leftMargin = logoLeftMargin;
			// Portrait pins the logo row to the bottom of the top panel; landscape pins it to the
			// top, dropped by dp(111) when stacked vertically.
			if(isPortrait){
				lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp3.bottomMargin = logoBottomMargin;
			}else{
				lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp3.topMargin = isVertical ? dp(111) : logoBottomMargin;
			}
			topBackground.addView(logoLayout, lp3);


			//splash image
			splashImage = new ImageView(this);
			// Centered icon that fadeOutSplash fades; onAnimationEnd then removes it from layout.
			splashImage.setScaleType(ScaleType.FIT_XY);
			splashImage.setImageResource(AppUtil.getIconResId(this));
			LayoutParams sp=new RelativeLayout.LayoutParams(splashWidth,splashHeight);
			sp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.addView(splashImage, sp);

			//progress
			progressBar=new ProgressView(this);
			LayoutParams lp4 = new RelativeLayout.LayoutParams(progressWidth,progressHeight );
			lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The progress bar and the loading strip share loadingBottomMargin, but initAdViews
			// refreshes only the strip's margin.
			lp4.bottomMargin = loadingBottomMargin;
			rl.addView(progressBar, lp4);
			
			//loading animation
			loadingView=new LoadingView(this);
			loadingView.init();
			// loadingView must be initialized first, since loadBitmaps hands the frames to it.
			loadBitmaps();
			LayoutParams lp5 = new RelativeLayout.LayoutParams(loadingWidth,loadingHeight);
			lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);

			//bottom bar, swiping it closes the splash
			bottomBar = new RelativeLayout(this);
			// Hidden until the splash fade ends; its height equals loadingHeight, so the swipe
			// area is just the loading strip.
			bottomBar.setVisibility(View.GONE);
			bottomBar.setOnTouchListener(this);
			bottomBar.addView(loadingView,lp5);

			
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, loadingHeight);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomParams.bottomMargin = loadingBottomMargin;
			rl.addView(bottomBar, bottomParams);
			setContentView(rl);


			startCount = TWAIT;
			
			// After TWAIT ms the top panel slides in and the icon starts its 500 ms fade, whose
			// end drives onAnimationEnd.
			TaskRunner.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTopBackground();
					fadeOutSplash();
				}
			} , TWAIT);
			
			// onAnimationEnd animates the ads only if this callback has created adContainer by the
			// time the fade ends.
			AdConfig.setAdListener(new AdReceiveListener(){
				@Override
				public void onAdReceive() {
					initAdViews(AFSplashScreenActivity.this);
				}
				
			});

			
		}catch(Throwable e){
			AppUtil.logError(e,"onCreate");
		}
	}
	
	/**
	 * Does nothing without a connection. Otherwise picks the arrangement, builds the banner cells
	 * in a fresh container, resizes the top panel and loading-strip margin to fit, and adds the
	 * container hidden: in portrait under the top panel in the root, in landscape inside the top
	 * panel beside or below the logo. It ends with a stats report that finishSplash pairs with one
	 * for the same code.
	 */
	private void initAdViews(Context context){
		int verticalOffset = 0;
		if(AppFlood.isConnected()){
			// Values other than 0 to 3 keep the current type.
			switch(AdConfig.showType){
			case 0:
				adType = AdLayoutType.SMALL_TWO_AD;
				break;
			case 1:
				adType = AdLayoutType.LARGE_THREE_AD;
				break;
			case 2:
				adType = AdLayoutType.LARGE_SIX_AD;
				break;
			case 3:
				adType = AdLayoutType.LARGE_FULLSCREEN_AD;
				break;
			default:
				break;
			}
			// small screens only fit two small ads, large screens get at least three
			if(isSmallScreen && adType != AdLayoutType.SMALL_TWO_AD){
				adType = AdLayoutType.SMALL_TWO_AD;
			}else if(!isSmallScreen){
				AppUtil.log();
				if(adType == AdLayoutType.SMALL_TWO_AD){
					adType = AdLayoutType.LARGE_THREE_AD;
				}else if(!isPortrait && adType == AdLayoutType.LARGE_FULLSCREEN_AD){
					adType = AdLayoutType.LARGE_THREE_AD;
				}
			}
			// Rebuilds the vertical logo stack that onCreate skipped because adType was still the
			// default.
			if(!isPortrait && adType != AdLayoutType.SMALL_TWO_AD){
				logoLayout.removeAllViews();
				logoLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(logoWidth, logoHeight);
				ll.gravity = Gravity.CENTER_HORIZONTAL;
				logoLayout.addView(logoImage, ll);
				LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				logoLayout.addView(titleText, ll1);
				LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp3.leftMargin = logoLeftMargin;
				if(isPortrait){
					lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp3.bottomMargin = logoBottomMargin;
				}else{
					lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp3.topMargin = dp(111);
				}
				topBackground.updateViewLayout(logoLayout, lp3);
			}
			adContainer = new RelativeLayout(context);
			// If onCreate saw no title bar, ask again and take it out of hh now.
			if(titleBarHeight <= 0){
				titleBarHeight = AFListActivity.Metrics.getTitleBarHeight(this);
				hh -= titleBarHeight;
			}
			AppUtil.log();
			switch(adType){
			// Two small cells stacked in portrait or side by side in landscape; v2's rule names id
			// 8766 - 1, which is v1. With 300x250 cells and a 16 px gap, landscape gives a 616x250
			// block and portrait 300x516.
			case SMALL_TWO_AD:{
				AFBannerView v1 = createBannerView(context, 23);
				v1.setId(8765);
				LayoutParams p1 = new RelativeLayout.LayoutParams(smallAdWidth, smallAdHeight);
				p1.addRule(isPortrait ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_LEFT);
				adContainer.addView(v1, p1);
				AFBannerView v2 = createBannerView(context, 23);
				v2.setId(8766);
				LayoutParams p2 = new RelativeLayout.LayoutParams(smallAdWidth, smallAdHeight);
				p2.addRule(isPortrait ? RelativeLayout.BELOW : RelativeLayout.RIGHT_OF, v2.getId() - 1);
				if(isPortrait){
					p2.topMargin = adMargin;
				}else{
					p2.leftMargin = adMargin;
				}
				adContainer.addView(v2, p2);
				adLayoutWidth = isPortrait ? smallAdWidth : (smallAdWidth << 1) + adMargin;
				adLayoutHeight = isPortrait ? (smallAdHeight << 1) + adMargin : smallAdHeight;
				break;
			}
			// Portrait: two small cells side by side above the large one; landscape: two small
			// cells stacked left of it. Each rule reaches the previous cell through id - 1.
			case LARGE_THREE_AD:{
				AFBannerView v1 = createBannerView(context, 23);
				v1.setId(8765);
				LayoutParams p1 = new RelativeLayout.LayoutParams(smallAdWidth, smallAdHeight);
				p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				adContainer.addView(v1, p1);
				AFBannerView v2 = createBannerView(context, 23);
				v2.setId(8766);
				LayoutParams p2 = new RelativeLayout.LayoutParams(smallAdWidth, smallAdHeight);
				if(isPortrait){
					p2.addRule(RelativeLayout.RIGHT_OF, v2.getId() - 1);
					p2.addRule(RelativeLayout.ALIGN_TOP, v2.getId() - 1);
					p2.leftMargin = adMargin;
				}else{
					p2.addRule(RelativeLayout.ALIGN_LEFT, v2.getId() - 1);
					p2.addRule(RelativeLayout.BELOW, v2.getId() - 1);
					p2.topMargin = adMargin;
				}
				adContainer.addView(v2, p2);
				AFBannerView v3 = createBannerView(context, 24);
				v3.setId(8767);
				LayoutParams p3 = new RelativeLayout.LayoutParams(largeAdWidth, largeAdHeight);
				if(isPortrait){
					p3.addRule(RelativeLayout.BELOW, v3.getId() - 1);
					p3.topMargin = adMargin;
				}else{
					p3.addRule(RelativeLayout.RIGHT_OF, v3.getId() - 1);
					p3.leftMargin = adMargin;
				}
				adContainer.addView(v3, p3);
				adLayoutWidth = isPortrait ? (smallAdWidth << 1) + adMargin : smallAdWidth + largeAdWidth + adMargin;
				adLayoutHeight = isPortrait ? smallAdHeight + largeAdHeight + adMargin : (smallAdHeight << 1) + adMargin;
				break;
			}
			case LARGE_SIX_AD:
				// grid of 2 columns in portrait, 3 columns in landscape
				for(int i = 0; i < 6; i++){
					AFBannerView v = createBannerView(context, 23);
					v.setId(i + 8765);
					LayoutParams p = new RelativeLayout.LayoutParams(smallAdWidth, smallAdHeight);
					// Cell i starts a row when i is a multiple of the column count and otherwise
					// sits right of cell i-1; cells after the first row sit below cell i minus the
					// column count, e.g. landscape i=4 (id 8769) is right of 8768 and below 8766.
					if(i % (isPortrait ? 2 : 3) == 0){
						p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}else{
						p.addRule(RelativeLayout.RIGHT_OF, v.getId() - 1);
						p.leftMargin = adMargin;
					}
					if(i > (isPortrait ? 1 : 2)){
						p.addRule(RelativeLayout.BELOW, v.getId() - (isPortrait ? 2 : 3));
						p.topMargin = adMargin;
					}else{
						p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}
					adContainer.addView(v, p);
				}
				// Portrait with 300x250 cells and a 42 px gap gives 642 wide by 834 tall.
				adLayoutWidth = isPortrait ? smallAdWidth * 2 + adMargin * 1 : smallAdWidth * 3 + adMargin * 2;
				adLayoutHeight = isPortrait ? smallAdHeight * 3 + adMargin * 2 : smallAdHeight * 2 + adMargin * 1;
				break;
			case LARGE_FULLSCREEN_AD:{
				AFBannerView b = createBannerView(context, 22);
				LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				adContainer.addView(b, p);
				adLayoutWidth = -1;
				adLayoutHeight = -1;
				break;
			}
			default:
				break;
			}
			int adTop;
			// Landscape: extraHeight is what the top panel has left after the welcome text or
			// logo, the ad block and two gaps. Spare room shrinks the panel and goes to the bottom
			// area, re-centering the loading strip; otherwise the panel takes all height but the
			// bottom area. E.g. panel 570, margin 30, text 40, block 516, gap 16: extra = -48.
			if(!isPortrait){
				int extraHeight;
				if(adType != AdLayoutType.SMALL_TWO_AD){
					extraHeight = topBar1Height - welcomeTopMargin - welcomeText.getHeight() - adLayoutHeight - adMargin * 2;
				}else{
					extraHeight = topBar1Height - logoHeight - logoBottomMargin - adLayoutHeight - adMargin * 2;
				}
				// shrink the top background when the ads leave spare room
				if(extraHeight > 0){
					topBar1Height -= extraHeight;
					bottomHight = (int)(hh - topBar1Height);
					loadingBottomMargin = (bottomHight - loadingHeight) / 2;
				}else{
					topBar1Height = (int)(hh - bottomHight);
				}
				LayoutParams topParams = (LayoutParams) topBackground.getLayoutParams();
				topParams.height = topBar1Height;
				rl.updateViewLayout(topBackground, topParams);
				adTop = 0;
			}else{
				// Portrait: height left after the block and two gaps is split, two thirds less a
				// gap to the top panel and one third below the ads for the loading strip. E.g. hh
				// 1230, gap 42, block 792: free 354, panel 194, bottom 118, and a 48 px strip gets
				// margin 35.
				int freeHeight = (int)(hh - adMargin * 2 - adLayoutHeight);
				topBar1Height = (freeHeight << 1) / 3 - adMargin;
				LayoutParams topParams = (LayoutParams) topBackground.getLayoutParams();
				topParams.height = topBar1Height;
				rl.updateViewLayout(topBackground, topParams);
				adTop = adMargin;
				int bottomHeight = freeHeight / 3;
				loadingBottomMargin = (bottomHeight - loadingHeight) / 2;
				AppUtil.log();
			}
			LayoutParams bottomParams = (LayoutParams) bottomBar.getLayoutParams();
			bottomParams.bottomMargin = loadingBottomMargin;
			rl.updateViewLayout(bottomBar, bottomParams);
			// Only landscape arrives here with adTop 0; it becomes half the height left after the
			// panel, the loading strip with both margins, the block and one gap.
			if(adTop <= 0){
				adTop = (int)((hh - topBar1Height - (loadingBottomMargin << 1) - loadingHeight - adLayoutHeight - adMargin * 1) / 2.0F);
			}
			AppUtil.log();
			int topMargin;
			// A negative gap leaves no room to center, so the block keeps only the plain gap.
			if(adTop < 0){
				topMargin = adMargin;
				if(isPortrait){
					LayoutParams topParams = (LayoutParams) topBackground.getLayoutParams();
					topBar1Height = (int)(hh - loadingBottomMargin - loadingHeight - adLayoutHeight - (adMargin << 1));
					topParams.height = topBar1Height;
					rl.updateViewLayout(topBackground, topParams);
				}
			}else{
				topMargin = adMargin + adTop;
			}
			// In portrait the full-screen case adds no rules, so its match-parent size covers the
			// whole root.
			LayoutParams adParams = new RelativeLayout.LayoutParams(adLayoutWidth, adLayoutHeight);
			if(isPortrait){
				if(adType != AdLayoutType.LARGE_FULLSCREEN_AD){
					adParams.addRule(RelativeLayout.BELOW, topBackground.getId());
					adParams.topMargin = topMargin;
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					AppUtil.log();
				}
				adContainer.setVisibility(View.INVISIBLE);
				rl.addView(adContainer, adParams);
			}else{
				if(adType == AdLayoutType.SMALL_TWO_AD){
					adParams.addRule(RelativeLayout.BELOW, logoLayout.getId());
					adParams.topMargin = topMargin;
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}else{
					// Centers the block in the width right of the logo, e.g. ww 1280, logo 200,
					// margin 60, block 916 give 52. If negative, the logo moves to dp(5) and is
					// squeezed to the width beside the block, which then sits one gap away.
					int leftMargin = (int)(ww - logoLayout.getWidth() - logoLeftMargin - adLayoutWidth) / 2;
					if(leftMargin < 0){
						logoLeftMargin = dp(5);
						int logoAreaWidth = (int)(ww - logoLeftMargin - adLayoutWidth - (adMargin << 1));
						LayoutParams logoParams = (LayoutParams) logoLayout.getLayoutParams();
						logoParams.width = logoAreaWidth;
						logoParams.leftMargin = logoLeftMargin;
						topBackground.updateViewLayout(logoLayout, logoParams);
						leftMargin = adMargin;
					}
					adParams.addRule(RelativeLayout.RIGHT_OF, logoLayout.getId());
					adParams.leftMargin = leftMargin;
					adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					// spare is half the panel height left after the welcome text, its margin, the
					// block and two gaps. With room, ads sit spare plus a gap below the text;
					// without, the welcome margin drops to zero and the block is centered in what
					// remains, or placed straight under the text if even that is negative.
					int spare = (topBar1Height - welcomeTopMargin - adLayoutHeight - welcomeText.getHeight() - adMargin * 2) / 2;
					if(spare < 0){
						LayoutParams welcomeParams = (LayoutParams) welcomeText.getLayoutParams();
						welcomeTopMargin = 0;
						welcomeParams.topMargin = welcomeTopMargin;
						topBackground.updateViewLayout(welcomeText, welcomeParams);
						int centered = (topBar1Height - welcomeTopMargin - adLayoutHeight - welcomeText.getHeight()) / 2;
						if(centered > 0){
							verticalOffset = centered;
						}
					}else{
						verticalOffset = spare + adMargin;
					}
					adParams.topMargin = welcomeText.getHeight() + verticalOffset + welcomeTopMargin;
				}
				adContainer.setVisibility(View.INVISIBLE);
				topBackground.addView(adContainer, adParams);
			}
			// Matched by the reportWithParams call in finishSplash for the same code.
			StatsReporter.getInstance().report(true, 257);
		}
	}
	
	private static boolean isTestMode(){
		return false;
	}
	
	/**
	 * 500 ms fade of the splash icon; this activity listens so its end can start the ad drop-in.
	 */
	private void fadeOutSplash(){
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(500);
		aa.setAnimationListener(this);
		splashImage.startAnimation(aa);
	}
	
	// slides the top background down from above the screen in about 500 ms
	private void showTopBackground(){
		// The full-screen ad replaces the top panel.
		if(adType == AdLayoutType.LARGE_FULLSCREEN_AD){
			topBackground.setVisibility(View.GONE);
		}else{
			// Moves the panel down step pixels every 10 ms so it arrives in about 500 ms; e.g. 333
			// px gives step 6 and 56 ticks. Math.max keeps panels under 50 px moving, Math.min
			// stops at zero where the timer cancels itself, and runOnUiThread is needed because
			// Timer runs off the UI thread.
			final int step = topBar1Height * 10 / 500;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LayoutParams topParams = (LayoutParams) topBackground.getLayoutParams();
							topParams.topMargin = Math.min(0, topParams.topMargin + Math.max(step, 1));
							rl.updateViewLayout(topBackground, topParams);
							if(topParams.topMargin >= 0){
								timer.cancel();
							}
						}
					});
				}
			}, 0L, 10L);
		}
	}

	
	/**
	 * Drops the ad views, clears AdConfig.splashStatus and reports the close before finishing;
	 * closeAd routes calls here onto the main thread.
	 */
	private void finishSplash() {
		
		 AppUtil.log();
		 if (adContainer!=null){
			 adContainer.removeAllViews();
		 }
		 adContainer = null;
		 AdConfig.splashStatus = 0;
		 StatsReporter.getInstance().reportWithParams(false, AppUtil.buildParams("type", 257));
		 finish();
	}
	
	/**
	 * Loads 22 frames by index from ResourceIds.loadingImages, which must have at least that many
	 * entries; a frame that fails to load stays null in the array given to loadingView.
	 */
	private void loadBitmaps(){
		mBitmaps = new Bitmap[22];
		for(int i=0;i<mBitmaps.length;i++){
			Bitmap bp = BitmapLoader.load(ResourceIds.loadingImages[i]);
			if(bp != null){
				mBitmaps[i] = bp;
			}
		}
		loadingView.setFrames(mBitmaps);
	}
	
	
	/**
	 * The back key is always consumed: it closes only the full-screen ad and is otherwise ignored.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(adType == AdLayoutType.LARGE_FULLSCREEN_AD){
				closeAd();
			}
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	

	boolean mCanDismiss = false;

	private float touchOriginalX = 0;
	/**
	 * Last finger X already applied to the scroll, so each move scrolls only by the new delta.
	 */
	private float touchLastRawX = 0;

	/**
	 * Runs finishSplash on the main thread, directly or by posting it, since it is reached from
	 * touch and banner callbacks.
	 */
	private void closeAd(){
		if (TaskRunner.isMainThread()){
			finishSplash();
		}else{
			TaskRunner.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					finishSplash();
				}
			});
		}
	}
	
	/**
	 * Swipe-to-close on the loading strip, done by scrolling rl's parent. Returning true on
	 * ACTION_DOWN makes Android deliver the following moves and the release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v == bottomBar){	
			ViewGroup parent = (ViewGroup) rl.getParent();
			float rawX = event.getRawX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchLastRawX = rawX;
				touchOriginalX = rawX;
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// margin is positive when the finger moves left. Rightward moves always apply;
				// leftward ones only while the content is already shifted right, so it can be
				// dragged back but not past its start. Landscape triples the movement.
				float margin = -rawX + touchLastRawX;
				AppUtil.log();
				if(parent != null){
					if(margin < 0 || ( margin > 0 && parent.getScrollX()<0)){
						AppUtil.log();
						touchLastRawX = rawX;
						parent.scrollBy((isPortrait ? 1 : 3) * (int) margin, 0);
						// Closes once the shift exceeds half the width in portrait or the full
						// width in landscape, e.g. past 360 px for a 720 px portrait width;
						// disabling the strip stops further touch callbacks.
						if (Math.abs(parent.getScrollX()) > (isPortrait ? 1 : 2) * this.ww / 2F) {
							closeAd();
							bottomBar.setEnabled(false);
							return true;
						}
						
					}
				}
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL ||
					event.getAction() == MotionEvent.ACTION_UP){
				// On release the content springs back by a tenth of the current shift every 5 ms,
				// e.g. scrollX -200 gives 20 px steps; a zero or oversized step becomes the exact
				// remainder, and the timer stops once scrollX is zero or the parent is gone.
				final float step = parent.getScrollX()*5F/50F;
				final Timer t = new Timer();
				// scroll the layout back to its original position
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ViewGroup scrollParent = (ViewGroup) rl.getParent();
								if(scrollParent == null || scrollParent.getScrollX() == 0){
									t.cancel();
									return;
								}
								int scrollX = scrollParent.getScrollX();
								int dx = (int) step;
								if(dx == 0 || Math.abs(dx) > Math.abs(scrollX)){
									dx = scrollX;
								}
								scrollParent.scrollBy(-dx, 0);
							}
						});
					}
				}, 0,5);
			}
			
		}
		
		return false;
	}	

	/**
	 * In the full-screen layout a click closes the screen. Otherwise the clicked cell is replaced
	 * by a fresh banner of the same type at the same child index, with the same params and id, so
	 * neighbours whose RIGHT_OF or BELOW rules name that id stay in place; a view not found counts
	 * as index 0.
	 */
	@Override
	public void onBannerClick(View v) {
		if (adType == AdLayoutType.LARGE_FULLSCREEN_AD){
			closeAd();
		}else if (adContainer != null){
			int nIndex = 0;
			for (int i=0; i<adContainer.getChildCount(); i++){
				if (v == adContainer.getChildAt(i)){
					nIndex = i;
					break;
				}
			}
			int vt = ((AFBannerView)v).getType();
			adContainer.removeView(v);
			RelativeLayout.LayoutParams lp = (LayoutParams) v.getLayoutParams();
			AFBannerView bv = new AFBannerView(getBaseContext(), vt);
			bv.setBackgroundColor(mBannerColor);
			bv.setBannerEventListener(this);
			adContainer.addView(bv, nIndex, lp);
			bv.setId(v.getId());
		}
		
	}
}
