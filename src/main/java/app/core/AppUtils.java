/*
 * Collects static helpers for file copying, locale-dependent date and time formatting for display
 * and CSV export, construction of the Retrofit client for the app's REST API, and a connectivity
 * check. Each method builds what it needs on every call, so nothing is kept between callers.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import galnelia.fastcaloriecounter.Api.FastCalorieCounterApi;
import galnelia.fastcaloriecounter.DataStore.Enums.DateFormatType;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtils {
    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. The output file is
     * created or truncated and closed here, but the input stream is left open for the caller to
     * close.
     */
    public static void copyStreamToFile(InputStream in, String filePath) throws IOException {
        try( OutputStream out = new FileOutputStream(filePath)) {
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
        }
    }

    public static void copyFile(String source, String target) throws IOException {
        // The try-with-resources closes the input that copyStreamToFile leaves open.
        try(InputStream in = new FileInputStream(source)) {
            copyStreamToFile(in, target);
        }
    }

    public static String formatDate(Date date, DateFormatType dateFormatType){

        // Null input gives null, which the CSV line builders treat as a reason to skip the row.
        if(date == null || dateFormatType == null) return null;

        String dateFormat = null;
        switch (dateFormatType){
            case EUROPEAN:
                dateFormat = "dd.MM.yyyy";
                break;
            case AMERICAN:
                dateFormat = "MM-dd-yyyy";
                break;
            // Any other format type falls back to the year-month-day pattern.
            default:
                dateFormat = "yyyy-MM-dd";

        }
        // A fresh formatter per call keeps SimpleDateFormat's mutable state from being shared
        // between threads; it uses the default locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        return dateFormatter.format(date);
    }

    public static String formatTime(Date time){
        if(time == null) return null;

        // The short time style follows the device locale, so the same time may print in 24-hour
        // form or with an AM/PM marker.
        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
        return timeFormatter.format(time);
    }

    public static FastCalorieCounterApi createApiClient(){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the full request and response bodies of every call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // The pattern carries no time zone offset, so Gson formats and parses dates in the default
        // zone.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(System.getProperty("fastcaloriecounter.api.baseurl", "https://api.mealtracker.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(FastCalorieCounterApi.class);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
