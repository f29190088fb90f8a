/*
 * Runs UI and platform actions for the game engine on the main looper. A caller posts a Message
 * whose what code picks a method in handleMessage, with the payload in obj (and arg1 for message
 * boxes). The methods show dialogs, open or download URLs, launch packages, start Huawei login and
 * payment, and share to WeChat. Results go back to native code through static Cocos2dxHelper
 * callbacks. Shared state is the weak activity reference, the WeChat api built in the constructor,
 * mDownloadUrl for the APK download in flight, and the Huawei order fields that pay_huaweipay
 * fills and do_huaweipay then reads.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.opensdk.OpenSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Cocos2dxHandler extends Handler {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int HANDLER_SHOW_DIALOG = 1;
	/**
	 * Each code is matched against msg.what in handleMessage; a sender must put the payload type
	 * that the matching method casts obj to.
	 */
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_MESSAGEBOX = 3;
	public static final int HANDLER_OPEN_URL = 4;
	public static final int HANDLER_RUN_URL = 9;
	public static final int HANDLER_WEIXINPAY = 11;
	public static final int HANDLER_SHARE_WECHAT = 12;
	public static final int HANDLER_HUAWEIPAY = 13;
	//=================================================SDK
	public static final int HANDLER_CHANNEL_INIT = 14;
	public static final int HANDLER_CHANNEL_LOGIN = 15;
	public static final int HANDLER_CHANNEL_LOGOUT = 16;

	public String str_weixin_order_id ;
	public String str_weixin_product_id ;
    public String str_weixin_product_name ;
    public String str_weixin_price ;
    Map<String,String> resultunifiedorder;
    
    /**
     * URL of the APK download now queued, or empty when none is. open_url sets it after enqueue
     * and the completion receiver clears it, so a second request for the same URL is refused
     * meanwhile, though a different URL still starts its own download.
     */
    public String mDownloadUrl = "";
	
	/**
	 * Empty until the first payment; pay_huaweipay overwrites all four from the message map before
	 * do_huaweipay reads them, so each payment uses only its own order's values.
	 */
	private String str_huawei_order_id = "";
	private String str_huawei_product_id = "";
    private String str_huawei_product_name = "";
    private String str_huawei_price = "";
		   
	/**
	 * Reports "success" to native only when returnCode is "0" and errMsg is "success"; a non-zero
	 * code, another errMsg or a missing key all report "fail".
	 */
	private IPayHandler payHandler = new IPayHandler() {
		   public void onFinish(Map<String, String> payResp) {
			  	if("0".equals(payResp.get("returnCode")))
			  	{
					if ("success".equals(payResp.get("errMsg")))
					{
						Cocos2dxHelper.nativehuaweipaycallback("success");
					}
					else{
						Cocos2dxHelper.nativehuaweipaycallback("fail");
					}
			  	}
			  	else{
			  		Cocos2dxHelper.nativehuaweipaycallback("fail");
			  	}

			  }
	};

	// ===========================================================
	// Fields
	// ===========================================================

	private WeakReference<Cocos2dxActivity> mActivity;
	public IWXAPI api;
	private DownloadManager downloadManager;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxHandler(final Cocos2dxActivity activity) {
		// Held weakly so this handler does not keep the activity reachable by itself; each method
		// fetches it with get() when it runs.
		this.mActivity = new WeakReference<Cocos2dxActivity>(activity);
		// share_wechat sends its requests through this api, which is bound to the activity and the
		// WeChat app id.
		this.api = WXAPIFactory.createWXAPI(this.mActivity.get(), Cocos2dxActivity.WECHAT_APP_ID);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void handleMessage(Message msg) {
		// Codes not listed fall to default and are dropped. Each target gets the whole Message and
		// does its own cast of obj.
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			this.showDialog(msg);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			this.showEditBoxDialog(msg);
			break;
		case HANDLER_SHOW_MESSAGEBOX:
			this.show_messagebox(msg);
			break;
		case HANDLER_OPEN_URL:
			this.open_url(msg);
			break;
		case HANDLER_RUN_URL:
			this.run_url(msg);
			break;
		case HANDLER_WEIXINPAY:
			this.pay_weixinpay(msg);
			break;
		case HANDLER_SHARE_WECHAT:
			this.share_wechat(msg);
			break;
		case HANDLER_HUAWEIPAY:
			this.pay_huaweipay(msg);
			break;
		
		case HANDLER_CHANNEL_INIT:
			this.channel_init(msg);
			break;
		case HANDLER_CHANNEL_LOGIN:
			this.channel_login(msg);
			break;
		case HANDLER_CHANNEL_LOGOUT:
			this.channel_logout(msg);
			break;
		default:
			break;
	}
}

	// ===========================================================
	// Methods
	// ===========================================================

	private void showDialog(Message msg) {
		// The OK listener is empty, so the button only dismisses the dialog and nothing is
		// reported to native code.
		final Cocos2dxActivity theActivity = this.mActivity.get();
		final DialogMessage dialogMessage = (DialogMessage) msg.obj;

		new AlertDialog.Builder(theActivity).setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}
	
	private void show_messagebox(Message msg) {
		final Cocos2dxActivity theActivity = this.mActivity.get();
		final DialogMessage dialogMessage = (DialogMessage) msg.obj;
		
		// arg1 picks the layout: 0 gives one OK button, 1 adds a cancel button, and any other
		// value shows nothing and sends no callback. Because the dialog is not cancelable, the
		// back key cannot close it, so the user must press a button, which reports "ok" or
		// "cancel".
		if (msg.arg1 == 0 ){
			//one button
			new AlertDialog.Builder(theActivity).setTitle(dialogMessage.title)
			.setMessage(dialogMessage.message)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Cocos2dxHelper.do_messagebox_callback("ok");
				}
			}).create().show();
		} else if (msg.arg1 == 1) {
			//double button
			new AlertDialog.Builder(theActivity).setTitle(dialogMessage.title)
			.setMessage(dialogMessage.message)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Cocos2dxHelper.do_messagebox_callback("ok");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 Cocos2dxHelper.do_messagebox_callback("cancel");
				 }
			 })
			.create().show();
		}
	}
	
	private void open_url(Message msg) {
	    final String str_url = (String) msg.obj;
	    // Only URLs ending in ".apk" are downloaded and offered for install, e.g. "game.apk"; any
	    // other URL is handed to a viewer through ACTION_VIEW.
	    if (str_url.endsWith(".apk")) {
	    	//下载APK
	    	if ( mDownloadUrl.equals(str_url) ) {
	    	    // A repeat of the download in flight only shows a toast; no second request is
	    	    // queued.
	    	    Toast.makeText(
						 Cocos2dxActivity.getContext(),
						 "已在下载...",
					Toast.LENGTH_LONG).show();
	    		return;
	    	}
	    	
	    	final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	    	// A new receiver is created for each download. On completion it unregisters itself,
	    	// clears mDownloadUrl, finds the local file name for the finished download id and
	    	// starts the package installer on that file.
	    	BroadcastReceiver receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
						context.unregisterReceiver(this);
						mDownloadUrl = "";
		                // The extra defaults to -1 when absent; the query then matches no row and
		                // fileName stays empty, so no install starts.
		                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		                String fileName = "";
		                DownloadManager.Query the_download_query = new DownloadManager.Query();
		                the_download_query.setFilterById(reference);
		                // Reads the field that open_url assigns before enqueue, so it is set by
		                // the time a completion broadcast arrives.
		                Cursor the_download = downloadManager.query(the_download_query);
		                if (the_download.moveToFirst()) {
		                	int fileNameIdx = the_download.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
	                        fileName = the_download.getString(fileNameIdx);
		                }
		                the_download.close();
		                
		                if ( fileName != null && fileName != "" ) {
		                	File handle_file = new File(fileName);
		                	Uri uri = Uri.fromFile(handle_file);
			            	
							Intent install = new Intent();
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setAction(Intent.ACTION_VIEW);
							install.setDataAndType(uri, "application/vnd.android.package-archive");
							Cocos2dxActivity.getContext().startActivity(install);
		                }
					}
				}
	    	};
	    	// Registered before the request is queued, so the completion broadcast cannot arrive
	    	// before a receiver exists.
	    	mActivity.get().registerReceiver(receiver, filter);
	    	
	    	// 构造Request  
	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str_url));  
	    	// Either mobile or Wi-Fi may carry the download, roaming included.
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
	    	request.setAllowedOverRoaming(true);  
	    	  
	    	// 设置Request的描述  
	    	request.setTitle(Cocos2dxHelper.s_app_name);  
	    	  
	    	// 在通知栏显示  
	    	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	    	  
	    	// Makes sure the public Downloads folder exists before the destination below points
	    	// into it; mkdir creates only that last folder.
	    	File folderDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    	folderDownload.mkdir();
	    	  
	    	// The file is saved in Downloads under the package name as its file name.
	    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Cocos2dxHelper.getCocos2dxPackageName());
	    	  
	    	request.setVisibleInDownloadsUi(true);  
	    	  
	    	// 实例化MimeTypeMap  
	    	MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();  
	    	// The MIME type comes from the URL's extension; an unknown extension yields null.
	    	request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str_url)));  
	    	  
	    	//建立下载对象
	    	downloadManager = (DownloadManager) Cocos2dxActivity.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
	    	  
	    	//前面的设置完成之后，就将该请求加入到请求队列中。  
	    	downloadManager.enqueue(request);
	    	// Recorded only after enqueue succeeds, so the check at the top blocks repeats until
	    	// the receiver clears it.
	    	mDownloadUrl = str_url;
	        
	    	Toast.makeText(
					 Cocos2dxActivity.getContext(),
					 "下载完成后将自动提示安装...",
				Toast.LENGTH_LONG).show();
	    } else {
	    	// Any non-APK URL opens in whichever app handles ACTION_VIEW for it.
	    	Intent intent = new Intent();
	    	intent.setAction(Intent.ACTION_VIEW);
	    	Uri content_url = Uri.parse(str_url);
	    	intent.setData(content_url);
	    	
	    	final Cocos2dxActivity theActivity = this.mActivity.get();
	    	theActivity.startActivity(intent);
	    }
	}
	
	/**
	 * obj is a package name rather than a URL; its launch activity starts only if the package
	 * manager returns an intent, otherwise nothing happens.
	 */
	private void run_url(Message msg) {
	    final String str_url = (String) msg.obj;
	    PackageManager pm = mActivity.get().getPackageManager();
	    Intent launchIntent = pm.getLaunchIntentForPackage(str_url);
	    if (launchIntent != null) {
	    	mActivity.get().startActivity(launchIntent);
	    }
	}
	
	/**
	 * Reports "fail" to native at once; no WeChat payment is started here.
	 */
	private void pay_weixinpay(Message msg) {
	    Cocos2dxHelper.nativeweixinpaycallback("fail");
	}
	
	/**
	 * Accepts the init message and does nothing with it.
	 */
	private void channel_init(Message msg) {
		//do nothing...
	}
	
	private void channel_login(Message msg) {
		// Codes sent to native: 0 with the encoded token on login, 1 when no user info comes back,
		// 2 when loginStatus is not "1", 3 when encoding fails.
		int retCode = OpenSDK.init(mActivity.get(), Cocos2dxActivity.HUAWEI_APP_ID,Cocos2dxActivity.HUAWEI_PAY_ID,Cocos2dxActivity.HUAWEI_APP_KEY, new UserInfo(){
	        @Override
	        public void dealUserInfo(HashMap<String, String> userInfo)
	        {
	        	if ( userInfo == null ) {
	        		Cocos2dxHelper.nativechannellogincallback(1,"");
	        		return;
	        	}
	            if("1".equals(userInfo.get("loginStatus"))){
	            	String s =  userInfo.get("accesstoken");
	            	String str_access_token ;
	            	try {
	            		str_access_token = URLEncoder.encode(s ,"utf-8") ;	
	            		// URLEncoder writes a space as '+' and a literal '+' as %2B; this replace
	            		// turns the remaining '+' into %2B too, e.g. "a b+c" → "a+b%2Bc" →
	            		// "a%2Bb%2Bc".
	            		str_access_token = str_access_token.replace("+", "%2B");
	            	} catch ( Exception e ) {
	            		Cocos2dxHelper.nativechannellogincallback(3,"");
	            		return;
	            	}
	            	Cocos2dxHelper.nativechannellogincallback(0,str_access_token);
	            }
	            else{
	            	Cocos2dxHelper.nativechannellogincallback(2,"");
	            }
	        }
	    });
	    // The SDK starts only when init returns 0; otherwise nothing is started and no callback
	    // comes from here.
	    if(retCode == 0)
	    {
	        OpenSDK.start();
	    }
	}

	/**
	 * Accepts the logout message and does nothing with it.
	 */
	private void channel_logout(Message msg) {
		//do nothing...
	}

	private void pay_huaweipay(Message msg) {
		// obj must be a HashMap with order_id, product_id, product_name and price. The price gets
		// ".00" appended, so a sender passes whole units without decimals, e.g. "6" becomes
		// "6.00"; a missing price becomes "null.00".
		final HashMap<String,String> getparams = (HashMap<String, String>) msg.obj;
		this.str_huawei_order_id = getparams.get("order_id");
		this.str_huawei_product_id = getparams.get("product_id");
		this.str_huawei_product_name = getparams.get("product_name");
		this.str_huawei_price = getparams.get("price");
		this.str_huawei_price = this.str_huawei_price+".00";
		
		do_huaweipay();
	}
	
	/**
	 * The six entries in params are joined by HuaweiPayUtil and RSA-signed with the pay key.
	 * payInfo then repeats those same values with the sign, so the two maps must change together
	 * or the sign will not match. The product name serves as the description too, and the result
	 * arrives at payHandler.
	 */
	private void do_huaweipay() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID",Cocos2dxActivity.HUAWEI_PAY_ID);
		params.put("applicationID", Cocos2dxActivity.HUAWEI_APP_ID);
		params.put("amount", this.str_huawei_price);
		params.put("productName", this.str_huawei_product_name);
		params.put("productDesc", this.str_huawei_product_name);
		params.put("requestId", this.str_huawei_order_id);
											
		String noSign = HuaweiPayUtil.getSignData(params);
		String sign = Rsa.sign(noSign, Cocos2dxActivity.HUAWEI_PAY_KEY);
											
		Map<String, Object> payInfo = new HashMap<String, Object>();
		payInfo.put("amount", this.str_huawei_price);
		payInfo.put("productName", this.str_huawei_product_name);
		payInfo.put("requestId", this.str_huawei_order_id);
		payInfo.put("productDesc", this.str_huawei_product_name);
		payInfo.put("userName", "示例工作室");
		payInfo.put("applicationID", Cocos2dxActivity.HUAWEI_APP_ID);
		payInfo.put("userID", Cocos2dxActivity.HUAWEI_PAY_ID);
		payInfo.put("sign", sign);
		payInfo.put("serviceCatalog", "X6");
		payInfo.put("showLog", true);
		payInfo.put("screentOrient", 2);
											
		IHuaweiPay payHelper = new MobileSecurePayHelper();
		payHelper.startPay(mActivity.get(), payInfo, payHandler);
	}

	
	private void share_wechat(Message msg) {
	    // obj must be a HashMap with title, message, icon, url and type; icon is a path inside the
	    // app's assets.
	    final HashMap<String,String> params  = (HashMap<String, String>) msg.obj;
	    final String str_title = params.get("title");
	    final String str_message = params.get("message");
	    final String str_icon = params.get("icon");
	    final String str_url = params.get("url");
	    final String str_type = params.get("type");
	    Log.d("-----------","--------------");
	    Log.d("---title-------",str_title);
	    Log.d("-----message-----",str_message);
	    Log.d("------icon----",str_icon);
	    Log.d("------url----",str_url);
	    Log.d("------type----",str_type);
	    
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = str_url;
        WXMediaMessage msg_wechat = new WXMediaMessage(webpage);
        msg_wechat.title = str_title;
        msg_wechat.description = str_message;
		// If the icon cannot be read, the error is printed and the share still goes out without a
		// thumbnail.
		try {
			InputStream icon = mActivity.get().getAssets().open(str_icon);
			msg_wechat.thumbData = Util.bmpToByteArray(BitmapFactory
					.decodeStream(icon),true);
			icon.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each transaction id distinct between sends.
        req.transaction = "SESSION"+System.currentTimeMillis();
        req.message = msg_wechat;
        // "0" picks scene 0, the chat session; any other value, null included, picks scene 1, the
        // timeline.
        if ("0".equals(str_type)) {
        	req.scene = 0 ;
        } else {
        	req.scene = 1 ;
        }

	    api.sendReq(req);
	}

	private void showEditBoxDialog(Message msg) {
        // EditBoxMessage fields are passed straight into the dialog's constructor in its parameter
        // order.
        final EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
        new Cocos2dxEditBoxDialog(this.mActivity.get(), editBoxMessage.title,
                editBoxMessage.content,editBoxMessage.inputMode,
                editBoxMessage.inputFlag, editBoxMessage.returnType,
                editBoxMessage.maxLength).show();
    }

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class DialogMessage {
		/**
		 * Payload for showDialog and show_messagebox; both read only these two strings.
		 */
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}

	}

	/**
	 * Payload for showEditBoxDialog; the int settings are passed on unchanged to
	 * Cocos2dxEditBoxDialog.
	 */
	public static class EditBoxMessage {
		public String content;
		public String title;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode,
				int inputFlag, int returnType, int maxLength) {
			this.content = content;
			this.title = title;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
