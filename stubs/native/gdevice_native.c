/*
 * 替身：Unreal 游戏的原生端（init4Ue 的终点）。接收 GDeviceInterface.nativeOnResult 的字符串并打印；
 * 打印交给 android.util.Log（标签 UnrealStub），不写 stdout。
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralbelio_gdevice_GDeviceInterface_nativeOnResult(JNIEnv *env, jclass cls, jstring info)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "UnrealStub"), info);
}
