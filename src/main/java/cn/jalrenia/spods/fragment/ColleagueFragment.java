/*
 * Base for fragments that report themselves to a host activity implementing BackHandlerInterface,
 * and that swallow the first back press through onBackPressed.
 */
package cn.jalrenia.spods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.jalrenia.spods.base.BaseFragment;

public abstract  class ColleagueFragment extends BaseFragment {
    protected BackHandlerInterface backHandlerInterface;
    protected boolean mHandledPress = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation if the host activity cannot receive setSelectedFragment calls.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    /**
     * Returns true once and marks the press handled; this class never clears mHandledPress, so
     * later calls return false.
     */
    public boolean onBackPressed() {
        if (!mHandledPress) {
            mHandledPress = true;
            return true;
        }
        return false;
    }
    public interface BackHandlerInterface {
        public void setSelectedFragment(ColleagueFragment selectedFragment);
    }
}
