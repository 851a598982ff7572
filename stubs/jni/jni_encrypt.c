/*
 * Stand-in for the app's native key library libJNIEncrypt: OnlineDAO.EngineAK() returns the API key
 * the engine stand-in (stubs/engine, Engine.API_KEY) accepts. scripts/build-jni.sh builds it with gcc.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_ir_almelix_mpapp_dataproviders_OnlineDAO_EngineAK(JNIEnv *env, jobject dao) {
    return (*env)->NewStringUTF(env, "engine-stand-in-key");
}
