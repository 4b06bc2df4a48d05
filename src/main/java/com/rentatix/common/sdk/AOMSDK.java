/*
 * AOMSDK is a static hub between the game's native layer and Android services. It keeps the
 * current activity and passes each lifecycle call to a fixed list of GameSDK modules. It sends
 * logs, attribution data and photos to the native side through Native.postNotification, and sends
 * analytics to Firebase and Adjust. The avatar photo runs in three steps across activity results:
 * selectPhoto_Camera creates a file and records its path in currentPath, handleActivityResult
 * hands that file to startPhotoZoom for cropping, and the crop result goes to setFinalPicToUIView,
 * which saves and posts the image. Most methods read the shared mActivity, so an init method must
 * run first, and each module call sits in its own try so one failing module does not stop the
 * others.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.rentatix.common.Native;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AOMSDK {

	// for pay...
	public static AOMIabHelper getIabHelper() {
		// paySDK is created when the class loads; what the helper is before initWhenAppStarts
		// depends on PaySDK.
		return paySDK.getIabHelper();
	}

	/**
	 * Every lifecycle method loops over this list. It stays empty until initWhenAppStarts fills
	 * it, so lifecycle calls made before that do nothing. Copy-on-write iteration works on a
	 * snapshot, so a loop never sees the list change under it.
	 */
	private static CopyOnWriteArrayList<GameSDK> sdks = new CopyOnWriteArrayList<GameSDK>();

	/**
	 * The pay, Helpshift and Adjust modules are kept in fields as well as in the list, so doUpdate
	 * and handleActivityResult can reach the pay module directly.
	 */
	private static PaySDK paySDK = new PaySDK();

	private static HelpshiftSDK helpshiftSDK = new HelpshiftSDK();

	private static AdjustSDK adjustSDK = new AdjustSDK();

	/**
	 * Set by both init methods. The methods that start intents or touch storage read it without a
	 * null check, so they need an init call first.
	 */
	private static Activity mActivity = null;

	public static Activity getActivity() {
		return mActivity;
	}

	public static Map<String, String> getConversionData() {
		return conversionData;
	}

	public static void setConversionData(Map<String, String> newConversionData) {
		// Stores a copy, so later changes to the caller's map do not reach the stored data; the
		// getter returns the stored map itself.
		conversionData = new HashMap<String, String>(newConversionData);
	}

	private static Map<String, String> conversionData = new HashMap<String, String>();

	public static Map<String, String> getAppOpenAttribution() {
		return appOpenAttribution;
	}

	public static void setAppOpenAttribution(Map<String, String> appOpenAttribution) {
		AOMSDK.appOpenAttribution = new HashMap<String, String>(appOpenAttribution);
	}

	private static Map<String, String> appOpenAttribution = new HashMap<String, String>();

	/**
	 * A null activity is ignored. Registration happens only while the list is empty, so repeated
	 * calls never add duplicates. Callbacks run in registration order: notifications, Helpshift,
	 * pay, then Adjust. Firebase is only obtained at the end, so the Firebase log methods fail and log
	 * until this has run.
	 */
	public static void initWhenAppStarts(Activity mainActivity) {

		if (mainActivity == null) return;

		mActivity = mainActivity;

		if (sdks.isEmpty()) {
			sdks.add(new NotificationSDK());
			sdks.add(helpshiftSDK);
			sdks.add(paySDK);
			sdks.add(adjustSDK);
		}
		for (GameSDK sdk : sdks) {
			// A module that throws is skipped silently and the rest still initialise.
			try {
				sdk.initWhenAppStarts(mainActivity);
			} catch (Exception e) {
            }
		}
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
	}

	/**
	 * Runs initWhenGameStarts over every SDK, then initWhenGameStarted once over every SDK.
	 */
	public static void initWhenGameStarts(Activity mainActivity) {

		if (mainActivity == null) return;

		mActivity = mainActivity;

		for (GameSDK sdk : sdks) {
			try {
				sdk.initWhenGameStarts(mainActivity);
			} catch (Exception e) {
            }
		}
		initWhenGameStarted();
	}

	/**
	 * Public, so it can also be called on its own; it uses the stored activity and does nothing
	 * before any init.
	 */
	public static void initWhenGameStarted() {
		if (mActivity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.initWhenGameStarted(mActivity);
			} catch (Exception e) {
            }
		}
	}

	private static final String TAG = "AOMSDK";

	// region Rating App
	public static void openRate() {

		// Requests review info asynchronously and launches the Play review flow only if that
		// request succeeds; failures are only logged.
		ReviewManager manager = ReviewManagerFactory.create(mActivity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		// The listener runs later and reads mActivity at that moment, so it uses whatever activity
		// is current then.
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
				flow.addOnCompleteListener(task2 -> {
					// The flow has finished. The API does not indicate whether the user
					// reviewed or not, or even whether the review dialog was shown. Thus, no
					// matter the result, we continue our app flow.
				});
			} else {
				// There was some problem, log the error.
				Log.d(TAG, task.getException().toString());
			}
		});
	}

	/**
	 * If the Discord package is installed, its launcher activity is started with the link as data;
	 * if it is not, NameNotFoundException sends the link to ACTION_VIEW instead.
	 */
	public static void openDiscord(String link) {
		try {
			//check is installed or not.
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo("com.discord", 0);

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageInfo.packageName);

			//this gets a resolve info list
			List<ResolveInfo> resolveInfoList = mActivity.getPackageManager().queryIntentActivities(intent, 0);

			//then according to the resolve info list we invoke the launcher activity of discord
			ResolveInfo resolveInfo = resolveInfoList.iterator().next();

			if (resolveInfo != null) {
				String discordPackageName = resolveInfo.activityInfo.packageName;
				String className = resolveInfo.activityInfo.name;

				//create the intent with those info
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);

				i.setComponent(new ComponentName(discordPackageName, className));
				i.setData(Uri.parse(link));
				//launch LauncherActivity of discord app
				mActivity.startActivity(i);
			} else {
				Uri uri = Uri.parse(link);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent2);
			}

		} catch (PackageManager.NameNotFoundException e) {
			// App not installed, open the link in a browser
			Uri uri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		}

	}
	// endregion

	// region Invites and referral

	public static void openInviteShare(String text) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.setType("text/plain");
		// Wraps the send in a chooser titled "SHARE TO", so the user picks the target app each
		// time.
		mActivity.startActivity(Intent.createChooser(shareIntent, "SHARE TO"));
	}

	/**
	 * True if the directory already exists or mkdir creates it. mkdir makes only the last level,
	 * so the parent must already exist.
	 */
	private static boolean getDir(File cropDir) {
		if (cropDir.exists()) {
			return true;
		}
		return cropDir.mkdir();
	}

	// endregion

	// region Advance Platfrom

	private static final String USER_OPEN_CUSTOM_HEAD =
			"user_open_custom_head" + "_android";

	/**
	 * handleActivityResult sends these two codes to the photo flow and every other code to the pay
	 * helper, so pay request codes must differ from 4 and 5.
	 */
	private static final int CAMERA_REQUEST_CODE_Avatar = 4; // Request code for camera.Avatar
	private static final int CAMERA_CUT_REQUEST_CODE_Avatar = 5; // Request code for camera photo center crop.
	private static final int SHOW_SELECT_CAMERA_LIBRARY_MESSAGE = 0;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private static Uri imgUri;
	/**
	 * saveFileName always uses this fixed name, so each capture reuses the same file.
	 */
	private static String _tmpCameraPicName = "tempCamera.png";

	//endregion

	private static String _tempUserId = "";

	private ImageView mImageView;
	/**
	 * Used both as the saved file name (with ".png" added) and as the id in the pick_photo
	 * message.
	 */
	private static String _picName = "";
	private static String _tmpPicName = "temp.png";

	//For camera center crop
	static File tempFile; // For temp file name
	static Uri tempPhotoUri = null;

	/**
	 * Below Android 10 it builds a file URI under the app's pictures directory in cropDir,
	 * returning null if either directory cannot be made. From Android 10 it inserts a MediaStore
	 * row under Pictures/cropDir instead. Either result is also stored in tempPhotoUri.
	 */
	private static Uri getTempUri() {
		// Save the temp picture for center crop
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			String path = "/" + _tmpPicName;
			File picturesDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

			if (!getDir(picturesDir)) {
				return null;
			}

			final String dirpath = picturesDir + "/cropDir";
			File cropDir = new File(dirpath);

			if (!getDir(cropDir)) {
				return null;
			}

			tempPhotoUri = Uri.fromFile(new File(cropDir, path));
		} else {

			//Output crop pic format
			String path = "/" + _tmpPicName;
			ContentValues contentValues = new ContentValues();
			ContentResolver resolver = mActivity.getContentResolver();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, path);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
			// MediaStore dates are in seconds, hence the division of the millisecond clock by
			// 1000.
			contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/cropDir");

			tempPhotoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}

		return tempPhotoUri;
	}

	/**
	 * Points at a file in the external storage root. Creation errors are ignored and the File is
	 * returned either way, so the file may not exist.
	 */
	private static File getTempFile() {

		String path = "/" + _tmpPicName;

		// 创建的目标文件
		File avatar = new File(Environment.getExternalStorageDirectory(), path);
		try {
			avatar.createNewFile();
		} catch (IOException e) {

		}
		return avatar;
	}

	// To call update in AOMSDK
	public static void doUpdate() {
		if (paySDK == null) return;

		// Any exception from the pay module's update is swallowed.
		try {
			paySDK.doUpdate();
		} catch (Exception e) {

		}
	}

	/**
	 * Passed to every registered module in registration order; a null activity is ignored.
	 */
	public static void onStart(Activity activity) {

		if (activity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.onStart(activity);
			} catch (Exception e) {

			}
		}
	}

	public static void onStop(Activity activity) {

		if (activity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.onStop(activity);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The Adjust module answers this with Adjust.onResume.
	 */
	public static void onResume(Activity activity) {

		if (activity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.onResume(activity);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The Adjust module answers this with Adjust.onPause.
	 */
	public static void onPause(Activity activity) {
		if (activity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.onPause(activity);
			} catch (Exception e) {

			}
		}
	}

	public static void onBackPressed() {
		try {
			// Sends only a notification name with no payload; the native side decides what back
			// does.
			Native.postNotification("ui_back_pressed");
		} catch (Exception e) {

		}
	}

	/**
	 * Each module gets onPause right before destroy, so every module sees a pause before teardown.
	 * WebView cookies are then cleared.
	 */
	public static void destroy() {
		if (mActivity == null) return;

		for (GameSDK sdk : sdks) {
			try {
				sdk.onPause(mActivity);
				sdk.destroy(mActivity);
			} catch (Exception e) {

			}
		}

		try {
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns true as soon as any module reports true; a module that throws counts as false.
	 */
	public static boolean isThirdPartyIntentShowing() {

		for (GameSDK sdk : sdks) {
			try {
				if (sdk.isThirdPartyIntentShowing()) return true;
			} catch (Exception e) {

			}
		}

		return false;

	}

	/**
	 * The avatar photo's camera result starts its crop, and the crop's result sends it; any other
	 * result of those two ends the flow. Other request codes go to the pay helper. Returns false
	 * when there is no pay helper. Returns true when the helper throws, so the caller treats the
	 * result as handled.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == CAMERA_REQUEST_CODE_Avatar || requestCode == CAMERA_CUT_REQUEST_CODE_Avatar) {
				if (resultCode != Activity.RESULT_OK) return true;
				// currentPath comes from saveFileName. The camera writes this file and the crop
				// writes its output back to the same path, so both result codes read it.
				File file = new File(currentPath);
				if (requestCode == CAMERA_CUT_REQUEST_CODE_Avatar) {
					setFinalPicToUIView(Uri.fromFile(file));
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					String authority = mActivity.getApplicationContext().getPackageName() + ".fileProvider";
					startPhotoZoom(FileProvider.getUriForFile(mActivity.getApplicationContext(), authority, file));
				} else {
					startPhotoZoom(Uri.fromFile(file));
				}
				return true;
			}

			if (paySDK == null) return false;
			if (paySDK.getIabHelper() == null) return false;

			return paySDK.getIabHelper().handleActivityResult(requestCode, resultCode, data);

		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}

		return true;
	}

	public static void openUrl(String url) {
		try {
			Log.i("AOM", "openUrl " + url);
			// Any failure, such as no app handling the URL, is logged and not passed to the
			// caller.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}
	}

	public static void sendLogEvent(String event_name) {

		try {
			// Posts {"event_name": name} on the game_log channel.
			JSONObject log_info = new JSONObject();
			log_info.put("event_name", event_name);

			Native.postNotification("game_log", log_info.toString());
		} catch (Exception e) {

		}
	}

	public static void sendLogEvent(String event_name, String p_name) {

		try {
			// p_name must be JSON object text; if it is not, the constructor throws and nothing is
			// sent. Example: ("login", "{\"lv\":3}") posts {"lv":3,"event_name":"login"}, and any
			// event_name already in the text is overwritten.
			JSONObject log_info = new JSONObject(p_name);
			log_info.put("event_name", event_name);

			Native.postNotification("game_log", log_info.toString());
		} catch (Exception e) {

		}
	}

	public static void sendLogEvent(String event_name, JSONObject param) {
		try {
			// Changes the caller's object: event_name is added to it, or replaced if already
			// present.
			param.put("event_name", event_name);

			Native.postNotification("game_log", param.toString());
		} catch (Exception e) {

		}
	}

	public static void sendInputLogEvent(String a_name) {

		try {
			JSONObject log_info = new JSONObject();
			// Input events always have event_name "input" and carry the given name under a_name.
			log_info.put("event_name", "input");
			log_info.put("a_name", a_name);

			Native.postNotification("game_log", log_info.toString());
		} catch (Exception e) {

		}
	}

	public static void sendInputLogEvent(String a_name, JSONObject param) {

		try {
			// Changes the caller's object, overwriting any event_name and a_name it had.
			param.put("event_name", "input");
			param.put("a_name", a_name);

			Native.postNotification("game_log", param.toString());
		} catch (Exception e) {

		}
	}

	public static void logKochavaEvent(String event, String s) {
		try {
			Bundle param = new Bundle();
			// The string goes under Firebase's standard VALUE parameter.
			param.putString(FirebaseAnalytics.Param.VALUE, s);

			// Firebase event names: prefixed, lower case, without spaces and dots
			String eventName = ("firebs_" + event).toLowerCase().replaceAll(" ", "").replaceAll("\\.", "");
			mFirebaseAnalytics.logEvent(eventName, param);
		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}
	}

	public static void logAppsFlyerEventWithString(String event, String s) {
	}

	public static void logAppsFlyerEventWithJSON(String event, String jsonString) {
	}

	public static void logTimedEvent(String s) {
	}

	public static void logTimedEvent(String s, String s2) {
	}

	public static void endTimedEvent(String s) {
	}

	public static void logAdjustEvent(String event_id) {
		try {
			// Sends one Adjust event identified by the given token; failures are only logged.
			AdjustEvent adjustEvent = new AdjustEvent(event_id);
			Adjust.trackEvent(adjustEvent);
		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}
	}

	private static FirebaseAnalytics mFirebaseAnalytics = null;

	public static void logAdjustRechargeEvent(String event_id, String currency, double money) {
		try {
			AdjustEvent adjustEvent = new AdjustEvent(event_id);
			// Attaches the amount as revenue in the given currency code.
			adjustEvent.setRevenue(money, currency);
			Adjust.trackEvent(adjustEvent);
		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}
	}

	public static void logEvent(String s) {
	}

	public static void logEvent(String s, String s2) {
	}

	public static void logKochavaEventPurchase(String event_id, String currency, double money) {
		try {
			// Logs Firebase's standard purchase event with the currency and amount as parameters.
			Bundle param = new Bundle();
			param.putString(FirebaseAnalytics.Param.CURRENCY, currency);
			param.putDouble(FirebaseAnalytics.Param.VALUE, money);

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, param);
		} catch (Exception e) {
			Log.e("AOM", e.getMessage());
		}
	}

	public static String getCountryCode() {
		// Locale.getCountry returns an empty string when the default locale has no region.
		return Locale.getDefault().getCountry();
	}

	public static String getLanguageCode() {

		try {
			Locale locale = Locale.getDefault();

			String region = locale.getCountry();
			// A Taiwan or Hong Kong region wins over the language; for example, English with
			// region HK gives "zh-TW".
			if (region.equalsIgnoreCase("TW") || region.equalsIgnoreCase("HK")) {
				return "zh-TW";
			}

			String language = locale.getLanguage();
			// Locale.getLanguage can report the older codes in, iw and ji, so these are mapped to
			// id, he and yi; other codes pass through unchanged.
			Map<String, String> langs = new HashMap<>();
			langs.put("in", "id");
			langs.put("iw", "he");
			langs.put("ji", "yi");
			for (Map.Entry<String, String> entry : langs.entrySet()) {
				if (language.equalsIgnoreCase(entry.getKey())) {
					language = entry.getValue();
					break;
				}
			}

			return language;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	public static String getConversionJSON() {
		JSONObject jsonData = new JSONObject();

		try {
			// The return in finally discards any exception, so a failed put yields the entries
			// added before it, and an empty map yields "{}".
			for (Map.Entry<String, String> conversionDataItem : AOMSDK.getConversionData().entrySet()) {
				jsonData.put(conversionDataItem.getKey(), conversionDataItem.getValue());
			}
		} catch (Exception e) {

		} finally {
			return jsonData.toString();
		}
	}

	public static String getAppOpenJSON() {
		JSONObject jsonData = new JSONObject();

		try {
			for (Map.Entry<String, String> appOpenAttributionItem : AOMSDK.getAppOpenAttribution().entrySet()) {
				jsonData.put(appOpenAttributionItem.getKey(), appOpenAttributionItem.getValue());
			}
		} catch (Exception e) {

		} finally {
			return jsonData.toString();
		}
	}

	/**
	 * Fixed once at class load as the external storage root plus "/image".
	 */
	private static final String _tempCacheFileDir = Environment.getExternalStorageDirectory() + File.separator + "image";

	public static String getCacheRootDirectory() {
		return _tempCacheFileDir;
	}

	/**
	 * Does nothing unless external storage is mounted or if the directory already exists. mkdir
	 * makes only the last level.
	 */
	public static void mkdirImageCacheRootDirectory() {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(AOMSDK.getCacheRootDirectory());
		if (file.exists()) {
			return;
		}

		try {
			file.mkdir();
			Log.d(TAG, "mkdir success");
		} catch (Exception e) {
			Log.e(TAG, "exception->" + e.toString());
		}
	}

	// Call the camera.
	// 调用相机。
	public static void selectPhoto_Camera(int REQUEST_CODE) {
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

		// saveFileName creates the target file and sets currentPath, which handleActivityResult
		// later reads when the result arrives under code 4.
		File tempFile = saveFileName();
		Uri picUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// 参数1 ,2(provider 所有的 包名 + “.fileProvider” ,3 文件夹路径)
			String authority = mActivity.getApplicationContext().getPackageName() + ".fileProvider";
			picUri = FileProvider.getUriForFile(mActivity.getApplicationContext(), authority, tempFile);
			Log.e(TAG, "selectPhoto_Camera  picUri  =  " + picUri.toString());
		} else {
			picUri = Uri.fromFile(tempFile);
		}
		// 去拍照,拍照的结果存到picUri对应的路径中
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

		Log.e(TAG, "selectPhoto_Camera   before take photo" + picUri.toString());
		// 完成拍照
		mActivity.startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE_Avatar);
	}//end function: selectPhoto_Camera

	/**
	 * Sends the image at uri to a crop activity whose output overwrites the file at currentPath,
	 * and the result arrives under code 5.
	 */
	public static void startPhotoZoom(Uri uri) {
		Log.d(TAG, "Uri = " + uri.toString());
		File parent = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(currentPath);

		Intent intent = new Intent("com.android.camera.action.CROP");

		Uri fileUri = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// for getting file uri on Android 7.0
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对该文件临时读写权限
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			String authority = mActivity.getApplicationContext().getPackageName() + ".fileProvider";
			fileUri = FileProvider.getUriForFile(mActivity.getApplicationContext(), authority, file);
			// The grant flags cover the data and the clip data, so the output goes in the clip data.
			intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, fileUri));
		} else {
			fileUri = Uri.fromFile(file);
		}

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// The output size of 200x154 has the same ratio as the 400:308 aspect (both reduce to
		// 100:77), so scaling does not distort the crop.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 154);
		intent.putExtra("aspectX", 400);
		intent.putExtra("aspectY", 308);

		intent.putExtra("scale", true);
		// With return-data false, the cropped image comes back through the output file, not in the
		// result intent.
		intent.putExtra("return-data", false);

		Log.e(TAG, "cropUri = " + fileUri.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		intent.putExtra("noFaceDetection", true);
		mActivity.startActivityForResult(intent, CAMERA_CUT_REQUEST_CODE_Avatar);
	}

	/**
	 * Set by saveFileName and read by handleActivityResult and startPhotoZoom; it stays null until
	 * a photo file has been created.
	 */
	static String currentPath = null;

	/**
	 * Decodes the image, encodes it as PNG in base64, saves a PNG copy under the app's files
	 * directory, then posts pick_photo with the id and the base64 text.
	 */
	public static void setFinalPicToUIView(Uri picUri) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Bitmap bitmap = null;
		try {

			InputStream streamPic = mActivity.getApplicationContext().getContentResolver().openInputStream(picUri);

			// decodeStream returns null for data it cannot decode; compress then throws, the outer
			// catch prints it, and nothing is posted.
			bitmap = BitmapFactory.decodeStream(streamPic);
			streamPic.close();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			try {
				String picFileName = _picName + ".png";

				// FileOutputStream does not create directories, so without filesDir/image this
				// throws FileNotFoundException. That is printed, and the base64 is still posted.
				File save_path = new File(mActivity.getFilesDir() + "/image/" + picFileName);

				FileOutputStream out = new FileOutputStream(save_path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			if (base64 != null) {

				try {
					//for pic id
					JSONObject pick_photo_info = new JSONObject();
					pick_photo_info.put("id", _picName);
					pick_photo_info.put("base64", base64);

					Native.postNotification("pick_photo", pick_photo_info);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}//end function: setFinalPicToUIView

	/////////////////////////////////////////////////////

	private static View getRootView(Activity context) {
		// Returns the first child of the activity's content frame, which is the layout that
		// setContentView put there.
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Creates the file in the app's external pictures directory and records its absolute path.
	 * createNewFile does nothing if the file exists, and if creation throws, currentPath keeps its
	 * earlier value while the File is still returned.
	 */
	private static File saveFileName() {

		File dir_file = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File cutfile = null;
		try {
			cutfile = new File(dir_file + "/" + _tmpCameraPicName);

			cutfile.createNewFile();
			currentPath = cutfile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cutfile;
	}
}
