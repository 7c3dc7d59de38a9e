package com.mobile.cloudcubic.home.design;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A design's details hold one page a tab, all laid out at once: the same phase name shows on the 动态 and the 进度 page.
 * These read and tap within one tab's page, as a person does on the tab they opened.
 */
final class DesignPages {
    private DesignPages() {
    }

    /** The page of the design's details that the given fragment class shows. */
    static View page(Activity details, Class<? extends Fragment> kind) {
        for (Fragment f : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The page's visible texts, one a line. */
    static String text(View page) {
        StringBuilder shown = new StringBuilder();
        collect(page, shown);
        return shown.toString();
    }

    /** The visible texts equal to word on the page. */
    static int count(View page, String word) {
        int n = 0;
        for (String line : text(page).split("\n")) {
            n += line.equals(word) ? 1 : 0;
        }
        return n;
    }

    /** Taps the page's visible view whose text is word: the view, its list row or its clickable parent. */
    static boolean tap(View page, String word) {
        View view = find(page, word);
        for (View target = view; target != null; ) {
            if (target.hasOnClickListeners()) {
                return target.performClick();
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                return list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
            shown.append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static View find(View view, String word) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
