/*
 * Collects static helpers used across the app: fragment navigation on a FragmentManager back
 * stack, EditText and email checks, network reachability tests, toasts, and conversion of
 * timestamps into relative phrases. The fragment helpers only queue transactions, which the
 * manager runs later. hasActiveInternetConnection first calls isOnLine and only then makes a real
 * HTTP request, so it blocks and must run off the main thread. prettyTime parses with
 * Constants.DATETIME_FORMAT and hands older dates to CustomDate.getDate.
 */
package com.bellalor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Returns false and does nothing when the fragment is null or already visible. Otherwise it
     * replaces the container's content, tags the fragment FRAGMENT_TAG and records the change on
     * the back stack, so Back restores the previous fragment.
     */
    public static boolean NavigateToFragment(FragmentManager fragmentManager, int fragmentContainerId, Fragment fragment) {

        boolean isOK = false;

        if ((fragment != null) && !fragment.isVisible()) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(fragmentContainerId, fragment, "FRAGMENT_TAG");
            transaction.addToBackStack(null);
            transaction.commit();
            isOK = true;
        }

        return isOK;
    }

    /**
     * Queues removal of the fragment and then also pops the top back-stack entry; both run
     * asynchronously after this method returns.
     */
    public static void removeCurrentFragment(FragmentManager manager, Fragment current_fragment) {
        // menghapus fragment sebelumnya
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(current_fragment);
        trans.commit();
        manager.popBackStack();
    }

    public static void removeAllFragment(FragmentManager manager) {
        manager.popBackStack("FRAGMENT_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static boolean isEmpty(EditText ed) {
        return TextUtils.isEmpty(ed.getText().toString());
    }

    public static boolean isValidEmail(String email) {
        boolean status = true;
        int atpos = email.indexOf("@");
        int dotpos = email.lastIndexOf(".");

        if (atpos < 1 || ( dotpos - atpos < 2 ) || ((dotpos+2) >= email.length())) {
            status = false;
        }

        return status;
    }

    /**
     * Returns true as soon as any listed network reports CONNECTED; a missing service, a null list
     * or any exception gives false.
     */
    public static boolean isOnLine(Context _context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int n = 0; n < info.length; n++) {
                        if (info[n].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean hasActiveInternetConnection(Context context) {
        if (Utils.isOnLine(context)) {
            HttpURLConnection urlc = null;
            try {
                // The app's own API host, which answers this path without a token.
                urlc = (HttpURLConnection) (new URL("http://api.example/android/web/model/").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // Only the connect timeout is bounded here, and any status other than 200 counts
                // as offline.
                urlc.setConnectTimeout(1500);
                urlc.connect();
                return (urlc.getResponseCode() == 200);
            } catch (IOException e) {
                Log.e("INTERNET CONNECTION", "Error checking internet connection", e);
            } finally {
                if (urlc != null) urlc.disconnect();
            }
        } else {
            Log.d("INTERNET CONNECTION", "No network available!");
        }
        return false;
    }

    public static String prettyTime(String dateText) {
        String dateTime = "";
        if (!TextUtils.isEmpty(dateText)) {
            try {
                DateFormat dateFormat = new SimpleDateFormat(Constants.DATETIME_FORMAT);
                Date date = dateFormat.parse(dateText);
                long time = date.getTime();
                long now = Calendar.getInstance().getTimeInMillis();

                String ago;

                if (time > now) {
                    ago = "just now";
                } else if (time <= 0) {
                    ago = CustomDate.getDate(dateText);
                } else {
                    long diff = now - time;
                    if (diff < (60 * 1000)) {
                        ago = "just now";
                    } else if (diff < (120 * 1000)) {
                        ago = "1 minute ago";
                    } else if (diff < (50 * 60 * 1000)) {
                        ago = (diff / (60 * 1000)) + " minutes ago";
                    } else if (diff < (90 * 60 * 1000)) {
                        ago = "1 hour ago";
                    } else if (diff < (24 * 60 * 60 * 1000)) {
                        ago = (diff / (60 * 60 * 1000)) + " hours ago";
                    } else if (diff < (2 * 24 * 60 * 60 * 1000)) {
                        ago = "yesterday";
                    } else if ((diff / (24 * 60 * 60 * 1000)) <= 7) {
                        ago = (diff / (24 * 60 * 60 * 1000)) + " days ago";
                    } else {
                        ago = CustomDate.getDate(dateText);
                    }
                }

                dateTime = ago;

            } catch (ParseException e) {
                e.printStackTrace();
                // unparsable input is returned unchanged
                dateTime = dateText;
            }
        }
        return dateTime;
    }

    /**
     * The body is empty, so every call, including the tile provider's, discards its arguments and
     * produces no output.
     */
    public static void log(String TAG, String content) {}
}
