/*
 * Wraps the Facebook Android SDK for one BaseActivity. It drives login and logout, caches the
 * current user's id, names, access token and profile picture, notifies profile listeners, opens a
 * Facebook page and forwards app events. The activity calls back through
 * ActivityLifecycleListener, and onCreate must run before onActivityResult because it creates the
 * callback manager and both trackers. Profile changes flow from the trackers through
 * onProfileChanged into the cached fields and then to listeners on the rendering thread. At most
 * one LoginListener is pending at a time; each login outcome gives it onFail or onSuccess and then
 * clears it.
 */
package com.ellelin.mobile.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class FacebookSDK implements FacebookCallback<LoginResult>, ActivityLifecycleListener {

    private final Log log = AndroidLog.forClass(getClass());
    /**
     * Width and height in pixels requested for the profile picture URI.
     */
    private static final int PICTURE_SIZE = 100;
    private final List<ProfileListener> profileListeners = new ArrayList<>();
    private final BaseActivity context;
    private final List<String> permissions;
    /**
     * Listener of the login in progress, or null; login replaces it, and it is cleared once it has
     * received a result.
     */
    private LoginListener loginListener;

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;

    private String id;
    private String firstName;
    private String lastName;
    private byte[] picture;
    private String accessToken;
    private AppEventsLogger statisticsLogger;

    public FacebookSDK(List<String> scopes){
        // The cast requires the provided context to be a BaseActivity. Registering here lets the
        // activity deliver onCreate, onActivityResult and onDestroy to this object.
        context = (BaseActivity)AndroidModules.ContextProvider.getContext();
        permissions = scopes;
        context.addListener(this);
    }

    private boolean canVisitFacebookThroughApp(Intent browser, String id) {
        id = id.replace("www.facebook.com/","");
        browser.setData(Uri.parse("fb://page/" + id));
        return context.getPackageManager().resolveActivity(browser, 0) != null;
    }

    private boolean canVisitFacebookThroughBrowser(Intent browser, String name, String id) {
        browser.setData(Uri.parse(name + "://" + id));
        return context.getPackageManager().resolveActivity(browser, 0) != null;
    }

    /**
     * A null profile clears the cache. Otherwise the picture download starts asynchronously while
     * the text fields are updated at once, so listeners are notified before the picture arrives
     * and getProfilePicture may still return the earlier bytes or null.
     */
    private void onProfileChanged(Profile newProfile, boolean reload) {
        log.debug("Profile changed.");
        if (newProfile != null) {
            Uri pictureUri = newProfile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE);
            log.debug("User pic uri: {}", pictureUri);
            ImageRequest.Builder request = new ImageRequest.Builder(context, pictureUri);
            ImageRequest.Callback callback = new ImageRequest.Callback() {
                @Override
                public void onCompleted(ImageResponse response) {
                    log.debug("Profile picture downloaded");
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is stored as PNG bytes. A missing bitmap resets picture to
                        // null rather than keeping the previous user's image.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        FacebookSDK.this.picture = stream.toByteArray();
                        log.debug("Got picture bitmap of {} bytes (png)", FacebookSDK.this.picture.length);
                    } else {
                        FacebookSDK.this.picture = null;
                    }
                }
            };
            // Both callers pass reload as false.
            ImageRequest requestToSend = request.setAllowCachedRedirects(reload)
                    .setCallerTag(this).setCallback(callback).build();
            ImageDownloader.downloadAsync(requestToSend);

            updateUserProfile(newProfile);
        } else {
            log.debug("Profile is null.");
            clearProfile();
        }
    }

    /**
     * Listeners run on the rendering thread, and the index loop reads the list size on each pass.
     */
    private void profileChanged() {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < profileListeners.size(); i++) {
                    profileListeners.get(i).onChanged();
                }
            }
        });
    }

    /**
     * If the SDK has no current token, the previously cached token string is kept.
     */
    private void updateUserProfile(Profile profile) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        id = profile.getId();
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
        if (accessToken != null) {
            this.accessToken = accessToken.getToken();
        }
        log.info("User profile[id={}, firstName={}, lastName={}", new Object[]{id, firstName, lastName});
        profileChanged();
    }

    public void addListener(ProfileListener listener) {
        profileListeners.add(listener);
    }

    /**
     * The app check runs first, and the browser check runs only if it fails; both reuse the same
     * intent.
     */
    public boolean canVisitFacebook(String name, String id) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        return canVisitFacebookThroughApp(browser, id) || canVisitFacebookThroughBrowser(browser, name, id);
    }

    /**
     * Resets every cached field, including the picture, and notifies listeners once.
     */
    public void clearProfile() {
        log.debug("Clearing user profile.");
        id = null;
        firstName = null;
        lastName = null;
        accessToken = null;
        picture = null;
        profileChanged();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public byte[] getProfilePicture() {
        return picture;
    }

    public void initStatisticsLogger(String appId) {
        statisticsLogger = AppEventsLogger.newLogger(context, appId);
    }

    /**
     * Both the SDK's current profile and its current access token must be non-null, so a token
     * whose profile has not been fetched yet counts as logged out.
     */
    public boolean isLoggedIn() {
        Profile profile = Profile.getCurrentProfile();
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = profile != null && token != null;
        log.debug(
                "isLoggedIn?",
                "Returning {} logged. Because profile {} null and access token {} null. (Both should present to be logged in)",
                new Object[]{isLoggedIn, profile == null ? "is" : "is not", token == null ? "is" : "is not"}
        );
        return isLoggedIn;
    }

    /**
     * An earlier listener that is still waiting is failed before it is replaced, so its caller is
     * not left without a result. When already logged in, the new listener is neither stored nor
     * called.
     */
    public void login(LoginListener loginListener) {
        if (!isLoggedIn()) {
            log.info("Not logged in. Will do login.");
            if (this.loginListener != null) {
                this.loginListener.onFail();
            }
            this.loginListener = loginListener;
            LoginManager.getInstance().logInWithReadPermissions(context, permissions);
        } else {
            log.info("Already logged in. Do nothing");
        }
    }

    /**
     * Fails and drops any pending login listener even when not logged in. The SDK logout runs only
     * when isLoggedIn reports true.
     */
    public void logout() {
        if (this.loginListener != null) {
            this.loginListener.onFail();
        }
        this.loginListener = null;
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Valid only after onCreate, which sets callbackManager.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        // Cancel, error and success each give the pending listener its result on the rendering
        // thread and then clear it.
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFail();
                }
                loginListener = null;
            }
        });
    }

    @Override
    public void onCreate() {
        // Registering this object as the LoginManager callback routes login results to onSuccess,
        // onCancel and onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                onProfileChanged(newProfile, false);
            }

        };
        log.info("onCreate", "Sending profile changed manualy. Current profile: {}",
                new Object[]{Profile.getCurrentProfile()});
        // Fills the cache from the profile that is already present, instead of waiting for a
        // change event from the tracker.
        onProfileChanged(Profile.getCurrentProfile(), false);
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // True when a token appears where there was none before, for example right after
                // login; the token is then refreshed.
                boolean accessTokenExiredAndGotNewOne =
                        oldAccessToken == null && currentAccessToken != null;
                if (accessTokenExiredAndGotNewOne) {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }

                // Runs on every token change, so a new token leads to a profile fetch, which the
                // profile tracker then reports through onProfileChanged.
                Profile.fetchProfileForCurrentAccessToken();
            }

        };
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that arrives without an earlier onCreate.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onError(FacebookException error) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFail();
                }
                loginListener = null;
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSuccess(LoginResult result) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
                loginListener = null;
            }
        });
    }

    public void removeListener(ProfileListener listener) {
        profileListeners.remove(listener);
    }

    /**
     * data holds alternating keys and values, so its length must be even. An event type ending in
     * transaction is logged as a purchase from the price and currency entries:
     * {"price","2.50","currency","EUR"} logs 2.50 EUR, and those entries must parse as a number
     * and a currency code. Any other event type is logged with all pairs as parameters.
     * initStatisticsLogger must have run first.
     */
    public void statisticsEmmit(String eventType, String[] data) {
        Bundle params = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            params.putString(data[i], data[i + 1]);
        }
        if (eventType.endsWith("transaction")) {
            String price = params.getString("price");
            String currencyCode = params.getString("currency");
            statisticsLogger.logPurchase(
                    BigDecimal.valueOf(Double.valueOf(price)),
                    Currency.getInstance(currencyCode));
        } else {
            statisticsLogger.logEvent(eventType, params);
        }
    }

    public void visitFacebook(String name, String id) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        if (canVisitFacebookThroughApp(browser, id) || canVisitFacebookThroughBrowser(browser, name, id)) {
            context.startActivity(browser);
        }
    }
}
