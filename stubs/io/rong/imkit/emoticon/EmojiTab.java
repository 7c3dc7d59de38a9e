// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The emoji tab of the chat input: a grid of emoji characters.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class EmojiTab {
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 32;

    public View obtainTabPager(Context context) {
        List<String> emojis = new ArrayList<>();
        for (int i = 0; i < EMOJI_COUNT; i++) {
            emojis.add(new String(Character.toChars(FIRST_EMOJI + i)));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojis));
        return grid;
    }
}
