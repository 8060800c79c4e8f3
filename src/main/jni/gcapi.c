/************************************************************************************************
**  libgcapi: the native half of the gcapi helpers (logging, ARC4, the HTTP call data getter)
************************************************************************************************/
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Levels run critical (0) to trace (5); a message passes when its level is at or below the one set. */
enum { LOG_CRITICAL, LOG_ERROR, LOG_WARNING, LOG_MESSAGE, LOG_DEBUG, LOG_TRACE };
static const char *s_level_names[] = { "CRITICAL", "ERROR", "WARNING", "MESSAGE", "DEBUG", "TRACE" };
static jshort s_log_level = LOG_WARNING;

static void gc_log(JNIEnv *env, int level, jstring message)
{
    if (level > s_log_level || message == NULL)
        return;
    const char *text = (*env)->GetStringUTFChars(env, message, NULL);
    fprintf(stderr, "[%s] %s\n", s_level_names[level], text);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, message, text);
}

#define GC_LOG_FUNCTION(name, level) \
    JNIEXPORT void JNICALL Java_com_drarotra_gcapi_GCLogging_##name(JNIEnv *env, jclass cls, jstring message) \
    { gc_log(env, level, message); }

GC_LOG_FUNCTION(log_1critical, LOG_CRITICAL)
GC_LOG_FUNCTION(log_1error, LOG_ERROR)
GC_LOG_FUNCTION(log_1warning, LOG_WARNING)
GC_LOG_FUNCTION(log_1message, LOG_MESSAGE)
GC_LOG_FUNCTION(log_1debug, LOG_DEBUG)
GC_LOG_FUNCTION(log_1trace, LOG_TRACE)

JNIEXPORT void JNICALL Java_com_drarotra_gcapi_GCLogging_set_1log_1level(JNIEnv *env, jclass cls, jshort level)
{
    s_log_level = level;
}

JNIEXPORT jshort JNICALL Java_com_drarotra_gcapi_GCLogging_get_1log_1level(JNIEnv *env, jclass cls)
{
    return s_log_level;
}

/************************************************************************************************
**  ARC4
************************************************************************************************/

/* The UTF-8 bytes of a Java string, through String.getBytes("UTF-8"). */
static jbyteArray utf8_bytes(JNIEnv *env, jstring str)
{
    jclass string_class = (*env)->GetObjectClass(env, str);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray)(*env)->CallObjectMethod(env, str, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* A Java string decoded from UTF-8 bytes, through new String(bytes, "UTF-8"). */
static jstring utf8_string(JNIEnv *env, const unsigned char *data, jsize length)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *)data);
    return (jstring)(*env)->NewObject(env, string_class, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Ciphers data in place with the RC4 key stream of key. */
static void arc4(const unsigned char *key, jsize key_length, unsigned char *data, jsize length)
{
    unsigned char s[256], t;
    int i, j = 0, k;

    for (i = 0; i < 256; i++)
        s[i] = (unsigned char)i;
    for (i = 0; i < 256 && key_length > 0; i++)
    {
        j = (j + s[i] + key[i % key_length]) & 0xFF;
        t = s[i]; s[i] = s[j]; s[j] = t;
    }
    for (i = j = k = 0; k < length; k++)
    {
        i = (i + 1) & 0xFF;
        j = (j + s[i]) & 0xFF;
        t = s[i]; s[i] = s[j]; s[j] = t;
        data[k] ^= s[(s[i] + s[j]) & 0xFF];
    }
}

/* Runs ARC4 over data (length bytes) under the UTF-8 bytes of key. */
static void arc4_with_string_key(JNIEnv *env, jstring key, unsigned char *data, jsize length)
{
    jbyteArray key_bytes = utf8_bytes(env, key);
    jsize key_length = (*env)->GetArrayLength(env, key_bytes);
    jbyte *key_data = (*env)->GetByteArrayElements(env, key_bytes, NULL);
    arc4((const unsigned char *)key_data, key_length, data, length);
    (*env)->ReleaseByteArrayElements(env, key_bytes, key_data, JNI_ABORT);
}

static int hex_value(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_drarotra_gcapi_GCCrypto_arc4_1encrypt(JNIEnv *env, jclass cls, jstring data, jstring key)
{
    static const char hex_digits[] = "0123456789abcdef";
    jbyteArray data_bytes = utf8_bytes(env, data);
    jsize length = (*env)->GetArrayLength(env, data_bytes);
    unsigned char *buffer = malloc(length + 1);
    char *hex = malloc(length * 2 + 1);
    jsize i;

    (*env)->GetByteArrayRegion(env, data_bytes, 0, length, (jbyte *)buffer);
    arc4_with_string_key(env, key, buffer, length);
    for (i = 0; i < length; i++)
    {
        hex[i * 2] = hex_digits[buffer[i] >> 4];
        hex[i * 2 + 1] = hex_digits[buffer[i] & 0x0F];
    }
    hex[length * 2] = '\0';

    jstring result = (*env)->NewStringUTF(env, hex);
    free(buffer);
    free(hex);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_drarotra_gcapi_GCCrypto_arc4_1decrypt(JNIEnv *env, jclass cls, jstring encrypted, jstring key)
{
    const char *hex = (*env)->GetStringUTFChars(env, encrypted, NULL);
    jsize length = (jsize)(strlen(hex) / 2);
    unsigned char *buffer = malloc(length + 1);
    jsize i;

    for (i = 0; i < length; i++)
        buffer[i] = (unsigned char)((hex_value(hex[i * 2]) << 4) | hex_value(hex[i * 2 + 1]));
    (*env)->ReleaseStringUTFChars(env, encrypted, hex);

    arc4_with_string_key(env, key, buffer, length);
    jstring result = utf8_string(env, buffer, length);
    free(buffer);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_drarotra_gcapi_GCCrypto_gc_1crypt(JNIEnv *env, jclass cls, jstring encrypted, jobjectArray key_parts)
{
    jclass builder_class = (*env)->FindClass(env, "java/lang/StringBuilder");
    jobject builder = (*env)->NewObject(env, builder_class, (*env)->GetMethodID(env, builder_class, "<init>", "()V"));
    jmethodID append = (*env)->GetMethodID(env, builder_class, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    jsize count = (*env)->GetArrayLength(env, key_parts);
    jsize i;

    for (i = 0; i < count; i++)
        (*env)->CallObjectMethod(env, builder, append, (*env)->GetObjectArrayElement(env, key_parts, i));

    jstring key = (jstring)(*env)->CallObjectMethod(env, builder,
            (*env)->GetMethodID(env, builder_class, "toString", "()Ljava/lang/String;"));
    return Java_com_drarotra_gcapi_GCCrypto_arc4_1decrypt(env, cls, encrypted, key);
}

/************************************************************************************************
**  HTTP call data
************************************************************************************************/

JNIEXPORT jstring JNICALL Java_com_drarotra_gcapi_GCUnityHttpCall_gcapi_1native_1get_1http_1call_1data(JNIEnv *env, jclass cls, jint call_id)
{
    jmethodID get_data = (*env)->GetStaticMethodID(env, cls, "_gcapi_get_http_call_data", "(I)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, cls, get_data, call_id);
}
