package com.solnero.phototranslation.ui;

import android.support.v4.app.Fragment;

import com.solnero.phototranslation.net.ThreadPoolWrapper;

import io.reactivex.functions.Consumer;

import java.util.concurrent.ExecutorService;

/**
 * Base of the fragments: permissions and snackbars go through the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public void requestPermission(Consumer<Boolean> consumer, String... permissions) {
        ((BaseActivity) getActivity()).requestPermission(consumer, permissions);
    }

    public void snackShow(int resId) {
        ((BaseActivity) getActivity()).snackShow(resId);
    }

    /** The app's shared pool for background work. */
    public ExecutorService getExecutorService() {
        return ThreadPoolWrapper.getInstance().getExecutorService();
    }
}
