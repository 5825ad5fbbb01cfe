/*
 * Stand-in for the product's native subtitle library, which cannot be had here. It answers the
 * four native methods of TVSubtitleNative for SubRip (.srt, UTF-8) files: the cues are parsed on
 * a thread of its own, whose result goes back to TVSubtitleNative.onLoadResult(handle, result).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 64
#define LOAD_FAILED (-1)
#define READ_ERROR (-1)
#define NO_CUE_YET (-101)
#define PAST_LAST_CUE (-102)

typedef struct {
    long start;
    long end;
    char *text;
} cue_t;

typedef struct {
    jlong handle;
    FILE *file;
    cue_t *cues;
    int count;
    int loaded;
    int cursor;
    pthread_t thread;
    jobject owner;
    jmethodID onLoadResult;
} subtitle_t;

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
/* A handle is its slot's index plus one, so a stale or made-up handle is found to be bad. */
static subtitle_t *slots[MAX_HANDLES];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

/* Called with the lock held. */
static subtitle_t *find(jlong handle) {
    if (handle < 1 || handle > MAX_HANDLES) {
        return NULL;
    }
    return slots[handle - 1];
}

static int read_time(const char *s, long *ms) {
    int h, m, sec, milli;
    if (sscanf(s, "%d:%d:%d%*[,.]%d", &h, &m, &sec, &milli) != 4) {
        return 0;
    }
    *ms = ((h * 60L + m) * 60L + sec) * 1000L + milli;
    return 1;
}

static void trim_end(char *line) {
    size_t len = strlen(line);
    while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r' || line[len - 1] == ' ')) {
        line[--len] = '\0';
    }
}

static int by_start(const void *a, const void *b) {
    long d = ((const cue_t *) a)->start - ((const cue_t *) b)->start;
    return d < 0 ? -1 : (d > 0 ? 1 : 0);
}

/* Reads every "start --> end" block; its text lines are joined with \N, the subtitle line break. */
static void parse(subtitle_t *sub) {
    char line[4096];
    cue_t *cues = NULL;
    int count = 0, capacity = 0;
    cue_t *current = NULL;
    while (fgets(line, sizeof(line), sub->file) != NULL) {
        trim_end(line);
        char *text = line;
        if ((unsigned char) text[0] == 0xEF && (unsigned char) text[1] == 0xBB && (unsigned char) text[2] == 0xBF) {
            text += 3;
        }
        char *arrow = strstr(text, "-->");
        long start, end;
        if (arrow != NULL && read_time(text, &start) && read_time(arrow + 3 + strspn(arrow + 3, " "), &end)) {
            if (count == capacity) {
                capacity = capacity ? capacity * 2 : 16;
                cues = realloc(cues, capacity * sizeof(cue_t));
            }
            current = &cues[count++];
            current->start = start;
            current->end = end;
            current->text = NULL;
        } else if (text[0] == '\0') {
            current = NULL;
        } else if (current != NULL) {
            size_t old = current->text ? strlen(current->text) : 0;
            current->text = realloc(current->text, old + strlen(text) + 3);
            if (old > 0) {
                strcpy(current->text + old, "\\N");
                old += 2;
            }
            strcpy(current->text + old, text);
        }
    }
    if (count > 0) {
        qsort(cues, count, sizeof(cue_t), by_start);
    }
    pthread_mutex_lock(&lock);
    sub->cues = cues;
    sub->count = count;
    sub->cursor = 0;
    sub->loaded = 1;
    pthread_mutex_unlock(&lock);
}

static void *load(void *arg) {
    subtitle_t *sub = arg;
    parse(sub);
    fclose(sub->file);
    sub->file = NULL;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == JNI_OK) {
        (*env)->CallVoidMethod(env, sub->owner, sub->onLoadResult, sub->handle,
                               sub->count > 0 ? 0 : LOAD_FAILED);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*vm)->DetachCurrentThread(vm);
    }
    return NULL;
}

