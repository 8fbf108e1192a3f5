/*
 * Stand-in for the app's native library "sis" (System.loadLibrary("sis") in NetworkCall/BASE_URL).
 * Every URL it hands is the stub server's root, the Java system property sis.server.url
 * (default http://localhost:8089/), plus a short path; keys are test values, never real ones.
 * Built by the Maven build into target/native/libsis.so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define DEFAULT_ROOT "http://localhost:8089/"

/* sis.server.url read through System.getProperty, with the default when unset. */
static jstring url(JNIEnv *env, const char *path) {
    char buf[1024];
    const char *root = DEFAULT_ROOT;
    const char *chars = NULL;
    jstring value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                          "(Ljava/lang/String;)Ljava/lang/String;");
        if (getProperty != NULL) {
            value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                            (*env)->NewStringUTF(env, "sis.server.url"));
        }
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (value != NULL) {
        chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars != NULL && chars[0] != '\0') root = chars;
    }
    snprintf(buf, sizeof buf, "%s%s%s", root,
             root[strlen(root) - 1] == '/' ? "" : "/", path);
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, value, chars);
    return (*env)->NewStringUTF(env, buf);
}

static jstring text(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value);
}

#define URL_VALUE(name, path) \
    JNIEXPORT jstring JNICALL Java_sollaro_com_sis_NetworkCall_BASE_1URL_##name(JNIEnv *env, jobject self) { \
        (void) self; return url(env, path); }
#define TEST_VALUE(name, value) \
    JNIEXPORT jstring JNICALL Java_sollaro_com_sis_NetworkCall_BASE_1URL_##name(JNIEnv *env, jobject self) { \
        (void) self; return text(env, value); }

URL_VALUE(addIconUrlFromJNI, "icons/")
URL_VALUE(imageBackGroundUrlFromJNI, "backgrounds/")
URL_VALUE(stickersUrlFromJNI, "stickers/")
URL_VALUE(loadStringBaseUrlFromJNI, "strings/")
URL_VALUE(webViewURLFromJNI, "web/")
URL_VALUE(s9ImageUrlFromJNI, "images/")
URL_VALUE(addImageUrlFromJNI, "images/add/")
URL_VALUE(mcgUrlLinkFromJNI, "link/")
URL_VALUE(immenuelUrlFromJNI, "keys/")
URL_VALUE(baseUrlVersionCheckerFromJNI, "api/")
URL_VALUE(baseUrlVersionFromJNI, "api/")
URL_VALUE(dynamicBaseUrlFromJNI, "")
URL_VALUE(keywordSuggestionUrlFromJNI, "keysug.php")
URL_VALUE(nascentImmanuelFromJNI, "keys/")
URL_VALUE(waterMarkFromJNI, "addWM-Fast")
URL_VALUE(notInterestedFromJNI, "No-Interest")
URL_VALUE(getTabsFromJNI, "maincat.php")
URL_VALUE(gcpBaseUrlFromJNI, "")
URL_VALUE(loadImmanuelPublicKeyFromJNI, "keys/")
URL_VALUE(rewardsBaseUrlFromJNI, "")
URL_VALUE(adsUrlFromJNI, "")
URL_VALUE(baseUrlFaceswapFromJNI, "faceswap/")
URL_VALUE(leaderboardUrlFromJNI, "leader/")

TEST_VALUE(awsAccessKeyFromJNI, "TEST-ACCESS-KEY")
TEST_VALUE(awsSecretKeyFromJNI, "TEST-SECRET-KEY")
TEST_VALUE(admobUnitIdFromJNI, "test-ad-unit")
TEST_VALUE(admobAppIdFromJNI, "test-ad-app")
TEST_VALUE(firebaseApiKeyFromJNI, "test-firebase-key")
