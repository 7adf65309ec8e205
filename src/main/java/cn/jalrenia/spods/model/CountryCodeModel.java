/*
 * Fetches the country calling-code list asynchronously and hands the parsed result to a listener.
 * The service is built with the static application context, so the call must come after the
 * Application's onCreate. The response body is read as text, its data.data array is turned back
 * into a string, and JsonUtil parses that string into CountryEntity objects.
 */
package cn.jalrenia.spods.model;

import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 国家区号列表
 */
public class CountryCodeModel {

    public static void getCountryCodeList(final CountryListener listener) {
        // enqueue returns at once; the listener is called later from Retrofit's callback.
        ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext()).getCountryList()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only exactly 200 counts as success, so a 201 or 204 also goes to
                        // onError.
                        if (response.code() != 200) {
                            listener.onError();
                            return;
                        }
                        ArrayList<CountryEntity> list;
                        try {
                            // string() reads and consumes the whole body, so it can be read only
                            // once.
                            JSONObject json = new JSONObject(response.body().string());
                            // Pulling out data.data and serializing it back to a string lets the
                            // list be parsed without a wrapper bean.
                            String array = json.getJSONObject("data").getJSONArray("data").toString();
                            // The anonymous TypeToken subclass keeps the generic
                            // ArrayList<CountryEntity> type that erasure would lose, so Gson
                            // builds CountryEntity objects rather than maps.
                            list = JsonUtil.parseJson(array, new TypeToken<ArrayList<CountryEntity>>() {
                            }.getType());
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            listener.onError();
                            return;
                        }
                        listener.onSuccess(list);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onError();
                    }
                });
    }

    public interface CountryListener {
        void onSuccess(ArrayList<CountryEntity> list);

        void onError();
    }

    /**
     * Gson fills these public fields by name from each array element and ignores any other keys.
     */
    public static class CountryEntity {
        public int seq;
        public String calling_code;
    }
}
