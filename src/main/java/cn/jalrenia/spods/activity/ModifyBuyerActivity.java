/*
 * Lets a user edit an existing buyer's shop: initData fills the form from Intent extras, onResume
 * loads the category list, and the category picker, region popup and phone check feed values that
 * updateBuyer sends as one JSON body. Every network call here creates an AlbatrossService, shows a
 * loading dialog, enqueues the call asynchronously and handles the HTTP status in the callback,
 * where a 401 clears the stored login and opens LoginActivity. Region choice uses two sets of ids.
 * The working ids change while the address popup is open, and updateBuyer reads them. The
 * committed mS ids are set by the popup's OK button and are copied back into the working ids
 * whenever the popup closes.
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
import cn.jalrenia.spods.bean.BuyerDetailBean;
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
 * Views are injected by ButterKnife in onCreate; the fields below hold the category lookup, the
 * three region lists for the selector and the ids that the popup and updateBuyer share.
 */
public class ModifyBuyerActivity extends BaseActivity {
    /**
     * Anchor view for the address popup, which is shown against the bottom of its window.
     */
    @Bind(R.id.root_view)
    LinearLayout                               rootView;
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView     mTextTitle;

    @Bind(R.id.tv_shop_name)
    TextView     mTvShopName;
    @Bind(R.id.et_shop_name)
    EditText     mEtShopName;
    @Bind(R.id.tv_select_address)
    TextView     mTvSelectAddress;
    @Bind(R.id.et_address)
    EditText     mEtAddress;
    @Bind(R.id.tv_owner_name)
    TextView     mTvOwnerName;
    @Bind(R.id.tv_id)
    TextView     mTvId;
    @Bind(R.id.tv_register_time)
    TextView     mTvRegisterTime;
    @Bind(R.id.tv_phone)
    TextView     mTvPhone;

    @Bind(R.id.et_owner_phone)
    EditText mEtOwnerPhone;
    @Bind(R.id.tv_phone_check)
    TextView mTvPhoneCheck;
    @Bind(R.id.tv_address)
    TextView mTvAddress;
    @Bind(R.id.tv_categor)
    TextView mTvCategor;
    @Bind(R.id.tv_categor_select)
    TextView mTvCategorSelect;


    @Bind(R.id.tv_provider)
    TextView mTvProvider;
    @Bind(R.id.tv_register)
    TextView mTvRegister;

    private Context    mContext = this;
    /**
     * Category display names in the order the server returns them; the picker shows this list and
     * its chosen index is read back from it.
     */
    private List<String> mBeanList = new ArrayList<>();
    /**
     * Maps a category display name to its seq, so updateBuyer can turn the text in
     * mTvCategorSelect into an id; getCategor fills it together with mBeanList.
     */
    private HashMap<String,Integer> mHashMap = new HashMap<>();
    /**
     * Created in initData; each 401 handler uses it to clear the login flag and both tokens.
     */
    private PrefBase mPrefBase;
    /**
     * Buyer id from the "seq" extra, -1 when the extra is absent; updateBuyer uses it both in the
     * request path and in the body.
     */
    private int mUserSeq;

    /**
     * Rebuilt on every category click, so the wheel's starting position always follows the text
     * currently shown.
     */
    private OptionsPickerView selectCategorDialog;
    /**
     * Collects each category picker that selectCategor builds.
     */
    private ArrayList<BasePickerView> dialogs = new ArrayList<>();

    /**
     * Selector inside the currently open address popup; getProvince's callback writes into this
     * field, so it must point at a live selector before that call.
     */
    private AddressSelector mAddressSelector;
    /**
     * Level-1 data for the selector; cleared and refilled on each successful getProvince, so the
     * selector is handed the same list instance each time.
     */
    private ArrayList<Province.DataBeanX.DataBean> cities1 = new ArrayList<>();
    /**
     * Level-2 data, replaced on each successful getCity.
     */
    private ArrayList<City.DataBeanX.DataBean> cities2 = new ArrayList<>();
    /**
     * Level-3 data, replaced on each successful getAreas.
     */
    private ArrayList<Area.DataBeanX.DataBean> cities3 = new ArrayList<>();
    /**
     * Paging values for the buyer detail request: start at row 0 and take at most 20 rows.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Seq of the province last tapped in the selector; selecting the city tab again reloads the
     * cities of this province, and the detail request also uses it as the id.
     */
    private int mSeq;
    /**
     * Parsed buyer detail from the last successful detail response.
     */
    private BuyerDetailBean mBean;

