package com.meltavio.sdk.v3.library.network;

import com.meltavio.sdk.library.config.AppConfig;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the v3 SDK against AppConfig.BASE_URL; bodies are Gson.
 */
public class CommonNetworkApi {
    private static final CommonNetworkApi instance = new CommonNetworkApi();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static CommonNetworkApi getInstance() {
        return instance;
    }

    public static <T> T getService(Class<T> service) {
        return getService(service, client);
    }

    /** A service on the given client. */
    public static <T> T getService(Class<T> service, OkHttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** The client for payment requests, which show no waiting dialog and are not retried. */
    public OkHttpClient noUIPay() {
        return client.newBuilder().retryOnConnectionFailure(false).build();
    }

    /** Runs the request on the io threads and hands the answer to the observer on the main thread. */
    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                observable.subscribe(observer);
                return observable;
            }
        };
    }
}
