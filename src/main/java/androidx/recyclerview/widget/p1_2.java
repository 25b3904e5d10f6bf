package androidx.recyclerview.widget;

/**
 * The /stats counters (a users, b users online, c books,
 * d chapters, e downloads).
 */
public final class p1_2 {

    public final int kind;
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public p1_2(int kind) {
        this.kind = kind;
    }
}
