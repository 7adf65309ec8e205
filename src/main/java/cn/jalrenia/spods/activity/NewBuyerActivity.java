/*
 * Runs the new-buyer registration screen: the user fills in password, shop name, owner name and
 * phone and a detail address, picks a province, city and area in a bottom popup, and picks a shop
 * category in a wheel picker. The address popup is filled by three chained requests: a province
 * tap loads its cities, and a city tap loads its areas. Each request writes into the fields shared
 * with the popup listeners. The category list is fetched on every resume and kept as an ordered
 * name list plus a name-to-seq map. registerBuyer reads all of this shared state and posts it as
 * one JSON body. Every request shows the loading dialog and handles HTTP status codes the same
 * way, with 401 clearing the stored login and sending the user to LoginActivity.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.Area;
import cn.jalrenia.spods.bean.Category;
import cn.jalrenia.spods.bean.City;
import cn.jalrenia.spods.bean.Province;
import cn.jalrenia.spods.customview.AddressSelector;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.inter.CityInterface;
import cn.jalrenia.spods.inter.OnItemClickListener;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新买家页面
 */
public class NewBuyerActivity extends BaseActivity {
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_phone_check)
    TextView mTvPhoneCheck;
    @Bind(R.id.et_user_password)
    EditText mEtUserPassword;
    @Bind(R.id.et_shop_name)
    EditText mEtShopName;
    @Bind(R.id.et_owner_phone)
    EditText mEtOwnerPhone;
    @Bind(R.id.tv_register)
    TextView mTvRegister;
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.et_owner_name)
    EditText mEtOwnerName;
    @Bind(R.id.tv_select_address)
    TextView mTvAddressSelect;
    @Bind(R.id.et_address)
    EditText mEtAddress;
    @Bind(R.id.tv_categor_select)
    TextView mTvCategorSelect;
    @Bind(R.id.root_view)
    LinearLayout rootView;
    /**
     * Set by the field initializer to the activity itself. It is used for inflating, for dialogs,
     * for PrefBase and for building intents.
     */
    private Context mContext = this;

    /**
     * Rebuilt on every tap of the category row. The latest instance is also appended to dialogs.
     */
    private OptionsPickerView selectCategorDialog;
    /**
     * Category names in the order the server returned them. The picker shows this list, and its
     * selection callback indexes into it, so order must match what the picker was given.
     */
    private List<String> mBeanList = new ArrayList<>();
    /**
     * Maps each category name to its seq. registerBuyer looks up the text currently shown in the
     * category row; a repeated name keeps the seq of the last entry with that name.
     */
    private HashMap<String, Integer> mHashMap = new HashMap<>();
    /**
     * Every category picker ever shown, so onBackPressed can close one that is open. Entries are
     * only added, never removed.
     */
    private ArrayList<BasePickerView> dialogs = new ArrayList<>();
    /**
     * Created in initData and used only by the 401 handlers to clear login state.
     */
    private PrefBase mPrefBase;
    /**
     * Seq of the most recently tapped province. Reselecting the city tab refetches cities with
     * this value.
     */
    private int mSeq;
    /**
     * The province, city and area ids use 0 to mean "not chosen". registerBuyer refuses to send
     * while any of the three is 0.
     */
    private int mAreaId;
    private int mCityId;
    private int mCount = 2;
    private int mAreaCount = 1;
    private int mProvinceId;
    /**
     * Display names of the chosen levels, joined with spaces into the address row when the popup's
     * OK is pressed.
     */
    private String mProvince;
    private String mCity;
    private String mArea;
    /**
     * Backing lists for the three address levels. Each is cleared and refilled only when its own
     * request returns 200.
     */
    private ArrayList<Province.DataBeanX.DataBean> cities1 = new ArrayList<>();
    private ArrayList<City.DataBeanX.DataBean> cities2 = new ArrayList<>();
    private ArrayList<Area.DataBeanX.DataBean> cities3 = new ArrayList<>();
    /**
     * Replaced each time the popup is built in selectAddress. The request callbacks write into it,
     * so it must be assigned before getProvince is called.
     */
    private AddressSelector mAddressSelector;

    /**
     * setStatusBarColor exists only from API 21, hence the LOLLIPOP requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find the views, and bind must run
        // before initData, which writes to mTextTitle.
        setContentView(R.layout.activity_new_buyer);
        getWindow().setStatusBarColor(getResources().getColor(R.color.buyer_color));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Sets the title and creates the preferences helper. It runs once, after views are bound.
     */
    private void initData() {
        mTextTitle.setText(R.string.new_buyer);
        mPrefBase = new PrefBase(mContext);


    }

    /**
     * The categories are requested on every resume, not just once, so the picker list is refreshed
     * each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCategor();
    }

    /**
     * One handler for the five clickable views, dispatched by view id.
     */
    @OnClick({R.id.tv_phone_check, R.id.tv_register, R.id.layoutBack, R.id.tv_select_address, R.id.tv_categor_select})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_phone_check:
                checkPhone();
                break;
            case R.id.tv_register:
                registerBuyer();
                break;
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_select_address:
                selectAddress();
                break;
            case R.id.tv_categor_select:
                selectCategor();
                break;
        }
    }

    /**
     * Builds and shows the bottom address popup, starts the province request, and wires the
     * selector's item and tab listeners plus the OK, cancel and dim-area buttons.
     */
    private void selectAddress() {
        // Clears the names and ids of any earlier pick, so a new popup starts with nothing chosen.
        reset();
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_select_address, null, false);
        TextView tv = view.findViewById(R.id.tv_ok);
        View cancel = view.findViewById(R.id.tv_cancel);
        View vi = view.findViewById(R.id.view);
        mAddressSelector = view.findViewById(R.id.address);

        // Asynchronous; the popup is shown right away and the province list appears when the
        // response arrives and calls setCities on mAddressSelector.
        getProvince();

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // popup, or back, dismiss it. Neither path runs the cancel listeners below, so the ids
        // stay as they were.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.MenuAnimationFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored to the root layout at the bottom edge with no offset.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);


        // which is the level tapped: 0 province, 1 city, 2 area. Example: tapping a province with
        // seq 11 sets mSeq and mProvinceId to 11 and calls getCity(selector, 11). On 200, that
        // call fills cities2 and passes it to setCities with level 2. A city tap works the same
        // way one level down. An area tap only records its name and id, since it is the last
        // level.
        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface item, int which) {
                switch (which) {
                    case 0:
                        mSeq = item.getSeq();
                        getCity(selector,mSeq);
                        mProvince = item.getCityName();
                        mProvinceId = mSeq;

                        break;
                    case 1:
                        getAreas(selector, item.getSeq());
                        mCity = item.getCityName();
                        mCityId = item.getSeq();
                        break;
                    case 2:
                        mArea = item.getCityName();
                        mAreaId = item.getSeq();
                        break;
                }
            }
        });

        // Going back to the province tab clears every selection, reloads provinces and empties
        // both lower lists. Going back to the city tab refetches cities for mSeq and clears only
        // the city and area picks. Other tabs do nothing here.
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:

                        reset();

                        getProvince();

                        // citie2 and citie3 are the selector's own lists. Their adapters are
                        // notified only when non-null, so the emptied lists are redrawn.
                        mAddressSelector.citie2.clear();
                        mAddressSelector.citie3.clear();

                        if(mAddressSelector.addressAdapter2!=null){
                            mAddressSelector.addressAdapter2.notifyDataSetChanged();
                        }
                        if(mAddressSelector.addressAdapter3!=null){
                            mAddressSelector.addressAdapter3.notifyDataSetChanged();
                        }
                        break;
                    case 1:

                        // mProvince and mProvinceId are kept, because the province itself is still
                        // chosen.
                        getCity(selector, mSeq);
                        mCity = "";
                        mArea = "";


                        mCityId = 0;
                        mAreaId = 0;

                        mAddressSelector.citie3.clear();

                        if(mAddressSelector.addressAdapter3!=null){
                            mAddressSelector.addressAdapter3.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });


        // The area name is set only by an area tap, and it is cleared whenever a higher level is
        // reopened. So a non-empty mArea means all three levels were picked. Example: names A, B
        // and C give "A B C" in the address row. Otherwise a toast is shown and the popup stays
        // open.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mArea)) {
                    mTvAddressSelect.setText(mProvince + " " + mCity + " " + mArea);
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showToast("地址还没有选完整哦");
                }
            }
        });
        // Cancel and the dim area both close the popup and zero the ids, which makes registerBuyer
        // refuse until an address is picked again. The names and the address row text are left
        // unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mProvinceId = 0;
                mCityId = 0;
                mAreaId = 0;
            }
        });
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mProvinceId = 0;
                mCityId = 0;
                mAreaId = 0;
            }
        });

    }

    /**
     * Empty names and zero ids are the "nothing chosen" state that the OK button and registerBuyer
     * check.
     */
    private void reset() {
        mProvince = "";
        mCity = "";
        mArea = "";
        mProvinceId = 0;
        mCityId = 0;
        mAreaId = 0;
    }


    /**
     * Loads the province list for country 1 and hands it to the current mAddressSelector as level
     * 1. The loading dialog is shown first, and it is hidden on every exit path: a response, a
     * failure, or an exception while building the call.
     */
    public void getProvince() {
        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("country", 1);
            Lggr.d("json : " + object.toString());
            // The request goes by path or query value; the JSONObject above is only logged.
            Call<ResponseBody> call = service.getProviders(1);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {

                            case 200:
                                // Cleared before parsing, so if parsing throws, the province list
                                // stays empty instead of keeping old entries.
                                cities1.clear();
                                // The response body can be read only once, so the same string is
                                // used both for the JSONObject and for the typed parse.
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);
                                // The anonymous TypeToken subclass carries the generic type
                                // through to JsonUtil.parseJson.
                                Type type = new TypeToken<Province>() {
                                }.getType();
                                Province province = JsonUtil.parseJson(json, type);
                                // The item list sits two levels deep, under data.data.
                                cities1.addAll(province.getData().getData());
                                mAddressSelector.setCities(cities1, 1);
                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            // The listener runs only after the user confirms the dialog. It then
                            // clears the login flag and both tokens, opens LoginActivity and
                            // finishes this screen.
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A network failure on an address load only hides the loader; no message is shown.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }


    /**
     * Same flow as getProvince, for the cities of province seq, written into cities2. The list is
     * given to the selector passed in as level 2.
     */
    public void getCity(final AddressSelector selector, int seq) {
        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("province", seq);
            Lggr.d("json : " + object.toString());
            Call<ResponseBody> call = service.getCities(seq);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {
                            case 200:
                                cities2.clear();
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);
                                Type type = new TypeToken<City>() {
                                }.getType();
                                City city = JsonUtil.parseJson(json, type);
                                cities2.addAll(city.getData().getData());
                                selector.setCities(cities2, 2);
                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }


    /**
     * Same flow as getProvince, for the areas of city seq, written into cities3. The list is given
     * to the selector passed in as level 3.
     */
    public void getAreas(final AddressSelector selector, int seq) {
        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("city", seq);
            Lggr.d("json : " + object.toString());
            Call<ResponseBody> call = service.getAreas(seq);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {
                            case 200:
                                cities3.clear();
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);
                                Type type = new TypeToken<Area>() {
                                }.getType();
                                Area area = JsonUtil.parseJson(json, type);
                                cities3.addAll(area.getData().getData());
                                selector.setCities(cities3, 3);

                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * Builds a new picker on every tap and preselects the entry matching the current category
     * text. Example: with list [A, B, C] and text "B", indexOf gives 1. Text not in the list, such
     * as the initial hint, gives -1, and position 0 is used instead. On confirm, only the
     * first-column index is used to look up the name.
     */
    private void selectCategor() {
        selectCategorDialog = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvCategorSelect.setText(mBeanList.get(options1));
            }
        })
                .setTitleText(getString(R.string.categor))
                .setSelectOptions(mBeanList.indexOf(mTvCategorSelect.getText().toString()) == -1 ? 0 : mBeanList.indexOf(mTvCategorSelect.getText().toString()))
                .setLabels(null, null, null)
                .setLineSpacingMultiplier(1.8f)
                .build();

        // Picker items are the current mBeanList. Tracking the picker in dialogs lets the back key
        // close it.
        selectCategorDialog.setPicker(mBeanList);
        selectCategorDialog.show();
        dialogs.add(selectCategorDialog);
    }


    /**
     * Loads the category list and rebuilds both mBeanList and mHashMap from it. On non-200 codes,
     * the lists keep whatever the previous load left.
     */
    public void getCategor() {
        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            Lggr.d("json : " + object.toString());
            Call<ResponseBody> call = service.getCategories();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {

                            case 200:
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);
                                Type type = new TypeToken<Category>() {
                                }.getType();
                                Category category = JsonUtil.parseJson(json, type);
                                // reloaded on every resume, so drop the previous entries first
                                mBeanList.clear();
                                mHashMap.clear();
                                // Each entry adds its Chinese name to the ordered list and maps
                                // that name to its seq. Example: entries (X, 3) and (Y, 7) give
                                // list [X, Y] and map X→3, Y→7.
                                for (int i = 0; i < category.getData().getData().size(); i++) {
                                    mBeanList.add(category.getData().getData().get(i).getName_zh());
                                    mHashMap.put(category.getData().getData().get(i).getName_zh(), category.getData().getData().get(i).getSeq());
                                }
                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }

    }

    /**
     * Sends the form as it stands. The only local check is that all three address ids are set; the
     * other fields are sent even when empty.
     */
    private void registerBuyer() {
        String pass = mEtUserPassword.getText().toString();
        String shopName = mEtShopName.getText().toString();
        String phone = mEtOwnerPhone.getText().toString();
        String ownerName = mEtOwnerName.getText().toString();
        String address = mEtAddress.getText().toString();

        // Ids are zeroed by reset, cancel and the dim area, so any of those sends the user back to
        // the address popup.
        if (mProvinceId == 0 || mCityId == 0 || mAreaId == 0) {
            showSingleDialog(getString(R.string.please_choose_address));
            return;
        }

        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("password", pass);
            object.put("name", shopName);
            object.put("owner_name", ownerName);
            object.put("owner_phone_num", phone);
            object.put("province", mProvinceId);
            object.put("city", mCityId);
            object.put("area", mAreaId);
            // Looks up the seq for the shown category name. If the text is not a key, get returns
            // null, and org.json's put with a null value leaves the key out of the body.
            object.put("shop_category", mHashMap.get(mTvCategorSelect.getText().toString()));
            object.put("address_detail", address);
            // The JSON text is sent as the request body with a UTF-8 JSON media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            Call<ResponseBody> call = service.createShop(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {
                            case 200:
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);

                                // Only a 200 reaches the success message; the body is parsed only
                                // for logging.
                                showDialog2Finish(getString(R.string.success_registered), true);
                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the address and category loads, a network failure here also tells the
                // user with a dialog.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * Asks the server whether the entered owner phone can be used. An empty field is rejected
     * locally without a request. A 200 is reported as available; every other code goes through the
     * shared status handling.
     */
    private void checkPhone() {
        String phone = mEtOwnerPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showSingleDialog("手机号不能为空");
            return;
        }

        final AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("owner_phone_num", phone);
            Lggr.d("json : " + object.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            Call<ResponseBody> call = service.checkPhone(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int httpcode = response.code();
                        Lggr.d("response.code(): " + httpcode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (httpcode) {
                            case 200:
                                String json = response.body().string();
                                JSONObject js = new JSONObject(json);
                                showSingleDialog(getString(R.string.avaliable_to_use_phone));
                                Lggr.d("NewBuyerAct: " + js.toString());
                                break;
                            case 401:
                                showSingleDialog(NewBuyerActivity.this.getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:

                                showSingleDialog(getResources().getString(R.string.network_fail));

                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }


    }


    /**
     * Back first closes the earliest open category picker and stops there. Only when none is
     * showing does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {

        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i) != null&&dialogs.get(i).isShowing()) {
                dialogs.get(i).dismiss();
                return;
            }
        }
        super.onBackPressed();
    }


    /**
     * On each ACTION_DOWN, the soft keyboard is hidden when the focused view is an EditText and
     * the touch falls outside it. The event is then dispatched normally. Other actions go to the
     * window first and fall back to onTouchEvent when it does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-window rectangle.
     * Example: a field at (40, 300) sized 600×100 spans x 40–640 and y 300–400. A touch at (100,
     * 350) gives false; a touch at (100, 450) gives true. The comparisons are strict, so a touch
     * exactly on an edge counts as outside. A null or non-EditText view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Right and bottom edges are built from the window position plus the view's size.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
