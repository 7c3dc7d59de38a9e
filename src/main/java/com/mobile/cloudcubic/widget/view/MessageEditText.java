/*
 * An EditText that treats @-mentions as whole units. Each mention is a map in list holding its
 * key, its shown value and, from addPersionList, an entity, while selList holds the text offset
 * where each mention ends. The add methods insert a value at lastIndex and recolour every recorded
 * range, and onSelectionChanged snaps the caret to the end of the mention it lands in and sets
 * curkey. onKeyDown then uses curkey to remove that mention's text with one press of Delete, and
 * each change to the people list is reported to the MessageAiTe callback.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageEditText extends EditText {
    private Context context;
    /**
     * Keys are unique, because isContansMap turns away a repeated key.
     */
    private List<Map<String, Object>> list;//存放艾特的人员信息
    /**
     * Entry i is where mention i ends in the text; it starts at that offset minus the value's
     * length.
     */
    private List<Integer> selList;//存放改背景色的位置坐标；
    private String curkey = "";//当前的key主要判断删除key或value撒否则删除需要选中点击光标
    /**
     * The end offset of the latest mention; new mentions go in here, not at the caret.
     */
    int lastIndex = 0;//光标位置
    private MessageAiTe messageAiTe;//获取带有@的接口

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        curkey = "";
        super.setText(text, type);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Runs before every context-menu action, not only paste, and rewrites the clipboard
            // without any '@'. An empty clipboard throws inside the try, and the action still goes
            // ahead.
            String pastedText = clipboard.getText().toString();
            pastedText = pastedText.replace("@", "");
            clipboard.setText(pastedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTextContextMenuItem(id);
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        list = new ArrayList<>();
        selList = new ArrayList<>();
        this.clearFocus();
    }

    /**
     * Forgets all mentions but leaves the text itself unchanged.
     */
    public void clear() {
        list.clear();
        selList.clear();
        lastIndex = 0;
    }

    public void addPersion(String key, String value) {
        Log.i("TAG", "获取的ID:" + key);
        if (!isContansMap(key)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("value", value);
            map.put("key", key);

            // If the insert throws, for example when lastIndex is past the current text, the error
            // is only logged and the person is not recorded.
            try {
                Editable editable = getText();
                editable.insert(lastIndex, value);
                // With lastIndex 0, a 5-character value ends at 5 and selList becomes [5]. A
                // second 5-character value goes in at 5 and ends at 10, so selList becomes [5, 10]
                // and ranges [0, 5) and [5, 10) are coloured.
                int selectIndex = lastIndex + value.length();
                setSelection(selectIndex);
                Log.i("TAG", "光标位置:" + selectIndex);
                curkey = key;
                lastIndex = selectIndex;
                list.add(map);
                selList.add(selectIndex);
                //要调用setSpan要使用SpannableString
                SpannableString msp = new SpannableString(editable.toString());
                //字体颜色
                for (int i = 0; i < selList.size(); i++) {
                    String string = list.get(i).get("value").toString();
                    int start = selList.get(i) - string.length();
                    int end = selList.get(i);
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#1F79FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // setText resets curkey and the caret, so both are restored after it.
                setText(msp);
                setSelection(selectIndex);
                curkey = key;

            } catch (Exception e) {
                Log.i("TAG", "光标位置:" + e.toString());
            }
        }
        // The callback fires even when the key was a duplicate and nothing changed.
        if (messageAiTe != null) {
            messageAiTe.change(getPersons());
        }
    }

    /**
     * Same steps as addPersion, with the entity also kept in the map.
     */
    public void addPersionList(String key, String value, Plan entity) {
        Log.i("TAG", "获取的ID:" + key);
        if (!isContansMap(key)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("value", value);
            map.put("key", key);
            map.put("entity", entity);

            try {
                Editable editable = getText();
                editable.insert(lastIndex, value);
                int selectIndex = lastIndex + value.length();
                setSelection(selectIndex);
                Log.i("TAG", "光标位置:" + selectIndex);
                curkey = key;
                lastIndex = selectIndex;
                list.add(map);
                selList.add(selectIndex);
                //要调用setSpan要使用SpannableString
                SpannableString msp = new SpannableString(editable.toString());
                //字体颜色
                for (int i = 0; i < selList.size(); i++) {
                    String string = list.get(i).get("value").toString();
                    int start = selList.get(i) - string.length();
                    int end = selList.get(i);
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#1F79FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(msp);
                setSelection(selectIndex);
                curkey = key;

            } catch (Exception e) {
                Log.i("TAG", "光标位置:" + e.toString());
            }
        }
        if (messageAiTe != null) {
            messageAiTe.change(getPersons());
        }
    }

    /**
     * Appends str to the end of the text, recolours the recorded mentions and moves the caret to
     * the end. lastIndex does not move, so later mentions still go in before the appended text.
     */
    public void setSelection(String str) {
        try {
            setText(getText().toString() + str);
            SpannableString msp = new SpannableString(getText().toString());
            for (int i = 0; i < selList.size(); i++) {
                String string = list.get(i).get("value").toString();
                int start = selList.get(i) - string.length();
                int end = selList.get(i);
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#1F79FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(msp);
            Selection.setSelection(getText(), getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断艾特的人是否重复
    private boolean isContansMap(String key) {
        boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            String lastKey = list.get(i).get("key").toString();
            Log.i("TAG", "Key:" + lastKey);
            // A new key is treated as a duplicate only when it equals a key already stored.
            if (lastKey.equals(key)) {
                b = true;
                break;
            }
        }
        return b;
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A caret at the very start clears curkey and skips the base handling.
        if (selStart == 0) {
            curkey = "";
            return;
        }
        // Inside the mention region the caret cannot rest within a mention. With selList [5, 10],
        // a caret at 7 jumps to 10 and curkey becomes the second key, while a caret at 3 jumps to
        // 5.
        if (selList != null && selStart <= lastIndex) {
            for (int i = 0; i < selList.size(); i++) {
                int pos = selList.get(i);
                if (selStart <= pos) {
                    try {
                        setSelection(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    curkey = list.get(i).get("key").toString();
                    return;
                }
            }
        } else {
            // Past the last mention no mention is selected, so Delete removes single characters.
            curkey = "";
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete removes a whole mention only while curkey names the mention the caret was
            // last snapped to.
            if (list != null && list.size() > 0 && !TextUtils.isEmpty(curkey)) {
                try {
                    int length = deletePerson();
                    reSelList();
                    int currIndex = getSelectionStart();
                    // deletePerson returns one less than the value length because the base handler
                    // deletes one more character. A 5-character mention ending at caret 10 loses
                    // [6, 10) here and index 5 in super.onKeyDown.
                    getText().delete(currIndex - length, currIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //清除selList里面的索引重新布局
    private void reSelList() {
        // Rebuilds offsets as if the remaining mentions sat back to back from offset 0, which is
        // how the add methods place them while other text follows them. Values of length 5 and 4
        // give [5, 9] and lastIndex 9.
        selList.clear();
        if (list.size() > 0) {
            int num = 0;
            for (int i = 0; i < list.size(); i++) {
                String string = list.get(i).get("value").toString();
                int end = string.length();
                num += end;
                selList.add(num);
                lastIndex = num;
            }

        } else {
            lastIndex = 0;
        }
    }

    /**
     * Removes the mention whose key equals curkey, notifies the callback and returns its value
     * length minus one. When no key matches it returns 0, so onKeyDown removes nothing extra.
     */
    public int deletePerson() {
        int length = 0;
        for (int i = 0; i < list.size(); i++) {
            String lastKey = list.get(i).get("key").toString();
            if (curkey.equals(lastKey)) {
                if (getSelectionStart() == lastIndex) {
                    String string = list.get(i).get("value").toString();
                    int key = string.length();
                    length = key - 1;
                } else {
                    String string = list.get(i).get("value").toString();
                    int key = string.length();
                    length = key - 1;
                }
                list.remove(i);
            }
        }
        if (messageAiTe != null) {
            messageAiTe.change(getPersons());
        }
        return length;
    }

    //获取艾特的人员信息
    public List<Map<String, Object>> getPersons() {
        // Returns the live list, so a caller's changes alter the stored mentions.
        return list;
    }

    public interface MessageAiTe {
        void change(List<Map<String, Object>> list);

    }

    public void onMessageAiTe(MessageAiTe messageAiTe) {
        this.messageAiTe = messageAiTe;
    }

}
