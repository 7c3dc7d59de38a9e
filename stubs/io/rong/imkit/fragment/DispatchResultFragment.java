// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// Base of the kit's pages: a Fragment that hands the page's "rong://" URI (the activity's intent
// data) to initFragment once its view exists, and is a Handler.Callback.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

public class DispatchResultFragment extends Fragment implements Handler.Callback {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (uri != null) {
            initFragment(uri);
        }
    }

    protected void initFragment(Uri uri) {
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
