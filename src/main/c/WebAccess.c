/*
 * Native part of com.sun.webaccess.utils.Utils: the uid or gid of a user,
 * looked up by name in the system's password database.
 */
#include <jni.h>
#include <pwd.h>
#include <string.h>
#include "com_sun_webaccess_utils_Utils.h"

JNIEXPORT jint JNICALL Java_com_sun_webaccess_utils_Utils_getXID
  (JNIEnv *env, jclass cls, jstring username, jstring flag)
{
    const char *name = (*env)->GetStringUTFChars(env, username, NULL);
    const char *which = (*env)->GetStringUTFChars(env, flag, NULL);
    struct passwd *pw = getpwnam(name);
    jint id = -1;

    if (pw != NULL)
        id = (strcmp(which, "gid") == 0) ? (jint) pw->pw_gid : (jint) pw->pw_uid;

    (*env)->ReleaseStringUTFChars(env, username, name);
    (*env)->ReleaseStringUTFChars(env, flag, which);
    return id;
}
