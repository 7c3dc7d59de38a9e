/*
 * Four-option segmented selector built from a RadioGroup of four buttons and three divider lines,
 * recoloured at runtime, that reports which option was picked. onFinishInflate inflates the layout
 * and collects the buttons in order. setColor must come after it: it paints the group and
 * dividers, attaches the shared check listener to every button and checks the first one. The
 * listener swaps text and background colours on each check change and passes only newly checked
 * buttons on to the CheckChangListener.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 标题判断布局
 */
public class SignTitleView extends FrameLayout {
    private Context context;
    /**
     * Order rb1 to rb4 matters: indexes 0 and 3 are the end buttons whose backgrounds are treated
     * as GradientDrawable shapes in setColor.
     */
    private List<RadioButton> buttonList = new ArrayList<>();
    private RadioGroup radioGroup;
    private View line1, line2, line3;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    /**
     * May stay null; the check listener then only recolours the buttons and returns.
     */
    private CheckChangListener changListener;

    public SignTitleView(Context context) {
        super(context);
        init(context);
    }

    public SignTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.customer_sign_title, this);
        radioGroup = findViewById(R.id.radio);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb4 = findViewById(R.id.rb4);
        buttonList.add(rb1);
        buttonList.add(rb2);
        buttonList.add(rb3);
        buttonList.add(rb4);
    }

    /**
     * textColor: 字体颜色, backgroundColor: 背景颜色
     */
    private int textColor, backgroundColor;

    /**
     * Both arguments are colour resource ids, resolved through getResources().getColor, not ARGB
     * values. They are kept in fields because the check listener reads them on every later change.
     * The group and button backgrounds must be GradientDrawable, or the casts throw.
     */
    public void setColor(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        GradientDrawable myGrad = (GradientDrawable) radioGroup.getBackground();
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 2.75 + 0.5
        // = 3.25 becomes 3.
        myGrad.setStroke((int) (dp2px(1) + 0.5), getContext().getResources().getColor(this.textColor));//边框宽度和颜色
        myGrad.setColor(getContext().getResources().getColor(this.backgroundColor));//内部填充颜色
        line1.setBackgroundColor(getContext().getResources().getColor(this.textColor));
        line2.setBackgroundColor(getContext().getResources().getColor(this.textColor));
        line3.setBackgroundColor(getContext().getResources().getColor(this.textColor));
        for (int i = 0; i < buttonList.size(); i++) {
            RadioButton button = buttonList.get(i);
            button.setTextColor(getContext().getResources().getColor(textColor));
            button.setOnCheckedChangeListener(checkedChangeListener);
            // End buttons keep their shaped drawable and only have it recoloured with zero stroke,
            // since setBackgroundColor would replace the shape with a flat colour. The middle
            // buttons simply take a flat colour.
            if (i == 0 || i == 3) {
                GradientDrawable shape = (GradientDrawable) button.getBackground();
                shape.setStroke(0, getContext().getResources().getColor(backgroundColor));//边框宽度和颜色
                shape.setColor(getContext().getResources().getColor(backgroundColor));//内部填充颜色
            } else {
                button.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
            }
        }
        // The listener is already attached, so if rb1 was not checked this fires it. rb1 then gets
        // inverted colours, and button1 is reported if a listener is set.
        rb1.setChecked(true);
    }

    private float dp2px(int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public void setText(String text1, String text2, String text3, String text4) {
        rb1.setText(text1);
        rb2.setText(text2);
        rb3.setText(text3);
        rb4.setText(text4);
    }

    /**
     * Checked buttons are inverted, with a textColor fill and backgroundColor text; an unchecked
     * event restores the normal pair. Example: with a blue text id and a white background id, the
     * selected button shows white text on blue.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GradientDrawable shape = null;
            switch (buttonView.getId()) {
                case R.id.rb1:
                case R.id.rb4:
                    shape = (GradientDrawable) buttonView.getBackground();
                    break;
            }
            if (isChecked) {
                // A null shape means a middle button (rb2 or rb3), which takes a flat background
                // colour.
                if (shape == null) {
                    buttonView.setBackgroundColor(getContext().getResources().getColor(textColor));//内部填充颜色
                } else {
                    shape.setStroke(0, getContext().getResources().getColor(textColor));//边框宽度和颜色
                    shape.setColor(getContext().getResources().getColor(textColor));//内部填充颜色
                }
                buttonView.setTextColor(getContext().getResources().getColor(backgroundColor));
            } else {
                if (shape == null) {
                    buttonView.setBackgroundColor(getContext().getResources().getColor(backgroundColor));//内部填充颜色
                } else {
                    shape.setStroke(0, getContext().getResources().getColor(backgroundColor));//边框宽度和颜色
                    shape.setColor(getContext().getResources().getColor(backgroundColor));//内部填充颜色
                }
                buttonView.setTextColor(getContext().getResources().getColor(textColor));
            }
            // Recolouring happens before this check, so the buttons still change colour with no
            // listener set.
            if (changListener == null) {
                return;
            }
            // Only the checked event is passed on, so a switch from rb1 to rb2 gives one button2
            // call and nothing for rb1.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb1:
                        changListener.button1();
                        break;
                    case R.id.rb2:
                        changListener.button2();
                        break;
                    case R.id.rb3:
                        changListener.button3();
                        break;
                    case R.id.rb4:
                        changListener.button4();
                        break;
                }
            }
        }
    };


    /**
     * 设置监听
     */
    public void setChangeListener(CheckChangListener changListener) {
        this.changListener = changListener;
    }

    /**
     * 选项改变监听
     */
    public interface CheckChangListener {
        void button1();

        void button2();

        void button3();

        void button4();
    }

}
