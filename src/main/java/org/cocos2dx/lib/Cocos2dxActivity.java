/*
 * Hosts the game: it lays out a full-screen GL surface view over an edit text, reads `config.xml`
 * into the static key fields, and then sets up analytics, WeChat and push from those fields. The
 * order matters: config parsing, then `init()`, then SDK setup, because the SDKs read the fields
 * and `onResume`/`onPause` use the view that `init()` creates. Requests arriving through the
 * helper-listener methods (dialogs, URLs, payments, sharing, channel login) are packed into
 * `Message`s and sent to one `Cocos2dxHandler`. Picking a profile image runs as a two-step
 * pick-then-crop flow that reports an integer status to a native callback. Microphone recording
 * runs on a static background thread that the static `is_audio_recording` flag stops.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract, so a subclass is the activity actually launched; that subclass can override
 * `onCreateView` to supply its own surface view.
 */
public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener
{
    // ===========================================================
    // Constants
    // ===========================================================
	private static final int RETURN_PHOTO_IMAGE = 11230;
	/**
	 * Request codes for the two image steps: `RETURN_PHOTO_IMAGE` is the gallery pick and
	 * `RETURN_CLIP_IMAGE` is the crop that follows it; `onActivityResult` tells them apart by
	 * these values.
	 */
	private static final int RETURN_CLIP_IMAGE = 11231;
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    private static Context sContext      = null;
    /**
     * Each key starts as "" and is overwritten only when `config.xml` holds a matching entry, so a
     * missing entry reaches the SDK setup calls as "".
     */
    public static String   UMENG_APP_KEY = "";
    public static String   UMENG_CHANNEL = "";
    public static String   UMENG_MESSAGE_SECRET = "";
    public static String   WECHAT_APP_ID = "";
    public static String   WECHAT_MCH_ID = "";
    public static String   WECHAT_APP_KEY = "";
    public static String   HUAWEI_APP_ID = "";
    public static String   HUAWEI_APP_KEY = "";
    public static String   HUAWEI_PAY_ID = "";
    public static String   HUAWEI_PAY_KEY = "";

    public static int      int_curr_battery = 100;
    
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private PowerManager     mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private Cocos2dxHandler  mHandler;

    /**
     * Rebuilt on every `onResume` from the launch intent's "run" extra and returned by
     * `get_command_line`.
     */
    private String           mCommandLine;
    private PushAgent        mPushAgent;
    private IWXAPI           api;
    /**
     * Registered at the end of `onCreate` and unregistered in `onDestroy`; both use this same
     * instance.
     */
    private BatteryReceiver  batteryReceiver;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public static Context getContext() {
        // Returns the most recently created instance; it is null until the first `onCreate` and is
        // not cleared when the activity is destroyed.
        return sContext;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Set first so the later SDK calls that take `sContext` receive this activity.
        sContext = this;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Expects `<config name="..." value="..."/>` elements; an element lacking either
            // attribute makes `getNamedItem` return null, and the resulting exception ends the
            // loop at that element, so later entries keep their defaults.
            Document doc = builder.parse(getAssets().open("config.xml"));
            NodeList configs = doc.getElementsByTagName("config");
            for (int i = 0; i < configs.getLength(); i++) {
            	Node the_node_item = configs.item(i);
            	String str_name = the_node_item.getAttributes().getNamedItem("name").getNodeValue();
            	String str_value = the_node_item.getAttributes().getNamedItem("value").getNodeValue();

            	// Names match exactly and case-sensitively; unknown names are ignored, and a name
            	// that repeats leaves the last value read; the `channel_*` names fill the
            	// `HUAWEI_*` fields.
            	if (str_name.equals("umeng_appkey")) {
            		UMENG_APP_KEY = str_value;
            	} else if (str_name.equals("umeng_channel")) {
            		UMENG_CHANNEL = str_value;
            	} else if (str_name.equals("umeng_message_secret")) {
            		UMENG_MESSAGE_SECRET = str_value;
            	} else if (str_name.equals("wechat_appid")) {
            		WECHAT_APP_ID = str_value;
            	} else if (str_name.equals("wechat_appkey")) {
            		WECHAT_APP_KEY = str_value;
            	} else if (str_name.equals("wechat_mchid")) {
            		WECHAT_MCH_ID = str_value;
            	} else if (str_name.equals("channel_app_id")) {
            		HUAWEI_APP_ID = str_value;
            	} else if (str_name.equals("channel_app_key")) {
            		HUAWEI_APP_KEY = str_value;
            	} else if (str_name.equals("channel_pay_id")) {
            		HUAWEI_PAY_ID = str_value;
            	} else if (str_name.equals("channel_pay_key")) {
            		HUAWEI_PAY_KEY = str_value;
            	}
            }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Creates `mGLSurfaceView`, which `onResume`, `onPause` and `runOnGLThread` dereference,
        // so it has to run during `onCreate`.
        this.init();

        mHandler = new Cocos2dxHandler(this);

        Cocos2dxHelper.init(this, this);

        // Placed after parsing because the calls below read the static fields just filled in.
        MobclickAgent.updateOnlineConfig(sContext);
        AnalyticsConfig.setAppkey(sContext, UMENG_APP_KEY);
        AnalyticsConfig.setChannel(UMENG_CHANNEL);
        
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        api.registerApp(WECHAT_APP_ID);

        mPushAgent = PushAgent.getInstance(this); 
        mPushAgent.setDebugMode(true);
        mPushAgent.setAppkeyAndSecret(UMENG_APP_KEY, UMENG_MESSAGE_SECRET);
        mPushAgent.setMessageChannel(UMENG_CHANNEL);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, intentFilter);
        
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Created here but held only from `onResume` to `onPause`, keeping the screen on while the
        // game is in the foreground; each acquire is paired with the release in the next
        // `onPause`.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SelfWakeLock");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on each resume so a later intent without "run" clears the previous value; only the
        // "run" key is kept, and `getString` yields null if that extra is not a `String`.
        mCommandLine = "";
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keys = bun.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
            
                String value = bun.getString(key);
                if (key.equals("run")) {
                    mCommandLine = value;
                }
            }
        }

        MobclickAgent.onResume(this);
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
        mWakeLock.acquire();
        
        // The floating window is shown on resume, has both its small and big forms hidden on
        // pause, and is destroyed in `onDestroy`.
        BuoyOpenSDK.getIntance().showSmallWindow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
        mWakeLock.release();
        
        BuoyOpenSDK.getIntance().hideSmallWindow(this);
        BuoyOpenSDK.getIntance().hideBigWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(batteryReceiver);
        OpenHwID.releaseResouce();
        BuoyOpenSDK.getIntance().destroy(this);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void showDialog(String pTitle, String pMessage) {
        // Like the other listener methods below, this does no UI work itself; it posts a message
        // whose `what` code tells `Cocos2dxHandler` what to do and whose `obj` carries the
        // arguments, so the work happens on the handler's thread.
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
        mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(final Runnable pRunnable) {
        // Runs the task on the GL renderer thread instead of the caller's thread.
        this.mGLSurfaceView.queueEvent(pRunnable);
    }

    @Override
    public void show_messagebox(String str_title, String str_message, int int_type) {
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_MESSAGEBOX;
        msg.obj = new Cocos2dxHandler.DialogMessage(str_title, str_message);
        // The box type travels in `arg1` because `obj` already holds the title and text.
        msg.arg1 = int_type;
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void open_url(String str_url) {
    	Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_OPEN_URL;
        msg.obj = str_url;
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void run_url(String str_url) {
    	Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_RUN_URL;
        msg.obj = str_url;
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void create_custom_image(int int_width, int int_height) {
    	// Saved before launching the picker because the size is needed only later, in
    	// `onActivityResult`, for both the crop request and the final scaling.
    	int_create_image_width = int_width;
    	int_create_image_height = int_height;
    	Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, RETURN_PHOTO_IMAGE);
    }
    
    @Override
    public void pay_huaweipay(String str_order_id, String str_product_id, String str_product_name, String str_price) {
    	// The handler reads the order by these string keys, so they must stay in step with it; the
    	// price is passed through as a string.
    	HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", str_order_id);
		map.put("product_id", str_product_id);
		map.put("product_name", str_product_name);
		map.put("price", str_price);
    	
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_HUAWEIPAY;
		msg.obj = map;
		mHandler.sendMessage(msg);
    }
    
    private String create_image_filename = "";
    /**
     * Written by `create_custom_image` and read by both image steps in `onActivityResult`; both
     * start at 0.
     */
    private int int_create_image_width = 0;
    private int int_create_image_height = 0;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == RETURN_PHOTO_IMAGE) {
			if (resultCode == RESULT_OK) {
				// After a successful pick, the chosen image goes to a crop activity for a square
				// (1:1) crop at the requested output size, with `return-data` asking for the
				// bitmap in the result extras.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", int_create_image_width);
				intent.putExtra("outputY", int_create_image_height);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, RETURN_CLIP_IMAGE);
			} else {
				// Status 1: the gallery pick was cancelled or failed; the path is empty.
				Cocos2dxHelper.nativecreatecustomimagecallback(1, "");
			}
		}

		if (requestCode == RETURN_CLIP_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The crop result may carry the bitmap in the "data" extra; failing that, a
				// "filePath" extra is decoded if it is present and non-empty.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					Bundle extras = data.getExtras();
					String filePath = extras == null ? null : extras.getString("filePath");
					if (filePath != null && filePath.length() != 0) {
						bitmap = BitmapFactory.decodeFile(filePath);
					}
				}

				if (bitmap == null) {
					// Status 4: neither source produced a bitmap.
					Cocos2dxHelper.nativecreatecustomimagecallback(4, "");
				} else {
					// Scaled again to the exact requested size whatever the crop returned; for
					// example, a 300x300 crop with a 128x128 request is saved as 128x128.
					bitmap = Bitmap.createScaledBitmap(bitmap, int_create_image_width, int_create_image_height, true);
					// The name is built from the app files directory, a "head-" prefix and the
					// calling thread's running time in milliseconds; any file already at that path
					// is deleted first.
					String str_head_filename = getFilesDir().getAbsolutePath() + "/head-" + SystemClock.currentThreadTimeMillis() + ".png";
					File handle_head_image = new File(str_head_filename);
					if (handle_head_image.exists()) {
						handle_head_image.delete();
					}

					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(str_head_filename);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
						// Status 3: writing the PNG failed; returning here skips the success
						// callback.
						Cocos2dxHelper.nativecreatecustomimagecallback(3, "");
						return;
					}

					// Status 0: success, with the absolute path of the saved PNG.
					Cocos2dxHelper.nativecreatecustomimagecallback(0, str_head_filename);
				}
			} else {
				// Status 2: the crop step was cancelled or failed.
				Cocos2dxHelper.nativecreatecustomimagecallback(2, "");
			}
		}
    }
    
    @Override
    public void pay_alipay(String str_order_id, String str_product_name, String str_price, int int_pay_channel) {
    	// Reports "fail" straight away; no payment is attempted, and none of the arguments is
    	// read.
    	Cocos2dxHelper.nativealipaycallback("fail");
    }
    
    @Override
    public void pay_weixinpay(String str_order_id, String str_product_id, String str_product_name, String str_price) {
    	HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", str_order_id);
		map.put("product_id", str_product_id);
		map.put("product_name", str_product_name);
		map.put("price", str_price);
    	
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_WEIXINPAY;
		msg.obj = map;
		mHandler.sendMessage(msg);
    }
    
    @Override
    public void share_wechat(String str_title, String str_message, String str_icon, String str_url, int int_type) {
    	HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", str_title);
		map.put("message", str_message);
		map.put("icon", str_icon);
		map.put("url", str_url);
		
		// Reduces the share type to two values: 0 stays "0" and every other value, such as 2,
		// becomes "1".
		if (int_type == 0) {
			map.put("type", "0");
		} else {
			map.put("type", "1");
		}
    	
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHARE_WECHAT;
		msg.obj = map;
		mHandler.sendMessage(msg);
    }
    
    @Override
    public void channel_init() {
    	Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_CHANNEL_INIT;
		msg.obj = null;
		mHandler.sendMessage(msg);
    }
    
    @Override
    public void channel_login() {
    	Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_CHANNEL_LOGIN;
		msg.obj = null;
		mHandler.sendMessage(msg);
    }
    
    @Override
    public void channel_logout() {
    	Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_CHANNEL_LOGOUT;
		msg.obj = null;
		mHandler.sendMessage(msg);
    }
    
    /**
     * Volatile because the caller's thread clears it in `finish_audio_record` while the recording
     * thread polls it in its read loop.
     */
    public static volatile boolean is_audio_recording = false;
    private static Thread audio_record_Thread = null;
    /**
     * Static, so the recorder and its thread are shared by all instances rather than tied to one
     * activity.
     */
    private static AudioRecord audio_record = null;
    
    @Override
    public int start_audio_record() {
    	// A recording still running is finished first, so its thread neither shares the recorder
    	// with the new one nor writes its files after they are removed below.
    	finish_audio_record(0);
    	try {
    		File raw_file = new File(getFilesDir().getAbsolutePath() + "/sound.raw");
    		File wav_file = new File(getFilesDir().getAbsolutePath() + "/sound.wav");
    		if (raw_file.exists()) {
    			raw_file.delete();
    		}
    		if (wav_file.exists()) {
    			wav_file.delete();
    		}
    	} catch (Exception e) {
    	} 
    	
    	// Set before the thread starts so its read loop runs until `finish_audio_record` clears
    	// it.
    	is_audio_recording = true;
    	if (audio_record_Thread != null) {
    		try {
				audio_record_Thread = null;
			} catch (Exception e) {
			}
    	}
    	
    	audio_record_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 200 ms, then stops and releases any recorder still left before opening
					// a new one.
					Thread.sleep(200);
					if (audio_record != null) {
	    	        	audio_record.stop();
	    	        	audio_record.release();
	    	        	audio_record = null;
	    	        }
	    	        
	    	        // Records 8000 Hz stereo 16-bit PCM; the buffer is the platform minimum size,
	    	        // and each read fills at most that many bytes.
	    	        int bufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	    	        audio_record = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
	    	        if (audio_record == null) {
	    	        	return;
	    	        }
	    	        
	    	        audio_record.startRecording();
	    	        byte[] audiodata = new byte[bufSize];
	    			FileOutputStream fos = new FileOutputStream(getFilesDir().getAbsolutePath() + "/sound.raw");
	    			// Only positive read counts are written; zero and negative error codes are
	    			// skipped, and the loop keeps polling the flag.
	    			while (is_audio_recording) {
	    				int readsize = audio_record.read(audiodata, 0, bufSize);
	    				if (readsize > 0 && fos != null) {
	    					fos.write(audiodata, 0, readsize);
	    				}
	    			}
	    			
	    			fos.close();
	    			audio_record.stop();
	    			audio_record.release();
	    			audio_record = null;
					
					// Once the recorder is released, `sound.raw` is copied byte for byte into
					// `sound.wav` in `bufSize` chunks; `finish_audio_record` looks for that second
					// file.
					byte[] data = new byte[bufSize];
					FileInputStream in = new FileInputStream(getFilesDir().getAbsolutePath() + "/sound.raw");
					FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/sound.wav");
					int len;
					while ((len = in.read(data)) != -1) {
						out.write(data, 0, len);
					}
					
					in.close();
					out.close();
				} catch (Throwable e) {
				}
			}
		});
    	
    	audio_record_Thread.start();
    	// Returns 0 at once, without waiting for the recorder to open; the recording runs on the
    	// background thread.
    	return 0;
    }
    
    @Override
    public String finish_audio_record(int int_channel) {
    	// Clearing the flag ends the read loop; the caller's thread then sleeps in 100 ms steps
    	// until the recording thread, including its copy into `sound.wav`, has finished, so the
    	// file is complete when checked.
    	is_audio_recording = false;
    	if (audio_record_Thread != null) {
    		while (audio_record_Thread.isAlive()) {
    			try {
					Thread.sleep(100);
    			} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		
    		audio_record_Thread = null;
    	} else {
    		// Returns "" when no recording is running; `int_channel` is never read.
    		return "";
    	}
    	
    	String str_pcm_filename = getFilesDir().getAbsolutePath() + "/sound.wav";
        File wav_file = new File(str_pcm_filename);
        if (!wav_file.exists()) {
        	str_pcm_filename = "";
        }
        
        return str_pcm_filename;
    }
    
    @Override
    public void umeng_init(String str_user_id, String str_mask) {
    	try {
    		// Sets the user id as the alias under type "SINA_WEIBO", clears all tags, then adds
    		// one tag per comma-separated item, so "a,b" gives tags a and b. A null mask throws
    		// after the alias and reset, and the exception is only printed.
    		mPushAgent.setAlias(str_user_id, "SINA_WEIBO");
    		mPushAgent.getTagManager().reset();
    		System.out.println(str_mask);
    		String[] str_mask_array = str_mask.split(",");
    		for (int i = 0; i < str_mask_array.length; i++) {
    			System.out.println(str_mask_array[i]);
    			mPushAgent.getTagManager().add(str_mask_array[i]);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public String get_command_line() {
    	// The value from the most recent `onResume`; it is null before the first resume.
    	return mCommandLine;
    }
    
    /**
     * The edit text is added to the frame first, so the GL view, added later, is drawn above it.
     */
    public void init() {
    	// FrameLayout
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                   ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);

        // Cocos2dxEditText layout
        ViewGroup.LayoutParams edittext_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                   ViewGroup.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(edittext_layout_params);

        // ...add to FrameLayout
        framelayout.addView(edittext);

        // Cocos2dxGLSurfaceView
        mGLSurfaceView = onCreateView();

        // ...add to FrameLayout
        framelayout.addView(mGLSurfaceView);

        // Emulators need an explicit EGL config
        if (isAndroidEmulator()) {
            // On an emulator, requests 8 bits each for red, green, blue and alpha, a 16-bit depth
            // buffer and no stencil.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        // Comes after the config chooser, so the EGL choice is made before the renderer is set up.
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        mGLSurfaceView.setCocos2dxEditText(edittext);

        // Set framelayout as the content view
        setContentView(framelayout);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public Cocos2dxGLSurfaceView onCreateView() {
        // Default surface view; a subclass can override this to return its own view, which `init`
        // then configures.
        return new Cocos2dxGLSurfaceView(this);
    }
    
    private static final boolean isAndroidEmulator() {  
    	String model = Build.MODEL;  
        Log.d(TAG, "model=" + model);
        String product = Build.PRODUCT;  
        Log.d(TAG, "product=" + product);  
        boolean isEmulator = false;  
        if (product != null) {  
            // Treats the build as an emulator when the product is "sdk" or contains "_sdk" or
            // "sdk_", as in "google_sdk" or "sdk_phone_x86". A null product gives false, and the
            // model is only logged.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");  
        }  
        Log.d(TAG, "isEmulator=" + isEmulator);  
        return isEmulator;  
    }
}
