/*
 * Stand-in for the native landing-pad detector libpad_detect (no source or binary in the
 * project; a detector is not rebuilt). It lets the calls of
 * com.dordalix.hbsdrone.alretra117S.autoPark.ParkDetection return: the detector initialises,
 * finds no pad in any frame (a ParkPosition of zeros, which the park controller reads as
 * "target lost" and holds the drone centred), and ends.
 * build/android.sh compiles it to target/native/libpad_detect.so for the JVM runs.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_dordalix_hbsdrone_alretra117S_autoPark_ParkDetection_initDetector(JNIEnv *env, jobject self,
        jlong layParams, jlong unAvgRValues, jint isBgLess, jstring rootPath) {
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_dordalix_hbsdrone_alretra117S_autoPark_ParkDetection_detectionStart(JNIEnv *env, jobject self,
        jobject bitmap) {
    jclass cls = (*env)->FindClass(env, "com/dordalix/hbsdrone/alretra117S/autoPark/ParkPosition");
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIII)V");
    if (ctor == NULL) return NULL;
    return (*env)->NewObject(env, cls, ctor, 0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dordalix_hbsdrone_alretra117S_autoPark_ParkDetection_detectionEnd(JNIEnv *env, jobject self) {
}
