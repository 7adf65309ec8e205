/*
 * Hosts one colleague-list fragment picked from the stored USER_TYPE and routes the back button
 * through it. initView reads the type once in onCreate and builds the matching fragment with
 * "finish" set to true. For city, area and seller types it also passes the stored USER_SEQ as
 * "seq", then places the fragment in content_fragment. setSelectedFragment records the fragment
 * that onBackPressed later asks whether it handles back.
 */
package cn.jalrenia.spods.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.fragment.AreaFragment;
import cn.jalrenia.spods.fragment.CityFragment;
import cn.jalrenia.spods.fragment.ColleagueFragment;
import cn.jalrenia.spods.fragment.ProviderFragment;
import cn.jalrenia.spods.fragment.SellerFragment;
import cn.jalrenia.spods.util.PrefBase;

public class ColleagueListActivity extends BaseActivity implements ColleagueFragment.BackHandlerInterface {

    private PrefBase mPref;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_list);

        mPref = new PrefBase(mContext);
        initView();
    }


    private void initView() {
        // A missing USER_TYPE gives an empty string, which matches no case and falls to the
        // default branch.
        mType = mPref.getValue("USER_TYPE", "");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (mType){
            case "P":
                ProviderFragment provideFragment = new ProviderFragment();
                Bundle args = new Bundle();
                args.putBoolean("finish", true);
                provideFragment.setArguments(args);
                ft.replace(R.id.content_fragment, provideFragment);
                ft.commit();
                break;
            case "D":
                CityFragment cityFragment = new CityFragment();
                Bundle arg1 = new Bundle();
                arg1.putBoolean("finish", true);
                // USER_SEQ defaults to 0 when it was never stored.
                arg1.putInt("seq", mPref.getValue("USER_SEQ", 0));
                cityFragment.setArguments(arg1);
                ft.replace(R.id.content_fragment, cityFragment);
                ft.commit();
                break;
            case "A":
                AreaFragment areaFragment = new AreaFragment();
                Bundle arg2 = new Bundle();
                arg2.putInt("seq", mPref.getValue("USER_SEQ", 0));
                arg2.putBoolean("finish", true);
                areaFragment.setArguments(arg2);
                ft.replace(R.id.content_fragment, areaFragment);
                ft.commit();
                break;
            case "S":
                SellerFragment sellerFragment = new SellerFragment();
                Bundle arg3 = new Bundle();
                arg3.putInt("seq", mPref.getValue("USER_SEQ", 0));
                arg3.putBoolean("finish", true);
                sellerFragment.setArguments(arg3);
                ft.replace(R.id.content_fragment, sellerFragment);
                ft.commit();
                break;
            // Any type other than D, A or S, including the empty default, gets the same provider
            // fragment as "P", without a seq.
            default:
                ProviderFragment fragment = new ProviderFragment();
                Bundle args1 = new Bundle();
                args1.putBoolean("finish", true);
                fragment.setArguments(args1);
                ft.replace(R.id.content_fragment, fragment);
                ft.commit();
                break;
        }


    }

    /**
     * Null until setSelectedFragment is called; while it is null, back always finishes the
     * activity.
     */
    private ColleagueFragment selectedFragment;

    @Override
    public void setSelectedFragment(ColleagueFragment fragment) {
        this.selectedFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Logs whether a fragment is registered and how it answered, only for area users.
        if ("A".equals(mType)){
            Log.d("", "onBackPressed:  "+(selectedFragment == null) + "----" + (selectedFragment != null && selectedFragment.onBackPressed() == false));
        }

        // If no fragment is registered or it returns false, the activity finishes. If it returns
        // true, the fragment back stack is popped instead.
        if (selectedFragment == null || selectedFragment.onBackPressed() == false) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
