/*
 * Builds Retrofit service proxies over one lazily created OkHttp builder with 10-second timeouts
 * and body-level logging, and sends calls asynchronously through the RequestEvent callback
 * wrapper. request() sets the context on a RequestEvent and enqueues the call, bumping a static
 * in-flight counter unless the continue flag is set. Each response or failure then decrements that
 * counter and clears the flag. A response reaches the listener's onResponse only when the body
 * code is "G0000" and the HTTP status is successful; otherwise onError receives the body status.
 * The counter, flag, builders and call list are static, so every caller shares them.
 */
package com.renmeren.rosetube.network;

import android.content.Context;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.network.data.NetworkStats;
import com.renmeren.rosetube.network.data.ResultStatus;
import com.renmeren.rosetube.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {


    /**
     * Created on the first createService call and reused after that, so the timeouts and the
     * interceptor are configured only once.
     */
    private static OkHttpClient.Builder httpClient = null;

    /**
     * Shared by every service; each createService call attaches a client built from the current
     * httpClient state before building a new Retrofit.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl("https://api.example:18081/v2/")
                    .addConverterFactory(GsonConverterFactory.create());


    /**
     * Becomes non-null once the logging interceptor is added, which keeps it from being added a
     * second time.
     */
    private static Interceptor mLogInterceptor = null;

    public static ArrayList<Call> mNetworkCallArr = new ArrayList<>();
    /**
     * Requests in flight: request() increments it and each callback decrements it.
     */
    private static int mNetworkCount = 0;
    /**
     * While true, request() skips the increment; any response or failure sets it back to false.
     */
    private static boolean mIsContinue = false;
    public Context mContext;

    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);
        }

        setLogInterceptor();

        // Each call builds a new OkHttpClient from the shared builder.
        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    public static void setLogInterceptor() {
        // httpClient must already exist here, which createService ensures by creating it first.
        if (mLogInterceptor == null) {
            mLogInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(mLogInterceptor);
        }
    }

    public ServiceGenerator(Context pContext) {
        mContext = pContext;
    }

    public static void setProgressContinue(boolean isContinue) {
        mIsContinue = isContinue;
    }

    public static void request(Call call, Context pContext, RequestEvent responseCallback) {
        if (!mIsContinue) {
            mNetworkCount++;
        }
        // Set before enqueueing so that onFailure has a context for its toast.
        responseCallback.setContext(pContext);
        call.enqueue(responseCallback);
    }

    public static void initNetWorkCount() {
        mNetworkCount = 0;
    }

    public static void dismissProgress() {
        // Clamps a negative count to zero, for example when a callback for a request that skipped
        // the increment takes the count from 0 to -1.
        if (mNetworkCount <= 0) {
            mNetworkCount = 0;
        }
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

        @Override
        public void onResponse(Call call, final Response response) {
            // With no listener, or with a null body, no listener method runs, but the count is
            // still decremented below.
            if (mListener != null) {
                responseLog(call, null);
                Response<NetworkStats> item = response;

                if (item != null && item.body() != null) {
                    if (item.body().getCode().equals("G0000") && item.isSuccessful()) {
                        mListener.onResponse(response);
                    } else {
                        mListener.onError(item.body().getStatus());
                    }
                }
            }
            // Runs on every response, whether or not the listener was called.
            mNetworkCount--;
            mIsContinue = false;
            dismissProgress();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            mNetworkCount--;
            mIsContinue = false;
            dismissProgress();

            if (mListener != null)
                mListener.onFailure(call, t);
            if (mContext != null) {
                // The toast needs the context passed to request(); without it only the listener
                // learns of the failure.
                Utils.showToast(mContext, mContext.getString(R.string.network_failed));
            }
        }

        private void responseLog(Call call, Throwable t) {
            String msg = "";
            if (t != null) {
                msg = "failed : " + t.getMessage();
            }
        }

        public interface onListener {
            void onResponse(Response response);

            void onError(ResultStatus body);

            void onFailure(Call call, Throwable t);
        }
    }

    /**
     * Cancels each stored call and resets the counter and flag; an empty list leaves everything
     * unchanged.
     */
    public static void removeAllCall() {
        if (mNetworkCallArr != null && mNetworkCallArr.size() > 0) {
            for (Call call : mNetworkCallArr) {
                call.cancel();
            }
            mNetworkCallArr.clear();
            mNetworkCount = 0;
            mIsContinue = false;
            dismissProgress();
        }
    }
}
