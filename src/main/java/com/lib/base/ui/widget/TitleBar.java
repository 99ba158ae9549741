/*
 * Builds a title bar with a back icon on the left, a single-line centred title, one of three
 * colour modes and an optional hairline along the bottom. initAttributes reads the XML attributes
 * once at construction and creates both views. By default, tapping either view calls onBackPressed
 * on the hosting Activity. The addView override restyles later children, so added ImageViews take
 * the back-button size and ripple, and other TextViews become small side labels. setLayoutParams
 * pins MATCH_PARENT or WRAP_CONTENT heights to 48dp.
 */
package com.lib.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lib.base.R;
import com.lib.base.ui.drawable.PressedRippleDrawable;

import dravetra.DensityUtils;

public class TitleBar extends RelativeLayout {
    public static final String TAG = "TitleBar";
    public static final int BACK_BUTTON_WIDTH = DensityUtils.dpToPx(40);
    public static final int BACK_BUTTON_HEIGHT = DensityUtils.dpToPx(40);
    public static final int BAR_HEIGHT = DensityUtils.dpToPx(48);

    public final static int MODE_WHITE = 0;
    public final static int MODE_BLUE = 1;
    public final static int MODE_BLACK = 2;

    public ImageView backButton;
    public Context context;
    public int titleMode;
    public TextView titleView;
    public CharSequence titleText;

    public Paint linePaint;
    public boolean showBottomLine;
    public int bottomLineHeight;

    /**
     * 加粗标题字体
     */
    public boolean titleBold;


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Returns early on a null context, leaving backButton and titleView unset.
        if (context == null) {
            return;
        }
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleMode = a.getInt(R.styleable.TitleBar_titleMode, MODE_WHITE);
        titleText = a.getText(R.styleable.TitleBar_titleText);
        showBottomLine = a.getBoolean(R.styleable.TitleBar_titleLine, false);
        titleBold = a.getBoolean(R.styleable.TitleBar_titleBold, false);
        Drawable background = a.getDrawable(R.styleable.TitleBar_titleBackground);
        a.recycle();
        // initLine also enables onDraw, so the extra draw pass happens only when the line is
        // requested.
        if (showBottomLine) {
            initLine();
        }

        setGravity(Gravity.CENTER_VERTICAL);

        backButton = new ImageView(this.context);
        LayoutParams backParams = new LayoutParams(BACK_BUTTON_WIDTH, BACK_BUTTON_HEIGHT);
        backParams.setMargins(DensityUtils.dpToPx(5), 0, 0, 0);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(backButton, new PressedRippleDrawable());
        // This call goes through the addView override below, which reapplies the same size and
        // ripple because the child is an ImageView.
        addView(backButton, backParams);
        // This hook runs after backButton is added but before titleView exists, so an override
        // must not touch titleView.
        onInitialize();

        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Passing a null family selects the default typeface in bold or normal weight.
        titleView.setTypeface(Typeface.create((Typeface) null, titleBold ? Typeface.BOLD : Typeface.NORMAL));

        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BAR_HEIGHT);
        // Any mode other than MODE_WHITE gets the white icon and white text. The background below
        // then uses black for MODE_BLACK and main_blue for every other value.
        if (titleMode == MODE_WHITE) {
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
        // A background given in XML overrides the mode's colour.
        if (background != null) {
            ViewCompat.setBackground(this, background);
        } else {
            if (titleMode == MODE_WHITE) {
                setBackgroundResource(R.color.white);
            } else if (titleMode == MODE_BLACK) {
                setBackgroundResource(R.color.black);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }

        titleView.setText(titleText);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        // The title is centred in the whole bar, not in the space to the right of the back button.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // Title and back button share one listener. setOnBackClickListener and
        // setOnTitleClickListener each replace it for their own view.
        View.OnClickListener listener = this::onBackClick;
        titleView.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    public void onInitialize() {
        // NOOP
    }

    public void setTitle(String title) {
        if (title == null) {
            // Null is mapped to an empty string, so the title is cleared.
            title = "";
        }
        titleView.setText(title);
    }

    public void setTitle(int textId) {
        titleView.setText(textId);
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private void onBackClick(View view) {
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * Children with null params are added untouched. An ImageView is forced to the back-button
     * size, with a centred image and a ripple. A TextView other than titleView, including
     * subclasses, becomes a clickable 12sp label that is 48dp tall, vertically centred, with 10dp
     * side padding. It is black in MODE_WHITE and white otherwise. That colour uses titleMode at
     * add time, so labels added before setTitleMode keep their old colour.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params == null) {
            super.addView(child, index, null);
            return;
        }
        if (child instanceof ImageView) {
            params.width = BACK_BUTTON_WIDTH;
            params.height = BACK_BUTTON_HEIGHT;
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(child, new PressedRippleDrawable());
        } else if (child instanceof TextView) {
            // The identity check keeps the title's own size and gravity when titleView is added
            // during initAttributes.
            if (child != titleView) {
                TextView view = (TextView) child;
                params.height = BAR_HEIGHT;
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setClickable(true);
                view.setTextSize(12);
                view.setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0);
                if (titleMode == MODE_WHITE) {
                    view.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                } else {
                    view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Draws the line as a rectangle bottomLineHeight tall, flush with the bottom edge and spanning
     * the full measured width.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            canvas.drawRect(0, getMeasuredHeight() - bottomLineHeight, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative heights are MATCH_PARENT or WRAP_CONTENT, and both become BAR_HEIGHT. An exact
        // height is kept.
        if (params != null) {
            if (params.height < 0) {
                params.height = BAR_HEIGHT;
            }
        }
        super.setLayoutParams(params);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setTitleMode(int mode) {
        // An unchanged mode returns early, and values other than the three constants are ignored.
        // super.setBackgroundResource replaces any custom XML background.
        if (mode == titleMode) {
            return;
        }
        if (mode == MODE_WHITE) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == MODE_BLUE) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        } else if (mode == MODE_BLACK) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.black);
        }
    }

    /**
     * @param visible 底部横线是否显示
     */
    public void setBottomLineVisible(boolean visible) {
        // Hiding only clears the flag; the paint and the enabled onDraw from initLine remain.
        // postInvalidate requests the redraw and may be called from any thread.
        if (showBottomLine == visible) {
            return;
        }
        showBottomLine = visible;
        if (visible) {
            initLine();
        }
        postInvalidate();
    }

    /**
     * Guards initLine so the paint and line height are created once, whether the line was turned
     * on from XML or later.
     */
    public boolean lineInitialized;
    public final void initLine() {
        if (lineInitialized) {
            return;
        }
        lineInitialized = true;
        setWillNotDraw(false);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
        bottomLineHeight = DensityUtils.floatDpToPx(0.5F);
    }

}
