/*
 * Answers questions about the installed app and its environment, using the Android package
 * manager, Google Play services and the context taken from AndroidModules.ContextProvider at
 * construction. It can test whether a URL can be opened and read the debuggable flag. It can also
 * compare the signing certificate hash with an expected string, fetch and cache the advertising
 * ID, open a store page and tell whether one of three known stores installed the app.
 */
package com.ellelin.mobile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.Log;

import java.io.IOException;
import java.security.MessageDigest;

class MarketToolsProvider
{
    /**
     * Fetches the advertising ID on a background thread. Any of the three Play services failures
     * leaves the result null.
     */
    private static class AaidWorkTask extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context ... params) {
            Context ctx = params[0];
            AdvertisingIdClient.Info adInfo = null;
            String id = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx.getApplicationContext());
                id = adInfo.getId();
            } catch (IOException e){}
              catch (GooglePlayServicesNotAvailableException e){}
                catch (GooglePlayServicesRepairableException e){}
            return id;

        }
    }

    /**
     * Static, so a successful lookup is reused for the life of the process. A null result is not
     * kept, and the next getAdsId call tries again.
     */
    private static String aaidValue = null;
    
    private Log log = AndroidLog.forClass(getClass());
    private Context appContext;

    public MarketToolsProvider() {
        init();
    }
    
    /**
     * True when an installed activity can view the URL.
     */
    public boolean canOpenURL(String urlString) {
        boolean result = false;
        
        Uri uri = Uri.parse(urlString);
        if (new Intent(Intent.ACTION_VIEW, uri).resolveActivity(appContext.getPackageManager()) != null)
            result = true;
        
        return result;
    }
    
    public boolean checkDebuggable() {
        return ( 0 != ( appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
    
    public boolean compareAppSignature(String signature) {
        boolean result = false;
        
        try {
            // Only the first signature is hashed. It goes through a "SHA" (SHA-1) digest and is
            // then encoded with Base64.DEFAULT, which appends a newline, so the expected string
            // must match that encoding exactly. Any exception, including a missing package, leaves
            // the result false.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for ( int i = 0; i < packageInfo.signatures.length; i++ ) {
                Signature sig = packageInfo.signatures[i];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                String s = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                result = signature.equals(s);
                log.debug("Include this string as a value for SIGNATURE:" + s);
                log.debug("result is: " + result);
                break;
            }
        } catch (Exception e) {}
        
        return result;
    }
    
    public String getAdsId() {
        try {
            if (aaidValue == null) {
                // get() blocks the caller until the background task finishes, so this call waits
                // as long as the lookup takes. A failure or null ID yields "none".
                aaidValue = new AaidWorkTask().execute(appContext).get();
            }
        } catch (Exception e) {aaidValue = null;}
        
        return aaidValue != null ? aaidValue : "none";
    }

    public void init() {
        appContext = AndroidModules.ContextProvider.getContext();
    }

    public void openMarket(String appPackageName) {
        try {
            appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            log.error("No app can open the market page of " + appPackageName);
        }
    }

    public boolean wasInstalledFromMarket() {
        boolean result = false;
        
        PackageManager pkgManager   =  appContext.getPackageManager();
        String          installerId  =  pkgManager.getInstallerPackageName(appContext.getPackageName());
        
        // Only these three installer package names count as a store. A null installer name, as for
        // sideloaded apps, fails all three comparisons.
        if ("com.android.vending".equalsIgnoreCase(installerId)
                || "com.amazon.venezia".equalsIgnoreCase(installerId)
                || "com.sec.android.app.samsungapps".equalsIgnoreCase(installerId))
        {
                result = true;
        }
        
        log.info("Installed from market? {}", result);
        
        return result;
    }
}
