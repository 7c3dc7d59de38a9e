/*
 * A six-box code entry in which each EditText holds one character. Typing a character moves focus
 * to the next box, and pressing delete in an empty box steps back and clears the previous one. A
 * line under each box is highlighted while that box has focus; both the focus listener and
 * setLineColor set this highlight. After every text change, goCode counts the filled boxes and
 * tells the optional CodeChangeListener either the full code or that the code is incomplete. The
 * child views exist only after onFinishInflate, so the view has to come from XML inflation before
 * any method that touches the boxes runs.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;

/**
 * 6位验证码输入框
 */

public class VerificationCodeView extends LinearLayout implements View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Order matters: first to sixth is the order in which focus moves and the order of the
     * characters in getCode.
     */
    private EditText inputFirst, inputSecond, inputThird, inputFourth, inputFifth, inputSixth;
    /**
     * Holds the last value built by getCode and is not updated while the user types.
     */
    private String code;
    private View lineA, lineB, lineC, lineD, lineE, lineF;
    /**
     * completeFinish is true only when all six boxes hold text, and code is then the joined input.
     * Otherwise code is "-1".
     */
    public interface CodeChangeListener{
        void codeResult(boolean completeFinish, String code);
    }

    private CodeChangeListener codeChangeListener;

    /**
     * This is the only constructor and it does no setup; the boxes are built in onFinishInflate.
     */
    public VerificationCodeView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating here attaches the six boxes and six lines as children of this layout. Until
        // this runs, every view field is null.
        LayoutInflater.from(getContext()).inflate(R.layout.verification_code, this);//获得每个输入框的实例
        inputFirst = (EditText) findViewById(R.id.a);
        inputSecond = (EditText) findViewById(R.id.b);
        inputThird = (EditText) findViewById(R.id.c);
        inputFourth = (EditText) findViewById(R.id.d);
        inputFifth = (EditText) findViewById(R.id.e);
        inputSixth = (EditText) findViewById(R.id.f);

        lineA = findViewById(R.id.line_a);
        lineB = findViewById(R.id.line_b);
        lineC = findViewById(R.id.line_c);
        lineD = findViewById(R.id.line_d);
        lineE = findViewById(R.id.line_e);
        lineF = findViewById(R.id.line_f);

        inputFirst.setOnFocusChangeListener(this);
        inputSecond.setOnFocusChangeListener(this);
        inputThird.setOnFocusChangeListener(this);
        inputFourth.setOnFocusChangeListener(this);
        inputFifth.setOnFocusChangeListener(this);
        inputSixth.setOnFocusChangeListener(this);

        // The first box gets no key listener, because delete in it has no earlier box to step back
        // to.
        inputSecond.setOnKeyListener(this);
        inputThird.setOnKeyListener(this);
        inputFourth.setOnKeyListener(this);
        inputFifth.setOnKeyListener(this);
        inputSixth.setOnKeyListener(this);

        inputFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Entering one character moves focus and the highlight to the next box.
                if(s.toString().length() == 1){
                    requestEtFocus(inputSecond);//让第二个输入框获取焦点　
                    setLineColor(lineB);
                }
                // Runs on every change, deletes included, so the listener also hears when a
                // complete code becomes incomplete.
                goCode();
            }
        });

        inputSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1) {
                    requestEtFocus(inputThird);//让第三个输入框获取焦点　
                    setLineColor(lineC);
                }
                goCode();
            }
        });

        inputThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1) {
                    requestEtFocus(inputFourth);//让第四个输入框获取焦点　
                    setLineColor(lineD);
                }
                goCode();
            }
        });

        inputFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1) {
                    requestEtFocus(inputFifth);//让第五个输入框获取焦点　
                    setLineColor(lineE);
                }
                goCode();
            }
        });

        inputFifth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1) {
                    requestEtFocus(inputSixth);//让第六个输入框获取焦点　
                    setLineColor(lineF);
                }
                goCode();
            }
        });

        // The last box has no next box, so it only reports the code.
        inputSixth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                goCode();
            }
        });
        // Input starts at the first box, with its line highlighted.
        requestEtFocus(inputFirst);
        setLineColor(lineA);
    }

    private void goCode(){
        // Counts the boxes that hold any text. For example, five filled boxes give codeLength 5
        // and report (false, "-1"); filling the sixth makes it 6 and reports (true, getCode()).
        int codeLength = 0;
        for (EditText box : new EditText[]{inputFirst, inputSecond, inputThird, inputFourth, inputFifth, inputSixth}) {
            if (isValue(box)) {
                codeLength++;
            }
        }
        // With no listener set, the count is computed and then dropped.
        if(codeChangeListener != null){
            if(codeLength == 6){
                codeChangeListener.codeResult(true, getCode());
            } else {
                codeChangeListener.codeResult(false, "-1");
            }

        }
    }

    /**
     * 获取edittext的焦点　
     * */
    private void requestEtFocus(EditText editText){
        editText.requestFocus();
    }

    /**
     * 设置输入框的提示框变色逻辑
     * @param view
     */
    private void setLineColor(View view){
        // Every line is reset to the hint color before the given one is highlighted, so exactly
        // one line is highlighted after the call.
        lineA.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineB.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineC.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineD.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineE.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineF.setBackgroundColor(getResources().getColor(R.color.hintColor));
        view.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Keeps each box's line in step with that box's own focus. This also fires when the code
        // moves focus, and it agrees with setLineColor because both highlight the focused box.
        switch (v.getId()){
            case R.id.a:
                if(hasFocus){
                    lineA.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineA.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
            case R.id.b:
                if(hasFocus){
                    lineB.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineB.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
            case R.id.c:
                if(hasFocus){
                    lineC.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineC.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
            case R.id.d:
                if(hasFocus){
                    lineD.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineD.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
            case R.id.e:
                if(hasFocus){
                    lineE.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineE.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
            case R.id.f:
                if(hasFocus){
                    lineF.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                } else {
                    lineF.setBackgroundColor(getResources().getColor(R.color.hintColor));
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled, so one press acts once and not again on key-up.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {//监听回退键的点击事件
            switch (v.getId()) {
                case R.id.b:
                    // Steps back only when the current box is already empty. A box that still
                    // holds a character simply loses it through normal editing.
                    if (!isValue(inputSecond)) {
                        requestEtFocus(inputFirst);
                        // Clearing the previous box fires its TextWatcher, and that watcher's
                        // goCode call reports the code as incomplete. Length 0 does not trigger
                        // the forward focus move.
                        inputFirst.setText("");
                    }
                    break;
                case R.id.c:
                    if (!isValue(inputThird)) {
                        requestEtFocus(inputSecond);
                        inputSecond.setText("");
                    }
                    break;
                case R.id.d:
                    if (!isValue(inputFourth)) {
                        requestEtFocus(inputThird);
                        inputThird.setText("");
                    }
                    break;
                case R.id.e:
                    if (!isValue(inputFifth)) {
                        requestEtFocus(inputFourth);
                        inputFourth.setText("");
                    }
                    break;
                case R.id.f:
                    if (!isValue(inputSixth)) {
                        inputFifth.setText("");
                        requestEtFocus(inputFifth);//前一个输入框获取焦点
                    }
                    break;
            }
        }
        // Returning false leaves the key to the EditText, so the delete still edits the focused
        // box.
        return false;
    }

    /**
     * 判断对应的输入框是否有值
     * @param editText
     * @return
     */
    private boolean isValue(EditText editText) {
        // True for any non-empty text, whatever its length.
        return editText.getText() != null && editText.getText().toString().length() > 0;
    }

    public void setCodeChangListener(CodeChangeListener codeChangeListener){
        this.codeChangeListener = codeChangeListener;
    }

    /**
     * 获取输入的字符串
     */
    public String getCode(){
        // Joins the boxes from first to sixth. Empty boxes add nothing, so a partial entry gives a
        // shorter string.
        code = inputFirst.getText().toString() +
                inputSecond.getText().toString() +
                inputThird.getText().toString() +
                inputFourth.getText().toString() +
                inputFifth.getText().toString() +
                inputSixth.getText().toString();
        return code;
    }
}
