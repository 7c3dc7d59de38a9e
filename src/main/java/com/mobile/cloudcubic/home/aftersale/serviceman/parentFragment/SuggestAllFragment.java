package com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment;

/**
 * 建议所有的ChildFragment：与咨询相同的三页（待回复、回复中、已结束），serviceType 为 2
 */
public class SuggestAllFragment extends ConsultAllFragment {

    @Override
    protected int serviceType() {
        return 2;
    }
}
