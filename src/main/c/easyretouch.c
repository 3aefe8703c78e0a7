/* libeasyretouch: fills the masked pixels of a bitmap from their unmasked surroundings, layer by layer. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_pritenia_jni_EasyRetouchProcessor_getKey(JNIEnv *env, jclass cls, jobject object)
{
    (void) cls;
    (void) object;
    return (*env)->NewStringUTF(env, "");
}

static int bitmapInt(JNIEnv *env, jobject bmp, const char *name)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), name, "()I");
    int v;
    if (m == NULL)
        return -1;
    v = (*env)->CallIntMethod(env, bmp, m);
    return (*env)->ExceptionCheck(env) ? -1 : v;
}

/* Calls Bitmap.getPixels or setPixels on the rectangle x, y, w, h of bmp. */
static int bitmapPixels(JNIEnv *env, jobject bmp, const char *name, jintArray arr, int offset, int stride,
                        int x, int y, int w, int h)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), name, "([IIIIIII)V");
    if (m == NULL)
        return -1;
    (*env)->CallVoidMethod(env, bmp, m, arr, offset, stride, x, y, w, h);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* State of a region pixel: known, still to fill, masked outside the clip, filled in the current layer. */
enum { KNOWN, TODO, NEVER, FILLED };

JNIEXPORT jint JNICALL Java_com_pritenia_jni_EasyRetouchProcessor_nativeInpainting(JNIEnv *env, jclass cls,
        jobject srcBmp, jobject mask, jint left, jint top, jint right, jint bottom)
{
    int w, h, x0, y0, rw, rh, n, i, x, y, dx, dy, todo, filled, ret = -1;
    jint *px = NULL, *mk = NULL;
    unsigned char *st = NULL;
    jintArray arr;

    (void) cls;
    w = bitmapInt(env, srcBmp, "getWidth");
    h = w > 0 ? bitmapInt(env, srcBmp, "getHeight") : -1;
    if (w <= 0 || h <= 0)
        return -1;
    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (right > w) right = w;
    if (bottom > h) bottom = h;
    if (right <= left || bottom <= top)
        return 0;

    /* The region is the clip plus a one-pixel border, so pixels just outside the clip can be read. */
    x0 = left > 0 ? left - 1 : 0;
    y0 = top > 0 ? top - 1 : 0;
    rw = (right < w ? right + 1 : w) - x0;
    rh = (bottom < h ? bottom + 1 : h) - y0;
    n = rw * rh;
    arr = (*env)->NewIntArray(env, n);
    px = malloc((size_t) n * sizeof(jint));
    mk = malloc((size_t) n * sizeof(jint));
    st = malloc((size_t) n);
    if (arr == NULL || px == NULL || mk == NULL || st == NULL)
        goto done;

    if (bitmapPixels(env, mask, "getPixels", arr, 0, rw, x0, y0, rw, rh) < 0)
        goto done;
    (*env)->GetIntArrayRegion(env, arr, 0, n, mk);
    if (bitmapPixels(env, srcBmp, "getPixels", arr, 0, rw, x0, y0, rw, rh) < 0)
        goto done;
    (*env)->GetIntArrayRegion(env, arr, 0, n, px);

    todo = 0;
    for (y = 0; y < rh; y++) {
        for (x = 0; x < rw; x++) {
            i = y * rw + x;
            if (((unsigned) mk[i] >> 24) == 0)
                st[i] = KNOWN;
            else if (x0 + x >= left && x0 + x < right && y0 + y >= top && y0 + y < bottom) {
                st[i] = TODO;
                todo++;
            } else
                st[i] = NEVER;
        }
    }

    while (todo > 0) {
        filled = 0;
        for (y = 0; y < rh; y++) {
            for (x = 0; x < rw; x++) {
                unsigned a = 0, r = 0, g = 0, b = 0, k = 0;
                i = y * rw + x;
                if (st[i] != TODO)
                    continue;
                for (dy = -1; dy <= 1; dy++) {
                    for (dx = -1; dx <= 1; dx++) {
                        int j, nx = x + dx, ny = y + dy;
                        unsigned p;
                        if (nx < 0 || ny < 0 || nx >= rw || ny >= rh || st[j = ny * rw + nx] != KNOWN)
                            continue;
                        p = (unsigned) px[j];
                        a += p >> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        k++;
                    }
                }
                if (k == 0)
                    continue;
                px[i] = (jint) (((a + k / 2) / k) << 24 | ((r + k / 2) / k) << 16 | ((g + k / 2) / k) << 8
                        | ((b + k / 2) / k));
                st[i] = FILLED;
                filled++;
            }
        }
        if (filled == 0)
            break;
        for (i = 0; i < n; i++)
            if (st[i] == FILLED)
                st[i] = KNOWN;
        todo -= filled;
    }

    /* Only the clip is written back; its unmasked pixels go back unchanged. */
    (*env)->SetIntArrayRegion(env, arr, 0, n, px);
    if (bitmapPixels(env, srcBmp, "setPixels", arr, (top - y0) * rw + (left - x0), rw, left, top,
                     right - left, bottom - top) == 0)
        ret = 0;
done:
    free(px);
    free(mk);
    free(st);
    return ret;
}
