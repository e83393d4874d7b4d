/*
 * Stand-in for libHBCalc, the maker's native heart-beat calculator behind
 * com.zenvitor.xinchao.stressandroid.utils.HBCalc, which can't be had here.
 * It takes the mean brightness of each camera frame with its time in ms and works out:
 *   heart rate  from the beat-to-beat intervals of the pulse in the brightness,
 *   HRV         the spread (standard deviation) of those intervals in ms,
 *   breath rate from the slow swing of the brightness,
 *   calm degree 0 to 100, growing with HRV.
 */
#include <jni.h>
#include <math.h>

#define MAX_SAMPLES 8192
#define HALF_WINDOW 750.0   /* ms each side: the baseline that the pulse swings around */
#define MIN_BEAT 300.0      /* ms: at most 200 beats a minute */
#define MIN_BREATH 1500.0   /* ms: at most 40 breaths a minute */
#define MIN_INTERVALS 10    /* beat-to-beat intervals needed before the result is done */

static double t[MAX_SAMPLES], v[MAX_SAMPLES], base[MAX_SAMPLES];
static int n, running, can_finish, dirty;
static int hbr, br, peace, hrv, intervals;

/* Times at which x crosses its mean upwards, at least gap ms apart, over samples from..to. */
static int crossings(const double *x, int from, int to, double gap, double *at) {
    double mean = 0, var = 0;
    int i, count = 0, armed = 0;
    if (to - from < 2) return 0;
    for (i = from; i < to; i++) mean += x[i];
    mean /= to - from;
    for (i = from; i < to; i++) var += (x[i] - mean) * (x[i] - mean);
    double hysteresis = 0.2 * sqrt(var / (to - from));
    for (i = from + 1; i < to; i++) {
        double a = x[i - 1] - mean, b = x[i] - mean;
        if (b < -hysteresis) armed = 1;
        if (armed && a < 0 && b >= 0) {
            double c = t[i - 1] + (t[i] - t[i - 1]) * (-a) / (b - a);
            if (count == 0 || c - at[count - 1] >= gap) {
                at[count++] = c;
                armed = 0;
            }
        }
    }
    return count;
}

static void calc(void) {
    static double ac[MAX_SAMPLES], beats[MAX_SAMPLES], ibi[MAX_SAMPLES];
    int i, lo = 0, hi = 0, from = -1, to = 0, nb, k = 0;
    double sum = 0, mean = 0, var = 0;
    if (!dirty) return;   /* nothing added since the last calculation */
    dirty = 0;
    hbr = br = peace = hrv = intervals = 0;
    if (n < 3) return;
    for (i = 0; i < n; i++) {
        while (hi < n && t[hi] <= t[i] + HALF_WINDOW) sum += v[hi++];
        while (t[lo] < t[i] - HALF_WINDOW) sum -= v[lo++];
        base[i] = sum / (hi - lo);
        ac[i] = v[i] - base[i];
        if (t[i] - t[0] >= HALF_WINDOW && t[n - 1] - t[i] >= HALF_WINDOW) {
            if (from < 0) from = i;
            to = i + 1;
        }
    }
    if (from < 0) return;
    nb = crossings(ac, from, to, MIN_BEAT, beats);
    for (i = 1; i < nb; i++) {
        double d = beats[i] - beats[i - 1];
        if (d >= 250 && d <= 2000) ibi[k++] = d;
    }
    intervals = k;
    if (k == 0) return;
    for (i = 0; i < k; i++) mean += ibi[i];
    mean /= k;
    for (i = 0; i < k; i++) var += (ibi[i] - mean) * (ibi[i] - mean);
    hbr = (int) lround(60000.0 / mean);
    hrv = (int) lround(sqrt(var / k));
    peace = (int) lround(100.0 * hrv / (hrv + 50.0));
    nb = crossings(base, from, to, MIN_BREATH, beats);
    if (nb >= 2) br = (int) lround(60000.0 * (nb - 1) / (beats[nb - 1] - beats[0]));
}

#define HB(ret, name) JNIEXPORT ret JNICALL Java_com_zenvitor_xinchao_stressandroid_utils_HBCalc_##name

HB(void, InitData)(JNIEnv *env, jobject self) {
    n = running = can_finish = dirty = 0;
    hbr = br = peace = hrv = intervals = 0;
}

HB(void, StartCalc)(JNIEnv *env, jobject self) {
    running = 1;
}

HB(void, SetCanfinish)(JNIEnv *env, jobject self, jint canFinish) {
    can_finish = canFinish;
}

HB(jint, Add)(JNIEnv *env, jobject self, jdouble value, jlong timestamp) {
    if (!running || n == MAX_SAMPLES || (n > 0 && timestamp <= t[n - 1])) return n;
    t[n] = (double) timestamp;
    v[n++] = value;
    dirty = 1;
    return n;
}

HB(jint, GetHbr)(JNIEnv *env, jobject self) { calc(); return hbr; }

HB(jint, GetFinish)(JNIEnv *env, jobject self) {
    calc();
    return can_finish && intervals >= MIN_INTERVALS;
}

HB(jint, GetBr)(JNIEnv *env, jobject self) { calc(); return br; }

HB(jint, GetPeace)(JNIEnv *env, jobject self) { calc(); return peace; }

HB(jint, GetHRV)(JNIEnv *env, jobject self) { calc(); return hrv; }
