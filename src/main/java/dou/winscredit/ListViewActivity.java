/*
 * Lists apps that earn credit and routes the user to install or reopen them. onCreate warns when
 * there is no network, then init builds the whole screen in code: a title bar with a return button
 * and a ListView. init also shows a wait dialog and starts a worker thread that pauses, fetches
 * the list through getData, sorts it and posts it to mHandler. mHandler closes the dialog and
 * binds a new DataAdapter. Rows for uninstalled apps open CreditDetail. Rows for installed apps
 * give a second-entry reward once 24 hours have passed since the recorded install time, then
 * launch the app. onRestart runs init again, so each return rebuilds and refetches the list.
 */
package dou.winscredit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dou.winscredit.entity.AppInfo;
import dou.winscredit.tools.AsyncImageLoader;
import dou.winscredit.tools.LogTools;
import dou.winscredit.tools.SharedPreferencesTools;
import dou.winscredit.tools.Sort;
import dou.winscredit.util.AdOnJsonUtil;
import dou.winscredit.util.AdOnUrlUtil;
import dou.winscredit.util.IOUtils;
import dou.winscredit.view.ListItemView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewActivity extends Activity {
	
	private final String TAG = "ListViewActivity";
	
	private LinearLayout linear_title,linear_return,linear_textview,mainLayout;
	
	private RelativeLayout titleLayout;
	
	private TextView titleTextView;

	private ListView list;

	/**
	 * Replaced by a new adapter on every fetch, which also drops the previous adapter's row cache.
	 */
	private DataAdapter adapter=null;
    private Boolean flag = true;

	/**
	 * Set only by mHandler, from the list the worker thread posts.
	 */
	private ArrayList<AppInfo> arrayList;

	/**
	 * Shared by init and mHandler. init cancels any earlier dialog before showing a new one, so a
	 * repeated init from onRestart does not leave an older dialog open.
	 */
	private ProgressDialog dialog;

	/**
	 * Handles only GETDATA_SUCCESS. Each message closes the wait dialog and binds a fresh adapter
	 * to the list the message carries, which becomes arrayList.
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler is created while the activity is constructed, so it is bound to
		// the main thread's looper and handleMessage can touch the views.
		public void handleMessage(Message msg) {
			if (msg.what == GETDATA_SUCCESS) {
				if(dialog!=null){
					dialog.cancel();
				}
				// The object is the sorted ArrayList that init's worker thread passes to
				// obtainMessage.
				arrayList = (ArrayList<AppInfo>) msg.obj;
				adapter = new DataAdapter(ListViewActivity.this, 0, arrayList);
				list.setAdapter(adapter);
			}
		}
	};
	
	/**
	 * Obtained in init from WinsCredit.getInitialize with the app key, and used to add the
	 * second-entry reward.
	 */
	private WinsCredit credit ;
	
	private String appKey;

    /******************************************************************************
     * Constants
     */

	private static final int GETDATA_SUCCESS = 100;
	
	private Button returnButton;
	
	private TextView titleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(  
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
      // The alert does not block, so init still runs when offline. Only the alert's button ends
      // the process.
      if (!isConnect(this)) {  
          new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接").setPositiveButton(  
                  "确定", new DialogInterface.OnClickListener() {  
                      public void onClick(DialogInterface dialogInterface, int i) {  
                          android.os.Process.killProcess(android.os.Process.myPid());  
                          System.exit(0);  
                      }  
                  }).show();  
          } 
        init();
	}

	/**
	 * Returns true only when the connectivity service exists, an active network is present and
	 * connected, and its state is CONNECTED. Any exception is logged and gives false.
	 */
	public static boolean isConnect(Context context) {   
	    try {  
	      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	      if (connectivity != null) {   
	        NetworkInfo info = connectivity.getActiveNetworkInfo();  
	        if (info != null && info.isConnected()) {   
	          if (info.getState() == NetworkInfo.State.CONNECTED) {   
	            return true;  
	            }   
	          }   
	        }   
	      } catch (Exception e) {   
	        Log.v("error", e.toString());  
	      }   
	    return false;  
	    }  
	
	private void init() {
        Intent i = getIntent();
        // The key is reread on every init and passed to WinsCredit, to the fetch, and to each
        // CreditDetail launch.
        appKey = i.getStringExtra("appKey");
        credit= WinsCredit.getInitialize(this,appKey);
        mainLayout = new LinearLayout(this);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        titleLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams title_layout_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		titleLayout.setBackgroundDrawable(buttonImage("appdetail.png"));
		
		linear_return = new LinearLayout(this);
		
		linear_textview = new LinearLayout(this);
		
		returnButton = new Button(this);
		
		returnButton.setBackgroundDrawable(buttonImage("returnbutton.png"));
		
		RelativeLayout.LayoutParams linear_button_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linear_button_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		linear_button_params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Plain int sizes and margins in LayoutParams are pixels, so the return button is 48 by 48
		// pixels on every screen density.
		LinearLayout.LayoutParams return_icon_params = new LinearLayout.LayoutParams(48, 48);
		return_icon_params.topMargin = 3;
		return_icon_params.rightMargin=3;
		return_icon_params.leftMargin=10;
		return_icon_params.bottomMargin=3;
		
		linear_return.addView(returnButton,return_icon_params );
		
		titleLayout.addView(linear_return,linear_button_params);
		
		titleTextView = new TextView(this);
		titleTextView.setTextSize(25);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText("马上赚取积分");
		
		RelativeLayout.LayoutParams linear_titletextview_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the title in the middle of the bar, whatever width the return
		// button on the left takes.
		linear_titletextview_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		LinearLayout.LayoutParams titletextview_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		linear_textview.addView(titleTextView,titletextview_params);
		
		titleLayout.addView(linear_textview,linear_titletextview_params);
		
		mainLayout.addView(titleLayout,title_layout_params);
		
		list = new ListView(this);
		list.setDrawSelectorOnTop(false);
		list.setFocusable(false);
		list.setBackgroundColor(Color.WHITE);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogTools.i(TAG, "*********************************");
				// The item at the clicked position is the AppInfo the adapter holds there. It is
				// sent to CreditDetail with the same extras as the install button uses.
				final AppInfo obj =(AppInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("appKey", appKey);
				intent.setClass(ListViewActivity.this,CreditDetail.class);
				intent.putExtra("appInfo",obj);
				startActivity(intent);
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mainLayout.addView(list,params);
		// setContentView replaces the previous content, so a second init from onRestart swaps in a
		// fresh layout instead of stacking views.
		setContentView(mainLayout,params);
		if(dialog!=null){
			dialog.cancel();
		}
		dialog = ProgressDialog.show(this, "提示", "正在获取数据...");
		new Thread(new Runnable() {
			public void run() {
				try {
					// A fixed 3000 ms pause comes before the fetch. An interruption is only
					// logged, and the fetch goes ahead.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ArrayList<AppInfo> apps = getData();
				// Sorting happens on the worker thread before posting, so the adapter receives the
				// list already in final order.
				Collections.sort(apps,new Sort());
				// obtainMessage tags the list with GETDATA_SUCCESS, and sendToTarget queues it for
				// mHandler on the main thread.
				mHandler.obtainMessage(GETDATA_SUCCESS, apps).sendToTarget();
			}
		}).start();	
		
		returnButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				ListViewActivity.this.finish();
			}
		});
	}
	
	/**
	 * Holds the views of one row, so the icon callback can reach its image view after the row has
	 * been returned.
	 */
	public static class CreditListView {
		TextView text_name;
		TextView text_content;
		TextView text_install_credit;
		TextView text_secondentercount;
		ImageView image_icon;
		LinearLayout linear_icon;
		LinearLayout linear_content;
		LinearLayout linear_install_credit;
		Button btn_install;
		Button btn_open;
		ProgressBar progressBar;
}

