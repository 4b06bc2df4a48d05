/*
 * Hosts the Unity game on Android: onCreate starts the AOM, Bugly, Firebase and Facebook SDKs,
 * posts "ActivityInit" through Native and lays a splash view over the Unity player. The public
 * methods are entry points the game calls for analytics events, payments, local notifications,
 * crash-report tags, device data and config lookups; most delegate to AOMSDK, PaySDK, NoticeTimer
 * or CrashReport. Shared state is the static instance, the view currently attached to
 * mUnityPlayer, the splash flag and the lazily loaded GameConfig.properties. Lifecycle callbacks
 * forward to AOMSDK, and the keep-screen-on flag is set on start and cleared on stop.
 */
package com.rentatix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dreamspark.royal.adventure.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.rentatix.common.DeviceUUID;
import com.rentatix.common.DeviceUtil;
import com.rentatix.common.Native;
import com.rentatix.common.NoticeTimer;
import com.rentatix.common.sdk.AOMIabHelper;
import com.rentatix.common.sdk.AOMSDK;
import com.rentatix.common.sdk.HelpshiftSDK;
import com.rentatix.common.sdk.PaySDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate and returned by GetActivity; the advertising-ID thread also reads it, so it
	 * must be assigned before fetchAdvertisingID runs.
	 */
	private static GameActivity instance;

	private static final int RentatixId = 387454118;
	private final String TAG = getClass().getSimpleName();
	/**
	 * True from the moment the splash is attached until FinishShowLogo removes it; it guards both
	 * the 5-second timer and later calls.
	 */
	public boolean bShowingLogo = false;
	private View mLogoView=null;
	/**
	 * The one overlay view showView has added to mUnityPlayer, so the next showView can remove it
	 * first.
	 */
	private View mCurrentView=null;
	/**
	 * Created when the activity is constructed on the main thread, so the delayed splash timeout
	 * runs on the UI thread.
	 */
	private Handler mHandler=new Handler();
	private String _googlePlayId="";
	private AppEventsLogger facebookLogger = null;
	private CallbackManager callbackManager = null;
	public static GameActivity GetActivity(){
	    return instance;
    }
	/**
	 * Loaded once by GetProperties and reused by every config lookup.
	 */
	private Properties props;
	/**
	 * Notification name that CallCSharpPaySuccess posts through Native.
	 */
	private String PAY_SUCCESS_MSG = "SDKPaySuccess";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned before the SDK setup below because fetchAdvertisingID's worker thread passes
        // instance as its context.
        GameActivity.instance=this;
		// AOM init failures are only printed, so Bugly, Firebase, Facebook and the splash still
		// start.
		try {
            AOMSDK.initWhenAppStarts(this);
			AOMSDK.initWhenGameStarts(this);
        }catch (Exception e){
            e.printStackTrace();
        }
		InitBuglySDK();
		fetchAdvertisingID();

		FirebaseAnalytics.getInstance(this);
		InitFaceBook();
		Native.postNotification("ActivityInit");
		showLogoView();
	}

    private void InitBuglySDK() {
        Log.i(TAG, "Init Bugly SDk !");
        CrashReport.UserStrategy strategy =new CrashReport.UserStrategy(getApplicationContext());
        // Reads the group name from GameConfig.properties; with group "x" the app id key becomes
        // "application.x.bugly_android_appid".
        String group=GetConfigValue("application.config-group","");
        Log.e("BulgyTest","group============"+group);
        String id=GetConfigValue("application."+group+".bugly_android_appid","");
        Log.e("BulgyTest","Appid============"+id);
        CrashReport.initCrashReport(getApplicationContext(),id , true, strategy);
        strategy.setDeviceID(GetDeviceUUID());
    }

    /**
     * Node of a singly linked chain of drawable ids; playLogo walks it by following getChild.
     */
    public class LogoHander{
		private LogoHander child;
		private int logoId;
		public LogoHander getChild() {
			return child;
		}
		public int getLogoId() {
			return logoId;
		}
		public void setChild(LogoHander child,int id) {
			this.child = child;
			this.logoId=id;
		}
		
	}
	private LogoHander newLogoHander(LogoHander child,int logoId){
		LogoHander h= new LogoHander();
		h.setChild(child, logoId);
		return h;
	}
	
	//显示logo
	private void showLogoView(){
			// getIdentifier returns 0 when no drawable named "welcome" exists, and then no splash
			// is shown at all.
			int logo1 = getBaseContext().getResources().getIdentifier("welcome", "drawable", getPackageName());
			getBaseContext().getResources().getIdentifier("welcome", "id", getPackageName());
			getBaseContext().getResources().getIdentifier("welcome", "layout", getPackageName());
			if(logo1==0) return;

			mLogoView=this.getLayoutInflater().inflate(R.layout.welcomeview, null);
			final ImageView imgLogo=mLogoView.findViewById(R.id.backbround_img);
			bShowingLogo=true;

			showView(mLogoView);
			Log.i("JWSDK", "加载闪屏！！！！！！！！");
		// hide the splash after 5 seconds if it is still showing
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(bShowingLogo)
					FinishShowLogo();
			}
		},5000);

	}
	/**
	 * Shows the node's image and fades it out, then recurses on the child from onAnimationEnd, so
	 * the images play one after another.
	 */
	private void playLogo(final ImageView imgLogo,final long durationTime,final LogoHander logoHander){
		// The chain ends at the first node with no child or with a non-positive id, and that
		// ending also removes the splash.
		if(logoHander.getChild()==null || logoHander.getLogoId()<=0){
			FinishShowLogo();
		return;
		}
		imgLogo.setImageResource(logoHander.getLogoId());
		Animation fade=new AlphaAnimation(1.f, 0.f);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				playLogo(imgLogo, durationTime, logoHander.getChild());
			}
		});
		// The fade lasts the requested time plus 300 ms; a durationTime of 1000 gives a 1300 ms
		// fade from opaque to transparent.
		fade.setDuration(durationTime+300);
		imgLogo.startAnimation(fade);
	}
	 
	/**
	 * Callable from any thread: the removal is posted to the UI thread, because views must only be
	 * changed there.
	 */
	public void FinishShowLogo(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both the 5-second timer and the game may call this; whichever runs second finds
				// the flag cleared and does nothing.
				if(bShowingLogo==false) return;
				hideView(mLogoView);
				bShowingLogo=false;
			}
		});
	}

	public void hideView(View logoView) {
		if (logoView != null)
        {
        	// Only forgets the tracked view when it is the one being hidden, so a different
        	// overlay stays tracked.
        	if(mCurrentView==logoView)
        		mCurrentView=null;
            logoView.setVisibility(View.INVISIBLE);
            mUnityPlayer.removeView(logoView);
            mUnityPlayer.requestLayout();
        }
    }

	/**
	 * Must run on the UI thread; replaces whatever overlay was shown before with this view.
	 */
	public void showView(View view) {
        if(mCurrentView!=null)
        {
            mUnityPlayer.removeView(mCurrentView);
        }
        view.setVisibility(View.VISIBLE);
        // A view that still has a parent cannot be added again, so it is detached from the player
        // first.
        if (view.getParent() != null)
        {
            mUnityPlayer.removeView(view);
        }
        mUnityPlayer.addView(view);
        mCurrentView = view;
    }
	
	/**
	 * Facebook init errors are swallowed so startup continues.
	 */
	private void InitFaceBook(){
		 try{
			 FacebookSdk.sdkInitialize(getApplicationContext());
		 }catch (Exception e){

		 }

	}

    /**
     * The event is sent through AOMSDK.logKochavaEvent on the UI thread; the log line below runs
     * at once on the caller's thread, so it can appear before the event is sent.
     */
    public  void LogFireBaseSDKEvent(final String key, final String v){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AOMSDK.logKochavaEvent(key,  v);
			}
		});
        Log.i(TAG,"========调用打点===="+"Firebase====="+key+"  v "+v+"=====");
    }
	public  void LogAdjustSDKEvent(final String key){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AOMSDK.logAdjustEvent(key);
			}
		});
        Log.i(TAG,"========调用打点===="+"Adjust===="+key+"======");
    }

	public void LogAdjustRechargeSDKEvent(final String key,final float price,final String currency){
		Log.i(TAG,"========调用充值打点========"+"Adjust=="+key+"  "+price+"  "+currency+"====");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AOMSDK.logAdjustRechargeEvent(key,currency,price);
			}
		});
	}
	public void LogFireBaseRechargeSDKEvent(final String key,final float price,final String currency){
		Log.i(TAG,"========调用充值打点======="+"Firebase====="+key+"  "+price+"  "+currency+"==");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AOMSDK.logKochavaEventPurchase(key,currency,price);
			}
		});
    }

    public void requestTimerNotice(String title,String content,String sTimer,int noticeID){
        NoticeTimer.getInstance().SendNoticeTimer(title,content,sTimer,noticeID);
    }

    /**
     * payParams must be JSON holding string fields exchangeId, productId, uuid, uid, price, type
     * and m.
     */
    public void requestPay(String payParams,String info){
		try {
            JSONObject params = new JSONObject(payParams);
            Log.i("XMatchSDK", "requestPay current info  " + payParams + "  " + info);
            Log.i(TAG,"=======PayParams"+payParams);
			// getString throws if any field is missing, and the catch then only logs, so no
			// payment starts.
			PaySDK.startPayment(params.getString("exchangeId"), params.getString("productId"),
					params.getString("uuid"), params.getString("uid"),  params.getString("price"),
					params.getString("type"),params.getString("m"));
        }catch (Exception e){
			Log.e(TAG,"==Request pay ==请求支付是的参数错误"+payParams+"  "+info+" erro  "+e.getMessage());
        }
	}

  /**
   * Runs AOMSDK.doUpdate before asking PaySDK to redo pending orders.
   */
  public void RequestConsumeOrder(){
	  AOMSDK.doUpdate();
	  Log.i(TAG,"====Lua调用======申請重新补单=======");
	  PaySDK.RequestConsumeOrder();
  }
  /**
   * Cancels every notification id NoticeTimer has recorded.
   */
  public void clearNotification(){
      String []noticeIds = NoticeTimer.getInstance().getAllNoticeId();
      for (String id : noticeIds){
          NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
          // Integer.valueOf throws on a non-numeric id, which ends the loop and leaves the later
          // ids shown.
          notificationManager.cancel(Integer.valueOf(id));
      }
  }


    /**
     * id must be numeric text; it serves both as the PendingIntent request code and as the
     * notification id, so sending the same id again replaces the shown notification.
     */
    public void sendNotification(String title,String content,String id){
        NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent("com.rentatix.notification.action");
        // FLAG_ONE_SHOT lets the tap intent be used only once.
        PendingIntent pi = PendingIntent.getActivity(this, Integer.valueOf(id), intent, PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setWhen(System.currentTimeMillis());

        // From Android 8.0 a notification needs a channel, so channel "001" is created and
        // attached before build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("001", "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);

            manager.createNotificationChannel(mChannel);
            builder.setChannelId("001");
        }
        Notification n= builder.build();
        manager.notify(Integer.valueOf(id),n);
    }
  /**
   * Packs the purchase data plus PaySDK's developer payload into one JSON object and hands it both
   * to Native and to the Unity object LuaSDKListener.
   */
  public boolean CallCSharpPaySuccess(String orderID,String json,String signature,String buyType,String token){
	  try {
		  JSONObject info=new JSONObject();
		  info.put("orderid",orderID);
		  info.put("json",json);
		  info.put("signature",signature);
		  info.put("buyType",buyType);
		  info.put("token",token);
		  String developerPayload=PaySDK.GetDeveloperPayloadStr();
		  Log.i(TAG,"=====developerPayload======"+developerPayload);
		  info.put("developerPayload",developerPayload);
		  Log.i(TAG,"LuaSDKListener========onPaySuccess====="+info.toString());
		  // The same JSON goes to Native and, as text, to onPaySuccess in Unity.
		  Native.postNotification(this.PAY_SUCCESS_MSG,info);
		  UnityPlayer.UnitySendMessage("LuaSDKListener", "onPaySuccess", info.toString());

	  }catch (Exception e){
		  Log.e(TAG,"======CallCSharpPaySuccess  error====="+e.toString());
	  }
	  // Every path, success or error, returns false.
	  return false;
  }
  public void BuglySetUserSceneTag(int number){
      CrashReport.setUserSceneTag(getApplicationContext(), number);
  }
  public void BuglyPutUserData(String key,String value){
        CrashReport.putUserData(getApplicationContext(),key,value);
  }

  /**
   * Called by the game once it has verified an order, so PaySDK can finish it.
   */
  public void finishPayment(String orderId,String itemType){
      Log.i(TAG,"==========Csharp 通知客戶验证成功可以消除订单了========"+orderId);
	  PaySDK.finishPayment(orderId,itemType);
  }


  public void showFAQs(String id,String packageName,String current){
      Log.i(TAG,"==Json==="+current);
	  HelpshiftSDK.showConversation(id,packageName,current);
  }


  /**
   * Lazy load: the first call reads GameConfig.properties from assets.
   */
  public Properties GetProperties(){
      if(props==null) {
          // Created before loading, so a missing asset leaves an empty set and every lookup falls
          // back to its default; the read is not retried.
          props = new Properties();

          try {
              AssetManager assetManager=getApplicationContext().getAssets();
              InputStream is= assetManager.open("GameConfig.properties");
              props.load(is);
              is.close();
          } catch (IOException e) {
              Log.i(TAG, "not find props");
          }
      }
        return props;
  }
	/**
	 * Returns the value for key exactly as given, or defaultValue when it is absent or empty; the
	 * group prefix only appears in the log, so callers such as InitBuglySDK build the full
	 * "application.<group>." key themselves.
	 */
	public String GetConfigValue(String key,String defaultValue){
        Properties props_=GetProperties();

        String prefix=props_.getProperty("application.config-group");
        // The group key is returned raw, so it can be null instead of the default when the file
        // lacks it.
        if(key.equals("application.config-group")){
            return prefix;
        }
        String value= props_.getProperty(key);
        Log.i(TAG,"===nowVlaue==="+key+ "    application."+prefix+"."+key+"   value    "+value);
        if(value!=null && value.isEmpty()==false) {
            Log.e(TAG, "===nowVlaue===" + value);
            return value;
        }else{
            return defaultValue;
        }
    }
   public void ShowRewardAd(String placement){
       Log.e("XMatchSDK","ShowRewardAd:"+placement);
   }
   public void OpenRate(){
	   AOMSDK.openRate();
   }
    public void SendMessage(){
        UnityPlayer.UnitySendMessage("","","");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult requestCode "+requestCode+" resultCode "+resultCode);
		// The pay helper's request code goes only to AOMSDK; super is not called for it.
		if( requestCode == AOMIabHelper.REQUEST_CODE ){  	// google pay
			Log.i(TAG, "return from google pay");//处理订单
            AOMSDK.handleActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
			AOMSDK.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-adds the screen-on flag that onStop clears, so it holds only while the activity is
		// visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AOMSDK.onStart(this);
	}

	@Override
	protected void onStop() {
        // onStart sets the flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AOMSDK.onStop(this);
		super.onStop();
	}

	public String GetDeviceUUID(){
		DeviceUUID id=DeviceUUID.obtain(getApplicationContext());
		Log.i(TAG, "curretn deviceUUID ==  "+id.getDeviceUUID());
        return  id.getDeviceUUID();
	}

	public String GetDeviceInfo(){
        return DeviceUtil.getDeviceInfo();
	}

    public String GetLanguageCode(){
        return  AOMSDK.getLanguageCode();
    }

    public String GetContryCode(){
        return AOMSDK.getCountryCode();
    }

    public int GetBuildCode(){
		return  DeviceUtil.GetBuildCode();
	}

    /**
     * AOMSDK resumes after the platform and pauses before it, mirroring each other.
     */
    protected void onResume() {
        super.onResume();
		AOMSDK.onResume(this);
    }

    protected void onPause() {
		AOMSDK.onPause(this);
        super.onPause();
    }
    /**
     * Posts the Google advertising ID as {"AdId": id} through Native when Play services are
     * present and the user has not limited ad tracking.
     */
    private void fetchAdvertisingID() {
        Log.v("OBSDK", "trying to get AdId from Google Play Services");

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        if (apiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // getAdvertisingIdInfo blocks, so it runs on a new thread rather than the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        // On any of the caught errors adInfo stays null and nothing is posted.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance);
                    }  catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        Log.e("OBSDK", e.toString());
                    }

                    if(adInfo!=null){
                        String adId = adInfo.getId();
                        final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                        // With limit-ad-tracking on, the ID is only logged as removed; nothing is
                        // stored or sent.
                        if (isLAT == true)
                        {
                            Log.v("OBSDK", "userOptOutAdTracking --> Removing AdId from Prefs");
                        }else{
                            Log.v("OBSDK", "Saving AdId: " + adId + " to Prefs");
                           try {
                               JSONObject params=new JSONObject();
                               params.put("AdId",adId);
                               Native.postNotification("AdId",params.toString());
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                        }
                    }
                }
            }).start();
        }
        else {
            Log.e("OBSDK", "Error: Google Play Services are not available, error: " + GooglePlayServicesUtil.isGooglePlayServicesAvailable(this));
        }
    }
	
}
