/*
 * Builds Retrofit service proxies that talk to Constant.API_SERVER, converting with a Gson that
 * keeps null fields. createService derives a client from the shared OkHttp builder, adds a header
 * interceptor and 10-minute timeouts, installs that client on the shared Retrofit builder, and
 * creates the proxy. The interceptor reads the access token from PrefBase on every request, so a
 * token stored or cleared after the service is created applies to the next call.
 */
package cn.jalrenia.spods.http;

import android.content.Context;
import android.util.Log;

import cn.jalrenia.spods.config.Constant;
import cn.jalrenia.spods.util.PrefBase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static GsonBuilder gsonBuilder = new GsonBuilder();
    /**
     * serializeNulls makes objects converted by Gson emit null fields as explicit JSON nulls
     * instead of dropping them.
     */
    private static Gson gson = gsonBuilder.serializeNulls().create();

    static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("RetrofitLog", "retrofitBack = " + message);
                }
            });

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor);
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Constant.API_SERVER)
            .addConverterFactory(GsonConverterFactory.create(gson));
    HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;

    public static <S> S createService(
            Class<S> serviceClass, final Context context) {

        // newBuilder copies the built client, so the interceptor added here does not pile up on
        // the shared httpClient across calls. The shared Retrofit builder, by contrast, has its
        // client replaced on each call.
        Retrofit retrofit = builder.client(httpClient.build().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A new PrefBase on each request reads the current token, not one captured when
                // the service was created.
                PrefBase mPref = new PrefBase(context);
                Request original = chain.request();

                // header() replaces any existing value of the same name, and method() keeps the
                // original verb and body unchanged.
                Request request = original.newBuilder()
                        .header("User-Agent", "okhttp/3.3.0")
                        .header("Accept", "application/json")
                        .header("Authorization", "Bearer " + mPref.getValue(PrefBase.ACCESS_TOKEN, ""))
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        }).connectTimeout(10, TimeUnit.MINUTES).readTimeout(10, TimeUnit.MINUTES).writeTimeout(10, TimeUnit.MINUTES).build()).build();

        return retrofit.create(serviceClass);
    }
}