/**
 * Each call fills a new list of its own, so a null reply or a JSON error gives an empty list
 * rather than the previous one, and fetches that overlap fill no shared list. The reply must be
 * a JSON array of app objects. The "fisrtenter" flag is set to "false" only after every element
 * has been parsed.
 */
private ArrayList<AppInfo> getData() {
	ArrayList<AppInfo> arrayList=new ArrayList<AppInfo>();
	try {
			String json = AdOnJsonUtil.getIntegralWall(this, appKey)
					.toString();
			LogTools.i(TAG, "json > " + json);
			// The request body is the JSON AdOnJsonUtil builds from the app key, sent to the URL
			// AdOnUrlUtil gives. A null result skips parsing and leaves the list empty.
			String result = IOUtils.instance().connectJSONServer(this, json,
					AdOnUrlUtil.getIntegralWall(), appKey);
			LogTools.i(TAG, "result > " + result);
			if (result != null) {	
				JSONArray appArray = new JSONArray(result);
				int connts = appArray.length();
				AppInfo appInfo;
				for(int i=0;i<connts;i++){
					// Each array element becomes its own AppInfo, built with this activity as
					// context.
					appInfo= new AppInfo(this,appArray.getJSONObject(i));
					arrayList.add(appInfo);
				}	
				SharedPreferencesTools.setFirstEnterApp(this, "winscredit", "fisrtenter", "false");
			}
	      }catch (JSONException e) {
          e.printStackTrace();
      }
	return arrayList;
}
	/**
	 * Caches one row View per position in viewMap and never uses convertView, so each row is built
	 * once and then reused as is. Its status text changes only when a new fetch replaces the
	 * adapter. The resource id 0 is passed because getView builds ListItemView itself.
	 */
	public class DataAdapter extends ArrayAdapter<AppInfo> {

	private Context context;

	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public DataAdapter(Context context, int textViewResourceId,
			List<AppInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// On a cache hit the stored row is returned unchanged, whatever AppInfo the position now
		// holds.
		View rowView = viewMap.get(position);

		if (rowView == null) {
			
			final CreditListView creditListView = new CreditListView();
			
			final AppInfo appInfo = getItem(position);
			rowView = new ListItemView(ListViewActivity.this);
			creditListView.image_icon = (ImageView) rowView.findViewById(2001);
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			imageLoader.loadDrawable(ListViewActivity.this, appInfo.getIconUrl(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							creditListView.image_icon.setImageDrawable(imageDrawable);
						}
					});
			
			creditListView.text_name = (TextView) rowView.findViewById(2002);
			creditListView.text_name.setText(appInfo.getAppName());
			creditListView.text_content = (TextView) rowView.findViewById(2003);
			creditListView.text_content.setText(appInfo.getAppwords());
			creditListView.text_install_credit = (TextView) rowView.findViewById(2004);
			
			// The flag key is "haveinstallflag" plus the package name. A stored "true" switches
			// the text to the reinstall message; otherwise the points offer is shown.
			if(SharedPreferencesTools.getHaveInstallFlag(context, "winscredit", "haveinstallflag"
    					+ appInfo.getPackageName()).equals("true")){
				creditListView.text_install_credit.setText("您已经安装过，再安装一遍吧");
			}else{
				creditListView.text_install_credit.setText("完成任务可以获得 "+ appInfo.getCount() +" 积分");
			}
			
			creditListView.btn_install = (Button) rowView.findViewById(2006);
			creditListView.progressBar = (ProgressBar) rowView.findViewById(2008);
			creditListView.btn_open =(Button) rowView.findViewById(2007);
			// For an installed app this overrides the text set above. It shows the task as done
			// when "enterflag" plus the app id is "true", or the next-day reward count when it is
			// not.
			if (appInfo.getIsInstall()) {	
				if (SharedPreferencesTools.getSecondEnterFlag(context,
						"winscredit", "enterflag"+appInfo.getAppId()).equals("true")) {
					creditListView.text_install_credit.setText("任务已经完成");
				} else {
					creditListView.text_install_credit.setText("第二天登陆可以再获得 "
							+ appInfo.getSecondentercount() + " 积分");
				}
				creditListView.btn_install.setVisibility(View.GONE);
				creditListView.btn_open.setVisibility(View.VISIBLE);

				creditListView.btn_open.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The install time is stored as a millisecond string. Integer division
						// turns the elapsed time into whole hours: 90,000,000 ms gives 25 hours
						// and passes the check, while 86,399,999 ms gives 23 hours and shows the
						// toast.
						String installtime =SharedPreferencesTools.getHaveInstallTime(context, 
								"winscredit", "haveinstalltime"+ appInfo.getPackageName());
						Date dt=new Date();
				        long time =dt.getTime();
				        long haveinstalltime = Long.parseLong(installtime);
				        long havetime = time -haveinstalltime;
				        if(havetime/(1000*60*60)>=24){
				        	// The reward is asked on its own thread, as network work may not run on
				        	// the main thread.
				        	new Thread(new Runnable() {
				        	public void run() {
				        	try{
					        	 String json = AdOnJsonUtil
									.getSecondEnterJson(context, appKey,appInfo.getAppId())
									.toString();
							LogTools.i(TAG, "json > " + json);
							String result = IOUtils.instance().connectJSONServer(context, json,
									AdOnUrlUtil.getSecondEnter(), appKey);
							// The reply is expected to be a JSON object with an int "count", which
							// becomes the credit added.
							JSONObject object=new JSONObject(result);	
							int count = object.getInt("count");
							LogTools.i(TAG, "count >"+ count);
							credit.addCredit(count);
							// The flag is written only once the reward has been added.
							SharedPreferencesTools.setSecondEnterFlag(context, "winscredit", 
				        			"enterflag"+appInfo.getAppId(), "true");
				        	}catch(Exception e){
				        		e.printStackTrace();
				        	}
				        	}
				        	}).start();
				        	// The app is launched right after the reward thread starts, without
				        	// waiting for the reward to finish.
				        	PackageManager packageManager=ListViewActivity.this.getPackageManager();
				        	Intent intent=new Intent();
				        	try{
				        		intent=packageManager.getLaunchIntentForPackage(appInfo.getPackageName());
				        	}catch(Exception e){
				        		Log.i(TAG,e.toString());
				        	}
				        	// No launch intent when the app is gone or has no launcher activity.
				        	if (intent != null)
				    	    startActivity(intent);
				    	}else{
				    		// Less than 24 whole hours since install only shows a toast. No reward
				    		// is asked for and the app is not launched.
				    		Toast.makeText(context, "请再过一天再打开应用吧", Toast.LENGTH_SHORT).show();
				    	}
					}
				});
			} else {
				// An app that is not installed keeps the install button, which opens the detail
				// screen with the app key and this AppInfo.
				creditListView.btn_install.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v){		
						Intent intent = new Intent();
						intent.putExtra("appKey", appKey);
						intent.setClass(ListViewActivity.this,CreditDetail.class);
						intent.putExtra("appInfo",appInfo);
						startActivity(intent);
					}
				});
			}
			// Keyed by position, so later calls for this position return this row.
			viewMap.put(position, rowView);
		}
		return rowView;
	}
}
	
	/**
	 * Decodes the named asset into a BitmapDrawable and closes the stream. On an IOException it
	 * prints the trace and returns null.
	 */
	private Drawable buttonImage(String imagePath) {
		Drawable drawable=null;
		try {
			InputStream btnImage = this.getResources().getAssets().open(imagePath);
			drawable = new BitmapDrawable(btnImage);
			btnImage.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		init();
		
	}
}
