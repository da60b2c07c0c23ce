package dou.winscredit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One offer row of ListViewActivity: icon 2001, name 2002, words 2003, reward text 2004, install
 * button 2006, open button 2007 (shown once the offer is installed) and progress bar 2008.
 */
public class ListItemView extends LinearLayout {

	public ListItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(10, 10, 10, 10);
		ImageView icon = new ImageView(context);
		icon.setId(2001);
		addView(icon, new LayoutParams(72, 72));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.addView(text(context, 2002, 18));
		texts.addView(text(context, 2003, 14));
		texts.addView(text(context, 2004, 14));
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(button(context, 2006, "安装"));
		addView(button(context, 2007, "打开"));
		findViewById(2007).setVisibility(GONE);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setId(2008);
		progressBar.setVisibility(GONE);
		addView(progressBar);
	}

	private TextView text(Context context, int id, int size) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setTextSize(size);
		text.setTextColor(Color.BLACK);
		return text;
	}

	/**
	 * Not focusable, so a tap beside the button still selects the row.
	 */
	private Button button(Context context, int id, String word) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(word);
		button.setFocusable(false);
		return button;
	}
}
