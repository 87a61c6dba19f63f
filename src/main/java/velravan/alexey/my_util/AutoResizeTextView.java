package velravan.alexey.my_util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit its box. The framework's uniform auto-size does the
 * fitting on API 26 and above.
 */
public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context) {
		super(context);
		autoSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		autoSize();
	}

	/**
	 * The lint check is silenced because the only API 26 call below sits behind the version check.
	 */
	@SuppressLint("NewApi")
	private void autoSize() {
		// Below API 26 nothing is set and the text keeps its fixed size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}
	}
}
