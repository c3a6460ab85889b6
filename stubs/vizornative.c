/*
 * Stand-in for the game's native engine, the JNI library "vizornative" (C++, not in this
 * repository). It implements every native method of the Java layer; each call prints one line with
 * the method's name and arguments to stderr and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void put_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        fputs("null", stderr);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    fprintf(stderr, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void put_strings(JNIEnv *env, jobjectArray a) {
    if (a == NULL) {
        fputs("null", stderr);
        return;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    fputc('[', stderr);
    for (jsize i = 0; i < n; i++) {
        if (i > 0) fputs(", ", stderr);
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        put_string(env, s);
        (*env)->DeleteLocalRef(env, s);
    }
    fputc(']', stderr);
}

/* The bytes as text, each byte outside printable ASCII shown as '.'. */
static void put_bytes(JNIEnv *env, jbyteArray a) {
    if (a == NULL) {
        fputs("null", stderr);
        return;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *bytes = (*env)->GetByteArrayElements(env, a, NULL);
    fprintf(stderr, "%d bytes \"", (int) n);
    for (jsize i = 0; i < n; i++) {
        fputc(bytes[i] >= 32 && bytes[i] < 127 ? bytes[i] : '.', stderr);
    }
    fputc('"', stderr);
    (*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
}

#define BEGIN(name) fputs("vizornative: " name "(", stderr)
#define END() fputs(")\n", stderr)
#define SEP() fputs(", ", stderr)

/* com.ellelin.mobile.NativeAdsResultListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_NativeAdsResultListener_onResult(JNIEnv *env, jobject self, jlong ptr, jint result) {
    BEGIN("NativeAdsResultListener.onResult");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    fprintf(stderr, "%d", (int) result);
    END();
}

/* com.ellelin.mobile.NativeOffersResultListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_NativeOffersResultListener_onResult(JNIEnv *env, jobject self, jlong ptr, jint result) {
    BEGIN("NativeOffersResultListener.onResult");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    fprintf(stderr, "%d", (int) result);
    END();
}

/* com.ellelin.mobile.android.NativeApp */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onUpdate(JNIEnv *env, jclass self) {
    BEGIN("onUpdate");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onDraw(JNIEnv *env, jclass self) {
    BEGIN("onDraw");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onInit(JNIEnv *env, jclass self) {
    BEGIN("onInit");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onResume(JNIEnv *env, jclass self) {
    BEGIN("onResume");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onPause(JNIEnv *env, jclass self) {
    BEGIN("onPause");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onClassLoad(JNIEnv *env, jclass self) {
    BEGIN("onClassLoad");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onStart(JNIEnv *env, jclass self) {
    BEGIN("onStart");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onStop(JNIEnv *env, jclass self) {
    BEGIN("onStop");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onSuspend(JNIEnv *env, jclass self) {
    BEGIN("onSuspend");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onUnpause(JNIEnv *env, jclass self) {
    BEGIN("onUnpause");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onLowMemory(JNIEnv *env, jclass self) {
    BEGIN("onLowMemory");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_fireMotion(JNIEnv *env, jclass self) {
    BEGIN("fireMotion");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_addMotion(JNIEnv *env, jclass self, jint contactId, jint x, jint y) {
    BEGIN("addMotion");
    fprintf(stderr, "%d", (int) contactId);
    SEP();
    fprintf(stderr, "%d", (int) x);
    SEP();
    fprintf(stderr, "%d", (int) y);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_setupMotion(JNIEnv *env, jclass self, jint transitionTime, jint deltaAsSpeedLength, jint deltaForClick, jint cancelDuration, jlong minDurationBetweenDragAndFire) {
    BEGIN("setupMotion");
    fprintf(stderr, "%d", (int) transitionTime);
    SEP();
    fprintf(stderr, "%d", (int) deltaAsSpeedLength);
    SEP();
    fprintf(stderr, "%d", (int) deltaForClick);
    SEP();
    fprintf(stderr, "%d", (int) cancelDuration);
    SEP();
    fprintf(stderr, "%lld", (long long) minDurationBetweenDragAndFire);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_callPerformGc(JNIEnv *env, jclass self) {
    BEGIN("callPerformGc");
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onAccelerate(JNIEnv *env, jclass self, jfloat xAxis, jfloat yAxis, jfloat zAxis) {
    BEGIN("onAccelerate");
    fprintf(stderr, "%g", (double) xAxis);
    SEP();
    fprintf(stderr, "%g", (double) yAxis);
    SEP();
    fprintf(stderr, "%g", (double) zAxis);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onRotate(JNIEnv *env, jclass self, jfloat pitch, jfloat roll, jfloat yaw) {
    BEGIN("onRotate");
    fprintf(stderr, "%g", (double) pitch);
    SEP();
    fprintf(stderr, "%g", (double) roll);
    SEP();
    fprintf(stderr, "%g", (double) yaw);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onCanvasCreated(JNIEnv *env, jclass self, jint width, jint height, jint physicalScreenWidth, jfloat screenDensity) {
    BEGIN("onCanvasCreated");
    fprintf(stderr, "%d", (int) width);
    SEP();
    fprintf(stderr, "%d", (int) height);
    SEP();
    fprintf(stderr, "%d", (int) physicalScreenWidth);
    SEP();
    fprintf(stderr, "%g", (double) screenDensity);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onCanvasSizeChanged(JNIEnv *env, jclass self, jint width, jint height) {
    BEGIN("onCanvasSizeChanged");
    fprintf(stderr, "%d", (int) width);
    SEP();
    fprintf(stderr, "%d", (int) height);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onResponse(JNIEnv *env, jclass self, jbyteArray content, jint handle) {
    BEGIN("onResponse");
    put_bytes(env, content);
    SEP();
    fprintf(stderr, "%d", (int) handle);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onResponseFailed(JNIEnv *env, jclass self, jint errorCode, jint handle) {
    BEGIN("onResponseFailed");
    fprintf(stderr, "%d", (int) errorCode);
    SEP();
    fprintf(stderr, "%d", (int) handle);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onNetworkStateChanged(JNIEnv *env, jclass self, jint subscriberId, jboolean connectionEstablished) {
    BEGIN("onNetworkStateChanged");
    fprintf(stderr, "%d", (int) subscriberId);
    SEP();
    fputs(connectionEstablished ? "true" : "false", stderr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onInputListenerFinished(JNIEnv *env, jclass self, jstring text) {
    BEGIN("onInputListenerFinished");
    put_string(env, text);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onInputListenerTextChanged(JNIEnv *env, jclass self, jstring text) {
    BEGIN("onInputListenerTextChanged");
    put_string(env, text);
    END();
}

/* com.ellelin.mobile.api.NativeLoginListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_NativeLoginListener_NativeonFail(JNIEnv *env, jclass self, jlong object) {
    BEGIN("NativeLoginListener.NativeonFail");
    fprintf(stderr, "%lld", (long long) object);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_NativeLoginListener_NativeonSuccess(JNIEnv *env, jclass self, jlong object) {
    BEGIN("NativeLoginListener.NativeonSuccess");
    fprintf(stderr, "%lld", (long long) object);
    END();
}

/* com.ellelin.mobile.api.NativeProfileListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_NativeProfileListener_NativeonChanged(JNIEnv *env, jclass self, jlong object) {
    BEGIN("NativeProfileListener.NativeonChanged");
    fprintf(stderr, "%lld", (long long) object);
    END();
}

/* com.ellelin.mobile.api.billing.NativeBillingListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_NativeBillingListener_NativeonBillingServicePurchaseFinished(JNIEnv *env, jclass self, jlong ptr, jstring inApp, jstring info) {
    BEGIN("NativeBillingListener.NativeonBillingServicePurchaseFinished");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_string(env, inApp);
    SEP();
    put_string(env, info);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_NativeBillingListener_NativeonPurchaseFlowFinished(JNIEnv *env, jclass self, jlong ptr, jobjectArray purchases) {
    BEGIN("NativeBillingListener.NativeonPurchaseFlowFinished");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_strings(env, purchases);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_NativeBillingListener_NativeonFailure(JNIEnv *env, jclass self, jlong ptr, jstring errorMessage) {
    BEGIN("NativeBillingListener.NativeonFailure");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_string(env, errorMessage);
    END();
}

/* com.ellelin.mobile.api.billing.NativeQueryInfoListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_NativeQueryInfoListener_NativeonQueryInAppDetails(JNIEnv *env, jclass self, jlong ptr, jobjectArray details) {
    BEGIN("NativeQueryInfoListener.NativeonQueryInAppDetails");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_strings(env, details);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_NativeQueryInfoListener_NativeonFailure(JNIEnv *env, jclass self, jlong ptr, jstring errorMessage) {
    BEGIN("NativeQueryInfoListener.NativeonFailure");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_string(env, errorMessage);
    END();
}

/* com.ellelin.mobile.api.email.NativeComposeListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_email_NativeComposeListener_NativeonMailComposeResultCancelled(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeComposeListener.NativeonMailComposeResultCancelled");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_email_NativeComposeListener_NativeonMailComposeResultFailed(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeComposeListener.NativeonMailComposeResultFailed");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_email_NativeComposeListener_NativeonMailComposeResultSaved(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeComposeListener.NativeonMailComposeResultSaved");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_email_NativeComposeListener_NativeonMailComposeResultSent(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeComposeListener.NativeonMailComposeResultSent");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

/* com.ellelin.mobile.api.notifications.NativeLocalRegistrationListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_NativeLocalRegistrationListener_NativeonFail(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeLocalRegistrationListener.NativeonFail");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_NativeLocalRegistrationListener_NativeonSuccess(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeLocalRegistrationListener.NativeonSuccess");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

/* com.ellelin.mobile.api.notifications.NativeRemoteRegistrationListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_NativeRemoteRegistrationListener_NativeonFail(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeRemoteRegistrationListener.NativeonFail");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_NativeRemoteRegistrationListener_NativeonSuccess(JNIEnv *env, jclass self, jlong ptr, jstring registrationId) {
    BEGIN("NativeRemoteRegistrationListener.NativeonSuccess");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    put_string(env, registrationId);
    END();
}

/* com.ellelin.mobile.api.social.NativeSignInListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_NativeSignInListener_NativeonFail(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeSignInListener.NativeonFail");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_NativeSignInListener_NativeonSuccess(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeSignInListener.NativeonSuccess");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

/* com.ellelin.mobile.api.statistics.localytics.NativeSessionListener */

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_statistics_localytics_NativeSessionListener_NativeonSessionDidOpen(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeSessionListener.NativeonSessionDidOpen");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_statistics_localytics_NativeSessionListener_NativeonSessionWillClose(JNIEnv *env, jclass self, jlong ptr) {
    BEGIN("NativeSessionListener.NativeonSessionWillClose");
    fprintf(stderr, "%lld", (long long) ptr);
    END();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_statistics_localytics_NativeSessionListener_NativeonSessionWillOpen(JNIEnv *env, jclass self, jlong ptr, jboolean isFirstEver) {
    BEGIN("NativeSessionListener.NativeonSessionWillOpen");
    fprintf(stderr, "%lld", (long long) ptr);
    SEP();
    fputs(isFirstEver ? "true" : "false", stderr);
    END();
}
