/*
 * Stand-in for the native video library libandroid_decode (no source or binary in the project;
 * a video decoder/renderer is not rebuilt). com.alretra.drone.onLineVideo.OnLineDecodeJNI: the
 * stream is taken and not shown, the sender is never asked to pause (inputData answers 0), and
 * a seek reports seekOver() at once. OnlineSaveJNI writes the received stream bytes as they
 * come to the target file.
 * build/android.sh compiles it to target/native/libandroid_decode.so for the JVM runs.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_init(JNIEnv *env, jobject self, jobject surface) {
}

JNIEXPORT jint JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_inputData(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    return 0;
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_play(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_pause(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_seek(JNIEnv *env, jobject self, jint ms) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID over = (*env)->GetMethodID(env, cls, "seekOver", "()V");
    if (over != NULL) (*env)->CallVoidMethod(env, self, over);
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnLineDecodeJNI_close(JNIEnv *env, jobject self) {
}

static FILE *record;

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnlineSaveJNI_startRecordToTargetPath(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (record != NULL) fclose(record);
    record = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnlineSaveJNI_stopRecord(JNIEnv *env, jobject self) {
    if (record != NULL) fclose(record);
    record = NULL;
}

JNIEXPORT void JNICALL
Java_com_alretra_drone_onLineVideo_OnlineSaveJNI_inputData(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    if (record == NULL || len <= 0) return;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(b, 1, (size_t) len, record);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}
