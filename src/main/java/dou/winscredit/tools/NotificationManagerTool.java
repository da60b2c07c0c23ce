/*
 * Builds and posts one reused status-bar notification, optionally showing a remote image inside
 * it. Callers share one instance from getInitialize, call setNotification to fill and post it
 * under an id, and call clearNotification to cancel that id. The image is fetched once through a
 * callback into the bitmap field. Until the fetch completes the app icon is shown, and later calls
 * reuse the cached bitmap.
 */
package dou.winscredit.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NotificationManagerTool {
	
	private final String TAG = NotificationManagerTool.class.getSimpleName();
	private Notification notification = null;
	private NotificationManager manager = null;
	private Context context;
	/**
	 * Shared instance; the Context given to the first getInitialize call is kept, and later
	 * arguments are ignored.
	 */
	private static NotificationManagerTool tool;
	/**
	 * Set when the single image fetch starts and not reset here, so at most one fetch is started
	 * per instance.
	 */
	private boolean isDownload = false;
	/**
	 * Filled by the image loader callback; null until a non-null drawable arrives.
	 */
	private Bitmap bitmap;
	
	public NotificationManagerTool(Context context) {
		this.context = context;
		if(manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	/***
	 * Method name:getInitialize<BR>
	 * Description:加载实例<BR>
	 * Parameter:@param context
	 * Parameter:@return <BR>
	 * Return type:NotificationManagerTool<BR>
	 */

	public static NotificationManagerTool getInitialize(Context context) {
		if(tool == null) {
			tool = new NotificationManagerTool(context);
		}
		return tool;
	}
	
	/***
	 * Method name:setNotification<BR>
	 * Description:通知栏<BR>
	 * Parameter:@param notificationId
	 * Parameter:@param imageUrl
	 * Parameter:@param contentTitle
	 * Parameter:@param contentText
	 * Parameter:@param intent
	 * Parameter:@param isUserActivityIntent <BR>
	 * Return type:void<BR>
	 */

	public void setNotification(int notificationId, String imageUrl, String contentTitle,
			String contentText, Intent intent, int isUserActivityIntent) {

		// 第一步
		if(notification == null) {
			// The same Notification is reused across calls, so each call overwrites its icon,
			// ticker text, flags and content.
			notification = new Notification();
		}
		// 得到应用信息
		ApplicationInfo info = context.getApplicationInfo();
		// 设置通知标题图标
		notification.icon = android.R.drawable.ic_menu_share;
		
		// 设置第一次通知时 通知栏提示文字
		notification.tickerText = "正在下载";

		PendingIntent pIntent = null;
		// 判断 如果等于1 为 下载
		if (1==isUserActivityIntent) {
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// activity
			pIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_IMMUTABLE);
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			pIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_IMMUTABLE);
		}
		// This sets contentView, which the image code below reads and edits.
		notification.setLatestEventInfo(context, contentTitle,
				contentText, pIntent);

		if (imageUrl != null && imageUrl.length() > 0) {
			if (notification != null) {
				// 获取通知中的视图
				View view = View.inflate(context,
						notification.contentView.getLayoutId(), null);
				
				// The layout is inflated only to find an ImageView's id; the bitmap is then set on
				// the notification's RemoteViews by that id.
				ImageView img = getImageView(view);
				// 生成默认的图片
				if (bitmap == null && !isDownload) {
					isDownload = true;
					notification.contentView
							.setImageViewBitmap(img.getId(), BitmapFactory
									.decodeResource(context.getResources(),
											info.icon));

					AsyncImageLoader imageLoader = new AsyncImageLoader();
					imageLoader.loadDrawable(context,
							imageUrl,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										// The cast expects a BitmapDrawable. The callback does not
										// repost, so the fetched image appears on the next
										// setNotification call.
										bitmap = ((BitmapDrawable) imageDrawable)
												.getBitmap();
									}
								}
							});
				} else if (bitmap != null) {
					notification.contentView.setImageViewBitmap(img.getId(),
							bitmap);
				}
			}
		}
		// 最后一步 发出通知
		manager.notify(notificationId, notification);
	}

	// 取消通知
	public void clearNotification(int notificationId) {
		manager.cancel(notificationId);
	}

	// 得到UIMageView
	private ImageView getImageView(View view) {
		ImageView result = null;

		if (view instanceof ViewGroup) {
			// Searches depth-first from the last child back to the first and returns the first
			// ImageView met, or null if the tree has none.
			for (int i = ((ViewGroup) view).getChildCount(); i > 0; i--) {
				View child = ((ViewGroup) view).getChildAt(i - 1);
				result = getImageView(child);
				if (result != null) {
					break;
				}
			}
		} else if (view instanceof ImageView) {
			result = (ImageView) view;

		}

		return result;
	}

}