JNIEXPORT jlong JNICALL
Java_com_tencent_qqlive_mediaplayer_tvsubtitlenative_TVSubtitleNative_subtitleCreate(JNIEnv *env, jobject thiz,
                                                                                     jstring path) {
    if (path == NULL) {
        return 0;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (file == NULL) {
        return 0;
    }
    subtitle_t *sub = calloc(1, sizeof(subtitle_t));
    sub->file = file;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (slots[i] == NULL) {
            slots[i] = sub;
            sub->handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (sub->handle == 0) {
        fclose(file);
        free(sub);
        return 0;
    }
    sub->owner = (*env)->NewGlobalRef(env, thiz);
    sub->onLoadResult = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onLoadResult", "(JI)V");
    pthread_create(&sub->thread, NULL, load, sub);
    return sub->handle;
}

JNIEXPORT void JNICALL
Java_com_tencent_qqlive_mediaplayer_tvsubtitlenative_TVSubtitleNative_subtitleDelete(JNIEnv *env, jobject thiz,
                                                                                     jlong handle) {
    pthread_mutex_lock(&lock);
    subtitle_t *sub = find(handle);
    if (sub != NULL) {
        slots[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&lock);
    if (sub == NULL) {
        return;
    }
    pthread_join(sub->thread, NULL);
    for (int i = 0; i < sub->count; i++) {
        free(sub->cues[i].text);
    }
    free(sub->cues);
    (*env)->DeleteGlobalRef(env, sub->owner);
    free(sub);
}

static void format_time(char *out, long ms) {
    sprintf(out, "%ld:%02ld:%02ld.%02ld", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 / 10);
}

JNIEXPORT jint JNICALL
Java_com_tencent_qqlive_mediaplayer_tvsubtitlenative_TVSubtitleNative_getSubText(JNIEnv *env, jobject thiz,
                                                                                 jlong handle, jlong pos,
                                                                                 jint embed, jbyteArray data) {
    int result = PAST_LAST_CUE;
    char *line = NULL;
    pthread_mutex_lock(&lock);
    subtitle_t *sub = find(handle);
    if (sub == NULL || !sub->loaded || data == NULL) {
        pthread_mutex_unlock(&lock);
        return READ_ERROR;
    }
    /* The reader goes on from its last cue, or from the first when pos lies before it. */
    int i = (sub->cursor < sub->count && pos >= sub->cues[sub->cursor].start) ? sub->cursor : 0;
    for (; i < sub->count; i++) {
        cue_t *cue = &sub->cues[i];
        if (pos < cue->start) {
            sub->cursor = i;
            result = NO_CUE_YET;
            break;
        }
        if (pos < cue->end) {
            char start[32], end[32];
            format_time(start, cue->start);
            format_time(end, cue->end);
            const char *text = cue->text ? cue->text : "";
            line = malloc(strlen(text) + 96);
            result = sprintf(line, "Dialogue: 0,%s,%s,Default,%s", start, end, text);
            sub->cursor = i;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (line != NULL) {
        if (result > (*env)->GetArrayLength(env, data)) {
            result = READ_ERROR;
        } else {
            (*env)->SetByteArrayRegion(env, data, 0, result, (const jbyte *) line);
        }
        free(line);
    }
    return result;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qqlive_mediaplayer_tvsubtitlenative_TVSubtitleNative_seekTo(JNIEnv *env, jobject thiz,
                                                                             jlong handle, jlong pos, jint type) {
    pthread_mutex_lock(&lock);
    subtitle_t *sub = find(handle);
    if (sub == NULL) {
        pthread_mutex_unlock(&lock);
        return READ_ERROR;
    }
    int i = 0;
    while (i < sub->count && sub->cues[i].end <= pos) {
        i++;
    }
    sub->cursor = i;
    pthread_mutex_unlock(&lock);
    return 0;
}
