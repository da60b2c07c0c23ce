/*
 * Shows the detail screen for one app and lets the user download it. It reads an AppInfo and an
 * app key from the launching Intent. It finds its layout and view ids at runtime through
 * getResourceByName, which reads fields of the package's R$layout and R$id classes. Panel and
 * button backgrounds come from asset images via buttonImage. Two pictures are fetched through
 * AsyncImageLoader and the text views are filled from the AppInfo. The download button shows a
 * progress dialog and starts a DownloadThread, whose callback moves the bar and closes the dialog
 * on success.
 */
package dou.winscredit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dou.winscredit.entity.AppInfo;
import dou.winscredit.tools.AsyncImageLoader;
import dou.winscredit.tools.DownloadThread;
import dou.winscredit.tools.FileManager;
import dou.winscredit.tools.NotificationManagerTool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class CreditDetail extends Activity {
	private ImageView appImageView;
	private TextView nameTextView;
	private TextView descTextView;
	private TextView sizeTextView;
	private TextView detailTextView;
	private TextView countTextView;
	private TextView wordsTextView;
	private ImageView appIconView;
	private Button returnButton,downLoadButton;
	private RelativeLayout titleLayout,apprequestLayout;
	private LinearLayout ttLayout,intrLayout,downbuttonback;
	private ImageView appsafe;
	private AppInfo app;
	private String appKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);  
		getWindow().setFlags(  
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// The window flags and the no-title feature are set before any setContentView call,
		// because requestWindowFeature must come before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 Class<?> layoutClass;
		try {
			// The R class is looked up from getPackageName() at runtime, so the layout and ids
			// come from whichever package this activity runs in rather than from compile-time
			// constants.
			layoutClass = Class.forName(this.getPackageName()+".R$layout");
			int creditdetail_viewid = getResourceByName(layoutClass, "creditdetail_view");
			this.setContentView(creditdetail_viewid);
			Intent intent =getIntent();
			// Both extras are put by ListViewActivity, from a row click or an install button,
			// under the keys "appInfo" and "appKey".
			app =(AppInfo) intent.getExtras().get("appInfo");
			appKey = intent.getExtras().getString("appKey");
			Class<?> idClass = Class.forName(this.getPackageName()+".R$id");			
			int titleLayoutid =getResourceByName(idClass,"titleLayout");
			titleLayout = (RelativeLayout)findViewById(titleLayoutid);
			// Each panel gets a background decoded from an asset file; a missing asset gives a
			// null drawable from buttonImage and so no background.
			titleLayout.setBackgroundDrawable(buttonImage("appdetail.png"));
			int ttLayoutid = getResourceByName(idClass,"ttLayout");
			ttLayout = (LinearLayout) findViewById(ttLayoutid);
			ttLayout.setBackgroundDrawable(buttonImage("appdetailitem.png"));
			int intrLayoutid = getResourceByName(idClass,"intrLayout");
			intrLayout = (LinearLayout) findViewById(intrLayoutid);
			intrLayout.setBackgroundDrawable(buttonImage("appintr.png"));
			int apprequestLayoutid = getResourceByName(idClass,"apprequestLayout");
			apprequestLayout = (RelativeLayout) findViewById(apprequestLayoutid);
			apprequestLayout.setBackgroundDrawable(buttonImage("apprequest.png"));	
			int downbuttonbackid = getResourceByName(idClass,"downbuttonback");
			downbuttonback = (LinearLayout) findViewById(downbuttonbackid);	
			downbuttonback.setBackgroundDrawable(buttonImage("buttonback.png"));	
			int appsafeid = getResourceByName(idClass,"appsafe");
			appsafe = (ImageView) findViewById(appsafeid);	
			appsafe.setBackgroundDrawable(buttonImage("safe.png"));	
			int appIconid = getResourceByName(idClass,"appIcon");
			appIconView = (ImageView) findViewById(appIconid);
		    int appNameid= getResourceByName(idClass,"appName");
		    nameTextView = (TextView) findViewById(appNameid);
		    int appSizeid = getResourceByName(idClass,"appSize");
		    sizeTextView = (TextView)findViewById(appSizeid);
		    int appDetailid = getResourceByName(idClass,"appDetail");
		    detailTextView = (TextView)findViewById(appDetailid);
		    int appDescid = getResourceByName(idClass,"appDesc");
		    descTextView = (TextView)findViewById(appDescid);
		    int appImageid = getResourceByName(idClass,"appImage");
		    appImageView = (ImageView) findViewById(appImageid);
		    int appCountid =getResourceByName(idClass,"appCount");
		    countTextView = (TextView)findViewById(appCountid);
		    int appWordsid = getResourceByName(idClass,"appWords");
		    wordsTextView = (TextView)findViewById(appWordsid);
		    int returnbuttonid = getResourceByName(idClass,"returnbutton");
		    returnButton =(Button) findViewById(returnbuttonid);
		    int downloadButtonid = getResourceByName(idClass,"downloadButton");
		    downLoadButton =(Button) findViewById(downloadButtonid);
		    downLoadButton.setBackgroundDrawable(buttonImage("buttonimage.png"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	    returnButton.setBackgroundDrawable(buttonImage("returnbutton.png"));	    
	    // One loader serves both requests, and each callback sets its drawable on the view it was
	    // created for.
	    AsyncImageLoader imageLoader = new AsyncImageLoader();
	    imageLoader.loadDrawable(this, app.getAppImage(), new AsyncImageLoader.ImageCallback() {
	      public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	    	  appImageView.setImageDrawable(imageDrawable);
	      }
	    });	
	    imageLoader.loadDrawable(this, app.getIconUrl(), new AsyncImageLoader.ImageCallback() {
		      public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		    	  appIconView.setImageDrawable(imageDrawable);
		      }
		 });	    
	    nameTextView.setText(app.getAppName());
		// The label ends with the size value followed by "M", so a size of 12 is shown ending in
		// "12M".
		sizeTextView.setText("大小:"+app.getSize() + "M");
		descTextView.setText(app.getAppdetail());
		// The two leading full-width spaces indent the first line of the explanation text.
		detailTextView.setText("　　"+app.getExplain());
		// The points count is placed inside a fixed sentence, between its two literal parts.
		countTextView.setText("完成以上任务可以获得"+app.getCount()+"积分");
		wordsTextView.setText(app.getAppwords());
		downLoadButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A new dialog is made on every click. With a maximum of 100, setProgressBar's
				// rate works as a percentage, and because it cannot be cancelled it stays up until
				// downloaderSuccess closes it.
				ProgressDialog dialog = new ProgressDialog(CreditDetail.this);  
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	    		dialog.setTitle("正在下载");
	    		dialog.setCancelable(false);
	    		dialog.setMax(100);	    		
	    		dialog.show(); 
				// Files go to the "winscredit/" folder under the directory FileManager reports,
				// and the app key is passed along with the AppInfo.
				new DownloadThread(CreditDetail.this,
						app,new FileManager(CreditDetail.this)
						.getSDDir()+  
						"winscredit/", 
						NotificationManagerTool.getInitialize(CreditDetail.this),appKey, 
						new DownloadThread.AfterDownloader(){
							@Override
							public void downloaderSuccess() {
								// The button is relabelled and disabled after a successful
								// download, so the same app cannot be started again from this
								// screen.
								downLoadButton.setText("下载完成");
								downLoadButton.setEnabled(false);
								if(dialog!=null){
									dialog.cancel();
								}
							}
							// The rate is passed straight to the bar, so with a maximum of 100 a
							// rate of 50 fills half of it.
							public void setProgressBar(int rate) {
								dialog.setProgress(rate);
							}
				}).start();	
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				CreditDetail.this.finish();
			}
		});
	}
	
	/**
	 * Opens the named asset, decodes it into a BitmapDrawable and closes the stream. On an
	 * IOException the trace is printed and null is returned.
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
	
	/**
	 * Reads a public static int field by name through reflection. It returns -1 when the class is
	 * null or the lookup throws. For example, "appName" resolves to that field's value, while a
	 * name with no such field makes getField throw, which is caught, leaving -1.
	 */
	public static int getResourceByName( Class<?> Rclass , String name )
    { 
        int id = -1;
        if(Rclass != null)
        {
            try
            {
                Field field = Rclass.getField(name);
                if(field != null)
                {
                    // getInt takes null because the field is static, so no instance is needed.
                    id = field.getInt(null);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace(); 
            }
        }
        return id ; 
    }
}
