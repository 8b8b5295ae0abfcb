/*
 * Measures the soft keyboard's height with an invisible popup window. The popup is zero pixels
 * wide and full height and resizes when the keyboard opens; on each layout pass the gap between
 * the display height and the bottom of its visible frame goes to the listener with the
 * orientation. show() only takes effect once the activity window has a token.
 */
package app.ads2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class KeyboardHeightProvider extends PopupWindow {
    private KeyboardHeightListener listener;
    private View parentView;
    private Activity activity;
    private LinearLayout popupLayout;
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;

    public KeyboardHeightProvider(Activity act) {
        super(act);
        activity = act;
        popupLayout = new LinearLayout(act);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupLayout.setBackgroundColor(act.getResources().getColor(android.R.color.transparent, null));
        } else {
            popupLayout.setBackgroundColor(act.getResources().getColor(android.R.color.transparent));
        }
        setContentView(popupLayout);
        // ADJUST_RESIZE makes the popup shrink above the keyboard, which is the change
        // calculateKeyboardHeight measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        parentView = act.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (popupLayout != null)
                    calculateKeyboardHeight();
            }
        });
    }

    private int getScreenOrientation()
    {
        return activity.getResources().getConfiguration().orientation;
    }

    private void calculateKeyboardHeight()
    {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupLayout.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();
        // Example: display height 1920 and visible frame bottom 1100 give 820; a closed keyboard
        // gives 0.
        int keyboardHeight = screenSize.y - rect.bottom;
        if (keyboardHeight == 0)
        {
            notifyListener(0, orientation);
        }
        else
        {
            // Both orientations report the same value; it is also kept per orientation.
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                portraitKeyboardHeight = keyboardHeight;
                notifyListener(keyboardHeight, orientation);
            }
            else
            {
                landscapeKeyboardHeight = keyboardHeight;
                notifyListener(keyboardHeight, orientation);
            }
        }
    }
    /**
     * Without a listener, as while the activity is paused, the update is dropped.
     */
    private void notifyListener(int height, int orientation)
    {
        if (listener != null)
            listener.onKeyboardHeightChanged(height, orientation);
    }
    public void setListener(KeyboardHeightListener listener)
    {
        this.listener = listener;
    }
    /**
     * Does nothing if already showing or before the parent view is attached to a window.
     */
    public void show()
    {
        if (!isShowing() && parentView.getWindowToken() != null)
        {	setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

}
