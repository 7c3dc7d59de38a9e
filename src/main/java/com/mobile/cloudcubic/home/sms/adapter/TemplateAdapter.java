/*
 * Adds nothing of its own; the fragment manager and list go unchanged to TemplatePagerAdapter,
 * which does all the paging.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 选择短信模板页（公司模板/我的模板）的 Fragment 适配器，与 TemplatePagerAdapter 相同
 */
public class TemplateAdapter extends TemplatePagerAdapter {

    public TemplateAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
