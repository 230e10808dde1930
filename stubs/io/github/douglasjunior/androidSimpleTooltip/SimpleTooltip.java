// Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (Android Simple Tooltip): a PopupWindow next to an anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows its text (or its content layout, whose first TextView gets the text) in a popup on the
 * given side of the anchor, on the given background colour. The show listener is called once the
 * popup is up, the dismiss listener when it goes, by a touch (inside or outside, as configured)
 * or by dismiss().
 */
public class SimpleTooltip implements PopupWindow.OnDismissListener {

    public interface OnShowListener {
        void onShow(SimpleTooltip tooltip);
    }

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final View contentView;
    private PopupWindow popupWindow;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        View content;
        if (builder.contentLayoutId != 0) {
            content = LayoutInflater.from(context).inflate(builder.contentLayoutId, null, false);
        } else {
            content = new TextView(context);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
        }
        TextView textView = findTextView(content);
        if (textView != null && builder.text != null) {
            textView.setText(builder.text);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        content.setBackground(background);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(v -> dismiss());
        }
        this.contentView = content;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the popup once the anchor's window can take it. */
    public void show() {
        final View anchor = builder.anchorView;
        anchor.post(() -> {
            if (dismissed || anchor.getWindowToken() == null) {
                return;
            }
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            int x = loc[0] + (anchor.getWidth() - w) / 2;
            int y = loc[1] + (anchor.getHeight() - h) / 2;
            int gravity = Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection());
            if (gravity == Gravity.TOP) {
                y = loc[1] - h;
            } else if (gravity == Gravity.BOTTOM) {
                y = loc[1] + anchor.getHeight();
            } else if (gravity == Gravity.LEFT) {
                x = loc[0] - w;
            } else if (gravity == Gravity.RIGHT) {
                x = loc[0] + anchor.getWidth();
            }
            // No arrow toward the anchor is drawn here, unlike the library, which shows one by
            // default.
            popupWindow = new PopupWindow(contentView, w, h, false);
            popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
            popupWindow.setTouchInterceptor((v, event) -> {
                if (builder.dismissOnOutsideTouch && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            });
            popupWindow.setOnDismissListener(this);
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            if (builder.onShowListener != null) {
                builder.onShowListener.onShow(this);
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            onDismiss();
        }
    }

    /** PopupWindow's dismiss: tells the dismiss listener, once. */
    @Override
    public void onDismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(this);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int contentLayoutId;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int backgroundColor = 0xFF333333;
        private OnShowListener onShowListener;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(int textRes) {
            this.text = context.getString(textRes);
            return this;
        }

        /** Gravity.TOP, BOTTOM, START/LEFT or END/RIGHT of the anchor. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shape of the anchor's highlight in the overlay; no overlay is drawn here. */
        public Builder highlightShape(int highlightShape) {
            return this;
        }

        /** The tooltip here does not move, animated or not. */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder contentView(int layoutId) {
            this.contentLayoutId = layoutId;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder onShowListener(OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** True: no darkened overlay behind the tooltip (the only kind this stand-in shows). */
        public Builder transparentOverlay(boolean transparent) {
            return this;
        }

        /**
         * Unlike the library, build() does not check that an anchor view was given; a missing
         * anchor only surfaces when show() calls post on it.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
