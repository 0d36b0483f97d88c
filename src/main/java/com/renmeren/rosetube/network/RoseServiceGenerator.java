/*
 * Creates Retrofit service proxies for the Rose API and routes their answers to listeners.
 * createService builds the shared OkHttp builder once, with 10-second timeouts and a body-level
 * logging interceptor. It then builds a fresh Retrofit on each call, so a changed API URL setting
 * takes effect. request attaches a Context to a RequestEvent and enqueues the call. RequestEvent,
 * as the Retrofit Callback, sends 2xx answers to onResponse and everything else to onTotalError,
 * all delivered on the main thread through mMainExecutor.
 */
package com.renmeren.rosetube.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.RoseTubeApp;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.utils.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the Rose API on one shared OkHttp builder. The base URL is the Rose
 * API setting, read on every createService, and callbacks arrive on the main thread.
 */
public class RoseServiceGenerator {

    /**
     * Created lazily by the first createService and reused after that; every later client is built
     * from this same builder, so an interceptor added to it applies to all services.
     */
    private static OkHttpClient.Builder httpClient = null;

    /**
     * Non-null once the logging interceptor has been added, which keeps it from being added twice
     * to the shared builder.
     */
    private static Interceptor mLogInterceptor = null;

    /**
     * Retrofit's callback executor: posts each callback onto the main looper so listeners may
     * touch views directly.
     */
    private static final Executor mMainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);
        }

        // Must run after the builder exists, since setLogInterceptor adds to httpClient.
        setLogInterceptor();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SharedPrefManager.getRoseApiUrl(RoseTubeApp.getContext()))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mMainExecutor)
                .client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }

    public static void setLogInterceptor() {
        if (mLogInterceptor == null) {
            mLogInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(mLogInterceptor);
        }
    }

    public static void request(Call call, Context pContext, RequestEvent responseCallback) {
        // The context is set before enqueue so that onFailure has it for its toast.
        responseCallback.setContext(pContext);
        call.enqueue(responseCallback);
    }

    public static class RequestEvent implements Callback {
        private onListener mListener;
        private Context mContext;

        public RequestEvent(onListener callBack) {
            mListener = callBack;
        }

        public void setContext(Context pContext) {
            mContext = pContext;
        }

        /**
         * A 2xx answer goes to onResponse, any other to onTotalError with its status code.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null) {
                if (response.isSuccessful()) {
                    mListener.onResponse(response);
                } else {
                    mListener.onTotalError(response.code(), response.message());
                }
            }
        }

        /**
         * No answer at all (connection refused, timeout, unreadable body): code -1, then the toast.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            if (mListener != null)
                mListener.onTotalError(-1, t.getMessage());
            if (mContext != null) {
                Utils.showToast(mContext, mContext.getString(R.string.network_failed));
            }
        }

        public interface onListener {
            void onResponse(Response response);

            void onTotalError(int code, String message);
        }
    }
}
