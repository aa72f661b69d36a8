/* Stand-in for the game's native engine library cocos2dcpp (Cocos2d-x, C++), which is not here.
   Each native method that blmfour declares logs its name and arguments under the Log tag
   "cocos2dcpp": strings as they are (null as null), byte arrays in hex. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *name, const char *args)
{
    size_t n = strlen(name) + strlen(args) + 3;
    char *msg = malloc(n);
    snprintf(msg, n, "%s(%s)", name, args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
    free(msg);
}

/* Appends a string argument to *out, after a comma when *out is not empty. */
static void add(JNIEnv *env, jstring s, char **out)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
    size_t n = strlen(*out) + strlen(c) + 3;
    char *joined = malloc(n);
    snprintf(joined, n, "%s%s%s", *out, **out ? ", " : "", c);
    free(*out);
    *out = joined;
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define FN(name, ...) JNIEXPORT void JNICALL Java_com_alnorix_bduckm3_blmfour_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define INT(name) FN(name, jint v) { char a[16]; snprintf(a, sizeof a, "%d", (int) v); say(env, #name, a); }
#define STR(name) FN(name, jstring s) { char *a = calloc(1, 1); add(env, s, &a); say(env, #name, a); free(a); }
#define BYTES(name) FN(name, jbyteArray b) { \
    jsize n = b ? (*env)->GetArrayLength(env, b) : 0; \
    char *a = calloc(1, 2 * n + 5); \
    jbyte *p = b ? (*env)->GetByteArrayElements(env, b, NULL) : NULL; \
    if (!b) strcpy(a, "null"); \
    for (jsize i = 0; i < n; i++) sprintf(a + 2 * i, "%02x", (unsigned char) p[i]); \
    if (p) (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT); \
    say(env, #name, a); free(a); }

INT(ContryKr)
STR(ContryMy)
STR(LanguageMy)
INT(InterstitialAdClose)
STR(GoogleCloudDate)
INT(GoogleCloudSaveCall)
INT(GoogleCloudSaveResult)
INT(GoogleCloudLoadResult)
BYTES(GoogleCloudLoad)
STR(StorageDirectory)
INT(recvGameOut)
INT(UIWaitingRoom)
INT(MultiStart)
INT(TestSignIn)
BYTES(Recv)
STR(OtherName)
FN(cppOKtoGiveV4VCReward) { say(env, "cppOKtoGiveV4VCReward", ""); }
INT(InAppBillingResult)

FN(cppPriceSet, jstring e1, jstring e2, jstring e3, jstring e4, jstring e5, jstring e6)
{
    jstring all[] = { e1, e2, e3, e4, e5, e6 };
    char *a = calloc(1, 1);
    for (int i = 0; i < 6; i++) add(env, all[i], &a);
    say(env, "cppPriceSet", a);
    free(a);
}