    /**
     * Limited to API 21 and higher because Window.setStatusBarColor exists only from Lollipop;
     * ButterKnife must bind before initData, which writes into the bound views.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_buyer);
        // The status bar color only takes effect when the window draws the system bar backgrounds,
        // which the next line turns on.
        getWindow().setStatusBarColor(getResources().getColor(R.color.buyer_color));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads categories on every resume, so the picker list and the name-to-id map are
        // refreshed whenever the user comes back to this screen.
        getCategor();
    }

    /**
     * Fetches the buyer detail for mSeq with the paging values. On a 200 it copies the shop's
     * fields into the form and sets both the committed and the working region ids to the shop's
     * province, city and area. Any exception inside the callback is only printed.
     */
    private void getDataFromServer() {
        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            // The loading dialog opened here is closed by hideLoadDialog in both onResponse and
            // onFailure.
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("seq", mUserSeq);
            json.put("offset", offset);
            json.put("limit", limit);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getBuyerDetails(mSeq,offset,limit);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + response.code());
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                // OkHttp lets a response body be read only once, so the text is
                                // kept in a string and used for both the log and Gson.
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                Lggr.d("BuyerDetail" + res.toString());
                                //解析Json
                                mBean = JsonUtil
                                    .parseJson(strResponse, new TypeToken<BuyerDetailBean>() {
                                    }.getType());
                                // With no inner data the method returns early, and the form keeps
                                // whatever initData put there.
                                if (mBean.getData().getData()==null) {
                                    return;
                                }
                                BuyerDetailBean.DataBeanX.DataBean.ShopBean shopBean =
                                    mBean.getData().getData().getShop();
                                mTvId.setText(shopBean== null ? "" :shopBean.getName());
                                if (shopBean != null){
                                    // A missing province, city or area becomes an empty name, so
                                    // the joined text keeps its spaces; for example, a null area
                                    // gives "P C " from province P and city C.
                                    String province = shopBean.getProvince()==null ? "" :shopBean.getProvince().getName();
                                    String city = shopBean.getCity()==null ? "" :shopBean.getCity().getName();
                                    String area = shopBean.getArea()==null ? "" :shopBean.getArea().getName();
                                    mEtAddress.setText(province+" "+city+" "+area);
                                    mTvOwnerName.setText(shopBean.getOwner_name());
                                    mEtOwnerPhone.setText(shopBean.getOwner_phone_num());
                                    String createdAt = shopBean.getCreated_at();
                                    // Keeps only the text before the first space; a value with no
                                    // space is shown whole, because split then returns a single
                                    // element.
                                    String[] created = createdAt.split(" ");
                                    mTvRegisterTime.setText(created[0]);
                                    mEtShopName.setText(shopBean.getName());
                                    mTvAddress.setText(shopBean.getAddress_detail());
                                    mSProvinceId = shopBean.getProvince().getSeq();
                                    mSCityId = shopBean.getCity().getSeq();
                                    mSAreaId = shopBean.getArea().getSeq();
                                    // The working ids copy the committed ones, so a later
                                    // updateBuyer sends the loaded region unless the popup changes
                                    // it.
                                    mProvinceId = mSProvinceId;
                                    mCityId = mSCityId;
                                    mAreaId = mSAreaId;
                                }

                                break;
                            // The server rejected the session: the dialog's button clears the
                            // login flag and tokens, opens LoginActivity and closes this screen.
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the extras passed by the screen that opened this one. Region ids default
     * to -1 when missing and are stored as both the committed and the working ids, so submitting
     * without opening the popup sends the region as it was passed.
     */
    private void initData() {
        mTextTitle.setText(R.string.modify_buyer);
        mPrefBase = new PrefBase(mContext);
        mUserSeq = getIntent().getIntExtra("seq", -1);
        String id = getIntent().getStringExtra("id");
        String owner_name = getIntent().getStringExtra("owner_name");
        String time = getIntent().getStringExtra("time");
        String phone = getIntent().getStringExtra("phone");
        String shop_name = getIntent().getStringExtra("shop_name");
        String address = getIntent().getStringExtra("address");
        String province = getIntent().getStringExtra("province");
        String city = getIntent().getStringExtra("city");
        String area = getIntent().getStringExtra("area");
        String category = getIntent().getStringExtra("category");

        // Shows the category name as it was passed; updateBuyer later turns this text into an id
        // through mHashMap, which getCategor fills.
        mTvCategorSelect.setText(category);
        mSProvinceId = getIntent().getIntExtra("province_id", -1);
        mSCityId = getIntent().getIntExtra("city_id", -1);
        mSAreaId = getIntent().getIntExtra("area_id", -1);
        mProvinceId = mSProvinceId;
        mCityId = mSCityId;
        mAreaId = mSAreaId;
        mEtShopName.setText(shop_name);
        // Region names are joined with single spaces; for example, P, C and A give "P C A".
        mTvSelectAddress.setText(province+" "+city+" "+area);
        mEtAddress.setText(address);
        mTvOwnerName.setText(owner_name);
        mTvId.setText(id);
        mTvRegisterTime.setText(time);
        mEtOwnerPhone.setText(phone);
    }

