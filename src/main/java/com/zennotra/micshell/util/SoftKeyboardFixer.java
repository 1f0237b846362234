/*
 * Attached by assist, it listens for global layout on the activity's first content child. When the
 * soft keyboard appears it sets that child's height to the visible window frame, and it restores
 * the full root height when the keyboard hides. assist must run after the content view is set,
 * since the content frame needs a child at index 0. The listener is never removed, and the
 * instance is reachable only through it.
 */
package com.zennotra.micshell.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹出挤压
 */
public class SoftKeyboardFixer {
    // 屏幕高度（这个高度不含底部软键盘）
    private int lastVisibleHeight;

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardFixer(Activity act) {
        FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 计算 contentView 去除掉键盘之后剩余的高度
     */
    private int computeVisibleHeight() {
        Rect ret = new Rect();
        contentView.getWindowVisibleDisplayFrame(ret);
        // Height of the window area left visible, i.e. not covered by system UI such as the
        // keyboard.
        return ret.bottom - ret.top;
    }

    public static void assist(Activity act) {
        new SoftKeyboardFixer(act);
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = computeVisibleHeight();
        // Acting only on a change keeps the requestLayout below from re-triggering adjustment in a
        // loop.
        if (currentVisibleHeight != lastVisibleHeight) {
            int fullHeight = contentView.getRootView().getHeight();
            int keyboardHeight = fullHeight - currentVisibleHeight;
            // 说明键盘弹出
            if (keyboardHeight > fullHeight / 4) {
                contentLayoutParams.height = fullHeight - keyboardHeight;
            } else { // 说明键盘收起
                // Smaller covered areas restore the full root height.
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }
}
