/*
 * Stand-in for libimagepipeline, Fresco's native library (built for Android only), which holds
 * the natives of com.facebook.imagepipeline.memory.NativeMemoryChunk: the memory that encoded
 * images are kept in. Here that memory is plain process memory.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ADDRESS(a) ((jbyte *) (intptr_t) (a))

JNIEXPORT jlong JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeAllocate(
        JNIEnv *env, jclass cls, jint size) {
    return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeFree(
        JNIEnv *env, jclass cls, jlong address) {
    free(ADDRESS(address));
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyToByteArray(
        JNIEnv *env, jclass cls, jlong address, jbyteArray array, jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, ADDRESS(address));
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyFromByteArray(
        JNIEnv *env, jclass cls, jlong address, jbyteArray array, jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, ADDRESS(address));
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeMemcpy(
        JNIEnv *env, jclass cls, jlong dst, jlong src, jint count) {
    memcpy(ADDRESS(dst), ADDRESS(src), count);
}

JNIEXPORT jbyte JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeReadByte(
        JNIEnv *env, jclass cls, jlong address) {
    return *ADDRESS(address);
}