    /**
     * One handler serves all five bound clickable views; tv_register submits the edit through
     * updateBuyer.
     */
    @OnClick({R.id.layoutBack, R.id.tv_phone_check, R.id.tv_select_address, R.id.tv_register, R.id.tv_categor_select})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_phone_check:
                checkPhone();
                break;
            case R.id.tv_select_address:
                selectAddress();
                break;
            case R.id.tv_categor_select:
                selectCategor();
                break;
            case R.id.tv_register:
                updateBuyer();
                break;
        }
    }

    /**
     * Checks the category and the region, then sends the shop name, owner phone, working region
     * ids, category id and address for mUserSeq. On a 200 the body is parsed only so it can be
     * logged, and a success dialog is shown.
     */
    private void updateBuyer() {
        String shop_name = mEtShopName.getText().toString();
        String phone = mEtOwnerPhone.getText().toString();
        String address = mEtAddress.getText().toString();

        String categor = mTvCategorSelect.getText().toString();
        // The category is checked first, so when both the category and the region are missing only
        // the category toast appears.
        if (TextUtils.isEmpty(categor)){
            ToastUtils.showToast("请选择商家领域");
            return;
        }else if (mProvinceId == 0 || mCityId == 0 || mAreaId == 0){
            showSingleDialog(getString(R.string.please_choose_address));
            return;
        }

        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("seq", mUserSeq);
            json.put("name", shop_name);
            json.put("owner_phone_num", phone);
            json.put("province", mProvinceId);
            json.put("city", mCityId);
            json.put("area", mAreaId);
            // The category id is looked up from the name currently shown; for example, if
            // getCategor mapped name X to 7 and X is shown, 7 is sent.
            json.put("shop_category", mHashMap.get(mTvCategorSelect.getText().toString()));
            json.put("address_detail", address);

            Lggr.d("json : " + json.toString());
            // The JSON text is sent as the request body with a UTF-8 JSON media type.
            RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Call<ResponseBody> call = service.updateBuyerInfo(mUserSeq,body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                // The success dialog does not depend on the body's content; the
                                // parse on the line above serves only the log.
                                showDialog2Finish(getString(R.string.suc_update_buyer_info),true);
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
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
     * Asks the server whether the typed owner phone can be used. An empty field is rejected on the
     * device and no request is sent. A 200 shows the "available" message, and other codes show the
     * matching error dialog.
     */
    private void checkPhone() {
        final String phone = mEtOwnerPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showSingleDialog(getString(R.string.phone_not_empty));
            return;
        }

        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("owner_phone_num", phone);
            Lggr.d("json : " + json.toString());
            RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Call<ResponseBody> call = service.checkPhone(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                showSingleDialog(getString(R.string.avaliable_to_use_phone));
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                // Unlike the other callbacks, the default case here prefers the
                                // HTTP reason phrase; for example, a 409 with "Conflict" shows
                                // Conflict, while an empty phrase falls back to the error_400
                                // text.
                                String errorMsg = response.message();
                                if (TextUtils.isEmpty(errorMsg))
                                    errorMsg = getString(R.string.error_400);
                                showSingleDialog(errorMsg);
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

    private void selectCategor() {
        // Builds a one-column picker over mBeanList and starts on the entry that matches the
        // current text; picking an entry writes that name back. For example, text B in [A, B, C]
        // opens on index 1, and text that is not in the list opens on index 0.
        selectCategorDialog = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mTvCategorSelect.setText(mBeanList.get(options1));
            }
        }).setTitleText("领域")
                .setSelectOptions(mBeanList.indexOf(mTvCategorSelect.getText().toString()) == -1 ? 0 : mBeanList.indexOf(mTvCategorSelect.getText().toString()))
                .setLabels(null, null, null)
                .setLineSpacingMultiplier(1.8f)
                .build();
        // mBeanList is the same list that getCategor refills, so the picker shows whatever
        // categories have loaded by the time of the click.
        selectCategorDialog.setPicker(mBeanList);
        selectCategorDialog.show();
        dialogs.add(selectCategorDialog);
    }

    /**
     * Loads the category list. On a 200 it replaces mBeanList with the Chinese names and adds each
     * name's seq to mHashMap; other codes only show a dialog, and both collections stay as they
     * were.
     */
    public void getCategor() {
        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getCategories();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                //解析Json
                                Category category = JsonUtil
                                    .parseJson(strResponse, new TypeToken<Category>() {
                                    }.getType());
                                // Only the name list is cleared; mHashMap keeps its earlier
                                // entries, and a name that comes back again has its seq
                                // overwritten.
                                mBeanList.clear();
                                // Each category adds its name to the list and its seq under the
                                // same key; for example, name X with seq 3 gives a list entry X
                                // and a map entry from X to 3.
                                for (int i = 0; i < category.getData().getData().size(); i++) {
                                    mBeanList.add(category.getData().getData().get(i).getName_zh());
                                    mHashMap.put(category.getData().getData().get(i).getName_zh(),category.getData().getData().get(i).getSeq());
                                }
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog("code: " + statusCode + "\nmessage: " +
                                    response.message());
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


    ///省市区选择器所属对象
    private String mProvince;
    /**
     * Names chosen at each level in the open popup; OK joins them into the address label and only
     * proceeds once the area name is set.
     */
    private String mCity;
    private String mArea;

    /**
     * Working ids, changed as the user taps in the popup and read by updateBuyer; reset() and the
     * tab listeners set them to 0.
     */
    private int mProvinceId;
    private int mCityId;
    private int mAreaId;

    /**
     * Committed ids, set by OK or loaded from the Intent or the detail response; cancel, tapping
     * outside and every dismissal copy them back into the working ids.
     */
    private int mSProvinceId;
    private int mSCityId;
    private int mSAreaId;


    /**
     * Opens a bottom popup with a three-level province, city and area selector. reset() first
     * clears the working names and ids, the province list is requested at once, and each tap loads
     * the level below. OK commits only after an area is chosen. Every other way of closing the
     * popup restores the working ids from the committed ones.
     */
    private void selectAddress(){
        reset();
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View addressView= LayoutInflater.from(mContext).inflate(R.layout.popup_select_address, null, false);
        TextView tvOk = addressView.findViewById(R.id.tv_ok);
        View tvCancel = addressView.findViewById(R.id.tv_cancel);
        View view = addressView.findViewById(R.id.view);//点击外部消失view
        mAddressSelector = addressView.findViewById(R.id.address);

        // Must come after mAddressSelector is assigned above, because the callback writes the
        // province list into that field.
        getProvince();//上来就给省数据
        popupWindow.setContentView(addressView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置宽度
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置高度
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow可触摸补充
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.MenuAnimationFade);
        // Color 0 is fully transparent, so only the inflated layout is visible over the screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown in rootView's window, pinned to the bottom edge with no offset.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface item, int position) {
                // position is the level that was tapped: 0 for province, 1 for city, 2 for area. A
                // province stores its seq in mSeq and loads its cities, a city loads its areas,
                // and an area ends the chain with no further request.
                switch (position) {
                    case 0:
                        mSeq = item.getSeq();
                        getCity(selector,mSeq);
                        mProvince = item.getCityName();
                        mProvinceId = mSeq;
                        break;
                    case 1:
                        getAreas(selector,item.getSeq());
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

        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector , AddressSelector.Tab tab) {
                // Tab 0 goes back to choosing a province: all working names and ids are cleared,
                // and the city and area lists are emptied. Tab 1 reloads the cities for mSeq and
                // clears only the city and area part of the selection.
                switch (tab.getIndex()) {
                    case 0:
                        getProvince();
                        reset();
                        // The selector's own lists and adapters are cleared directly, so stale
                        // lower levels disappear from view.
                        mAddressSelector.citie2.clear();
                        mAddressSelector.citie3.clear();
                        mAddressSelector.addressAdapter2.notifyDataSetChanged();
                        mAddressSelector.addressAdapter3.notifyDataSetChanged();
                        break;
                    case 1:
                        getCity(selector,mSeq);
                        mCity = "";
                        mArea = "";
                        mCityId = 0;
                        mAreaId = 0;
                        mAddressSelector.citie3.clear();
                        mAddressSelector.addressAdapter3.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An area name is set only by a tap at level 2, so a non-empty name means the full
                // chain was picked; for example, P, C and A show "P C A" and commit their three
                // ids.
                if (!TextUtils.isEmpty(mArea)){
                    mTvSelectAddress.setText(mProvince+" "+mCity+" "+mArea);
                    // Ids are committed before dismiss, because the dismiss listener copies the
                    // committed ids over the working ones.
                    mSProvinceId = mProvinceId;
                    mSCityId = mCityId;
                    mSAreaId = mAreaId;
                    popupWindow.dismiss();
                }else {
                    ToastUtils.showToast(getString(R.string.address_is_no_choose));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Throws away the in-popup choice by restoring the committed ids; the names are
                // left as they are until the next reset().
                mProvinceId = mSProvinceId;
                mCityId = mSCityId;
                mAreaId = mSAreaId;

            }
        });

        // The layout's filler view acts as the outside area, so tapping it closes the popup the
        // same way cancel does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mProvinceId = mSProvinceId;
                mCityId = mSCityId;
                mAreaId = mSAreaId;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including after OK, when the two sets of ids are
                // already equal, and on back or outside touches, so the working ids never keep an
                // unconfirmed choice.
                mProvinceId = mSProvinceId;
                mCityId = mSCityId;
                mAreaId = mSAreaId;
            }
        });

    }

    /**
     * Clears the working names to empty and the working ids to 0; the committed ids are untouched,
     * so a later dismissal brings the old region back.
     */
    private void reset(){
        mProvince = "";
        mCity = "";
        mArea = "";
        mProvinceId = 0;
        mCityId = 0;
        mAreaId = 0;
    }


    /**
     * Requests the provinces of country 1. On a 200 it replaces cities1 and hands it to the
     * selector as level 1. It writes through the mAddressSelector field, so it is called only from
     * inside the open popup.
     */
    public void getProvince(){
        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("country", 1);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getProviders(1);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                cities1.clear();
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                //解析Json
                                Province province = JsonUtil
                                    .parseJson(strResponse, new TypeToken<Province>() {
                                    }.getType());

                                cities1.addAll(province.getData().getData());
                                // Level index 1 is the province column; getCity and getAreas use 2
                                // and 3 for the columns below it.
                                mAddressSelector.setCities(cities1,1);
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog("code: " + statusCode + "\nmessage: " +
                                    response.message());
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
     * Requests the cities of the given province seq. On a 200 it replaces cities2 and passes it,
     * as level 2, to the selector the caller supplied.
     */
    public void getCity(final AddressSelector addressSelector, int province) {
        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("province", province);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getCities(province);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                cities2.clear();
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                //解析Json
                                City city = JsonUtil
                                    .parseJson(strResponse, new TypeToken<City>() {
                                    }.getType());
                                cities2.addAll(city.getData().getData());
                                // The selector comes from the listener's argument rather than the
                                // field, so the list goes to the same selector that reported the
                                // tap.
                                addressSelector.setCities(cities2,2);
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog("code: " + statusCode + "\nmessage: " +
                                    response.message());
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
     * Requests the areas of the given city seq. On a 200 it fills cities3 and sets it as level 3,
     * the last level, so a tap on an area needs no further request.
     */
    public void getAreas(final AddressSelector addressSelector, int city) {
        final AlbatrossService service =
            ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("city", city);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getAreas(city);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                cities3.clear();
                                String strResponse = response.body().string();
                                JSONObject res = new JSONObject(strResponse);
                                //解析Json
                                Area area = JsonUtil
                                    .parseJson(strResponse, new TypeToken<Area>() {
                                    }.getType());

                                cities3.addAll(area.getData().getData());
                                // Level 3 is the area column, where a tap only stores the name and
                                // id.
                                addressSelector.setCities(cities3,3);
                                Lggr.d("NewBuyerAct: " + res.toString());
                                break;
                            case 401:
                                showSingleDialog(
                                    getResources().getString(R.string.network_401),
                                    new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);//清除登录状态
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            Intent intent =
                                                new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(
                                    getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog("code: " + statusCode + "\nmessage: " +
                                    response.message());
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
     * When a press starts outside the focused EditText, the soft keyboard is hidden and the press
     * is then dispatched as usual. Other events go to the window first and reach onTouchEvent only
     * if no view consumed them, the same order Activity uses by default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            /*
             * 点击空白位置 隐藏软键盘
             */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is null when nothing has focus; isShouldHideInput returns false in that case, so v
            // is non-null inside this block.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the focused field's window token; flag 0 puts no condition on hiding
                    // the keyboard.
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
     * Returns true only when v is an EditText and the touch lies outside its window bounds. For
     * example, a field at left 100 and top 200 that is 300 wide and 80 high spans x 100 to 400 and
     * y 200 to 280; a touch at (50, 250) gives true and one at (150, 250) gives false. Because the
     * comparisons are strict, a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focus, or a focused view that is not an EditText, the keyboard is left as it is.
        return false;
    }
}
